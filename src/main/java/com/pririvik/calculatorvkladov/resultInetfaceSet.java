/*
 * Fills the result screen that main_v2 exposes as static views: summary amounts, a heading with
 * the name, and a table with one row per operation. The constructor clears the screen, picks a
 * date pattern from preferences.getLanguage, reads the calendar settings and adds the header row.
 * Callers then use setValyta, setNameVklad, the amount setters and addTableRow for each operation.
 * When calendar_Google reports calendars and the calendar flag is on, setNameVklad deletes earlier
 * events under the name and addTableRow adds events for the enabled operation kinds, both through
 * CalendId and NameVk.
 */
package com.pririvik.calculatorvkladov;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

class resultInetfaceSet {
	/**
	 * Currency suffix appended after each formatted amount; it is empty until setValyta, so
	 * amounts written before that call show no symbol.
	 */
	String			ValytaStr					=		"";//символ для валюты
	/**
	 * Set in the constructor to exactly two fraction digits in groups of three, e.g. 1234.5 prints
	 * as 1,234.50 under an English default locale; other locales change the separators.
	 */
	DecimalFormat 	df									=		new DecimalFormat( );
	Context		contextI;
	/**
	 * Whether calendar events are written; setNameVklad turns it off after a failed delete, which
	 * stops all later events from addTableRow.
	 */
	boolean		CalenGoogle;
	calendar_Google 	calG;		
	
	String NameVk = "";
	/**
	 * Date pattern for the table rows; it stays day-first unless the language resolves to en.
	 */
	String	simpleFDate								=		"dd.MM.yyyy";
	
	/**
	 * These settings are read only when calendars exist and the flag is on; otherwise CalendId
	 * stays 0 and the four toggles stay false, so no events are added.
	 */
	int			CalendId;//где записывать
	boolean		CG_OpenClose;//добавлять или нет 
	boolean		CG_AddMoney;
	boolean		CG_GetMoney;
	boolean		CG_GetPrc;
	
	resultInetfaceSet(Context con, boolean CalendarGoogle)
	{
		// Clearing comes first so the header row added below lands in an empty table.
		clearInterfaceResult();
		contextI = con;
		CalenGoogle = CalendarGoogle;
		
		calG = new calendar_Google(con);
		
		if(preferences.getLanguage(con).equals("en"))simpleFDate	=		"MM.dd.yyyy";
		else if(preferences.getLanguage(con).equals("ru"))simpleFDate	=		"dd.MM.yyyy";
		
		//настройки календаря Google
		if(calG.getSizeCalendar > 0 && CalenGoogle)
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);
			// The list preference stores ids as strings, so the id is parsed here; a stored value
			// that is not an integer throws NumberFormatException.
			CalendId		= 	Integer.parseInt(prefs.getString("Calendar_Google", "0")); 
			CG_OpenClose	= 	prefs.getBoolean("CalendarGoogle_OpenClose", false); 
			CG_AddMoney		= 	prefs.getBoolean("CalendarGoogle_AddMoney", false);
			CG_GetMoney		= 	prefs.getBoolean("CalendarGoogle_GetMoney", false); 
			CG_GetPrc		= 	prefs.getBoolean("CalendarGoogle_GetPrc", false);
		}
		
		
		Calendar 			date 		= 	new GregorianCalendar(0, 0, 0);
		
		// Code 4 builds the header row, which reads neither the date nor the amounts.
		addTableRow(date, 4, BigDecimal.ZERO, BigDecimal.ZERO);//заголовок таблицы
		
		// The format is configured after the header row, which formats no numbers; it is in place
		// before any data row or setter runs.
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);
		df.setGroupingSize(3);
		
		
	}
	
	//отчистить интерфейс результатов
	void clearInterfaceResult(){
	//обнулить поля результатов
		main_v2.resultViewPrc.setText("");
		main_v2.resultViewAll.setText("");
		main_v2.resultViewStavka.setText("");
		main_v2.resultViewVlojeniya.setText("");
		main_v2.resultNalog.setText("");
	//обнулить таблицу 2
		main_v2.tableTL_res2.removeAllViews();
		main_v2.name_Vklad.removeAllViews();
	//перекрутить до верха 
		main_v2.ScrollView2.scrollTo(0, 0);
	}
	
	//установить сумму вложений
	void setSumVloj(BigDecimal SumVloj)
	{
		// Writes the amount, a space and the currency, e.g. 1500 with currency X gives 1,500.00 X
		// in an English locale.
		main_v2.resultViewVlojeniya.setText(new StringBuilder().append(df.format(SumVloj)).append(" ").append(ValytaStr).toString());
	}
	
	//установить сумму процентов
	void setSumPrc(BigDecimal SumPrc)
	{
		main_v2.resultViewPrc.setText(new StringBuilder().append(df.format(SumPrc)).append(" ").append(ValytaStr).toString());
	}
	
	//установить ставку
	void setSavka(BigDecimal Stavka)
	{
		// The rate uses the same two-decimal format with a percent sign in place of the currency.
		main_v2.resultViewStavka.setText(new StringBuilder().append(df.format(Stavka)).append(" %").toString());
	}
	
	//установить итоговую сумму
	void setSumAll(BigDecimal SumAll)
	{
		main_v2.resultViewAll.setText(new StringBuilder().append(df.format(SumAll)).append(" ").append(ValytaStr).toString());
	}
	
	//установить срок вклада
	void setSrokVk(int SrokVk)
	{
		// The term is a plain integer followed by the localized day suffix, with no decimal
		// formatting.
		main_v2.resultViewSrokVk.setText(new StringBuilder().append(SrokVk).append(" ").append(contextI.getString(R.string.sufix_day)).toString());
	}
	
	//установить сумму налога
	void setSumNalog(BigDecimal SumNalog)
	{
		main_v2.resultNalog.setText(new StringBuilder().append(df.format(SumNalog)).append(" ").append(ValytaStr).toString());
	}
	
	//установить сумму удержанного налога
	void setSumVichet(BigDecimal SumVichet)
	{
		main_v2.resultVicheti.setText(new StringBuilder().append(df.format(SumVichet)).append(" ").append(ValytaStr).toString());
	}
	
	//установить заголовок
	void setNameVklad(String NameVklad)
	{
		// An empty name adds nothing and leaves NameVk and the calendar untouched; call this
		// before addTableRow so events carry the name.
		if(NameVklad.length() >0)
		{
			TextView 	seporatorEditName = new TextView(contextI);											
			seporatorEditName.setText(NameVklad);
			seporatorEditName.setTextColor(Color.WHITE); 
			seporatorEditName.setBackgroundColor(0xFF8FD5FF);
			seporatorEditName.setGravity(Gravity.CENTER_HORIZONTAL);
			seporatorEditName.setTextSize(14);
			seporatorEditName.setTypeface(null, Typeface.BOLD);
			seporatorEditName.setPadding(main_v2.pad_nameVk, main_v2.pad_nameVk, main_v2.pad_nameVk, main_v2.pad_nameVk);
			main_v2.name_Vklad.addView(seporatorEditName);
			NameVk = NameVklad;
			
			//Удаляем все записи на даную тему в календаре
			if(calG.getSizeCalendar > 0)
			{
				// Deletes events already written under this name in the chosen calendar whenever
				// any calendar exists; a false result shows an error toast and disables later
				// event writes.
				boolean reDelG = calG.DeleteEventCalendar(CalendId, NameVklad);
				if(!reDelG)
				{
					Toast.makeText(contextI, contextI.getString(R.string.err_add_calen_G), Toast.LENGTH_LONG).show();
					CalenGoogle		=	false;
				}
			}
		}
	}
	
	//добавить строку в таблицу 
	void addTableRow(Calendar Date, int VidOperation, BigDecimal Sum, BigDecimal SumAll){
		
		// VO becomes the bottom margin of every cell; only the closing row (code 3) sets it to 1,
		// which draws a border under the last row.
		int				VO 					= 	0;
		int				wrapContent 		= 	TableRow.LayoutParams.WRAP_CONTENT, 
							fillParent 			= 	TableRow.LayoutParams.FILL_PARENT, 
							color_bg			=	0;
		
		float				height_tr;
		String				VidOper				=	"";
		
		Resources res = contextI.getResources();
		
		TableRow 			RowAdd 				= 	new TableRow(contextI); 
		TextView 			date_tr 			= 	new TextView(contextI), 
							vidOper_tr 			= 	new TextView(contextI),
							sum_tr 				= 	new TextView(contextI), 
							sumAll_tr 			= 	new TextView(contextI);
		
		// Codes 0, 1, 2, 3, 5 and 6 each map to one label resource and one cell color, and code 4
		// is the header; any other code leaves color 0 and an empty label.
		if(VidOperation == 0){color_bg = 0xFFBDE5FF;VidOper = contextI.getString(R.string.open_vk);}
		if(VidOperation == 1){color_bg = 0xFFFFF3BD;VidOper = contextI.getString(R.string.dop_vz);}
		if(VidOperation == 2){color_bg = 0xFFADFF97;VidOper = contextI.getString(R.string.nach_prc_m2);}
		if(VidOperation == 3){VO = 1; color_bg = 0xFFBDE5FF;VidOper = contextI.getString(R.string.close_vk);
									//Жирный шрифт 
									sumAll_tr.setTypeface(Typeface.DEFAULT_BOLD);
		}
		if(VidOperation == 5){color_bg = 0xFFFFCA9A;VidOper = contextI.getString(R.string.nalog_m2);}
		if(VidOperation == 6){color_bg = 0xFFFFBDBD;VidOper = contextI.getString(R.string.output_money);}
		if(VidOperation == 4){
			color_bg = 0xFFEAEAEA; 
			date_tr.setTypeface(Typeface.DEFAULT_BOLD);
			vidOper_tr.setTypeface(Typeface.DEFAULT_BOLD);		
			sum_tr.setTypeface(Typeface.DEFAULT_BOLD);
			sumAll_tr.setTypeface(Typeface.DEFAULT_BOLD);
			date_tr.setText(contextI.getString(R.string.date_m2));
			vidOper_tr.setText(contextI.getString(R.string.type_operation));		
			sum_tr.setText(contextI.getString(R.string.sum_m2));
			sumAll_tr.setText(contextI.getString(R.string.all_sum_m2));
			height_tr = res.getDimension(R.dimen.height_table_row_result_shapka);
		}
		else {
			// A new SimpleDateFormat per row formats the date with the pattern chosen in the
			// constructor and the default locale.
			date_tr.setText(new SimpleDateFormat(simpleFDate).format(Date.getTime()));
			
			vidOper_tr.setText(VidOper);		
			sum_tr.setText(df.format(Sum));
			sumAll_tr.setText(df.format(SumAll));
			height_tr = res.getDimension(R.dimen.height_table_row_result);
			
			//Добавляем операцию в календарь
			if(calG.getSizeCalendar > 0 && CalenGoogle)
			{
				//установить событие
				if((VidOperation == 0 || VidOperation == 3) && CG_OpenClose)
				{//если открываем вкладу или закрываем
					// Events are written only for enabled kinds: codes 0 and 3 under CG_OpenClose,
					// 1 under CG_AddMoney, 6 under CG_GetMoney and 2 under CG_GetPrc, while code 5
					// never creates one. Each event title is the label, the amount and the
					// currency, and it uses the row color.
					calG.setEventCalendar
					(
							CalendId, 
							NameVk, 
							new StringBuilder().append(VidOper).append(" ").append(df.format(Sum)).append(" ").append(ValytaStr).toString(), 
							color_bg, 
							Date
					);
				}
				
				//добавление вкладов
				if(VidOperation == 1 && CG_AddMoney)
				{
					calG.setEventCalendar
					(
							CalendId, 
							NameVk, 
							new StringBuilder().append(VidOper).append(" ").append(df.format(Sum)).append(" ").append(ValytaStr).toString(), 
							color_bg, 
							Date
					);
				}
				
				//получение вкладов
				if(VidOperation == 6 && CG_GetMoney)
				{
					calG.setEventCalendar
					(
							CalendId, 
							NameVk, 
							new StringBuilder().append(VidOper).append(" ").append(df.format(Sum)).append(" ").append(ValytaStr).toString(), 
							color_bg, 
							Date
					);
				}
				
				//начисление процентов
				if(VidOperation == 2 && CG_GetPrc)
				{
					calG.setEventCalendar
					(
							CalendId, 
							NameVk, 
							new StringBuilder().append(VidOper).append(" ").append(df.format(Sum)).append(" ").append(ValytaStr).toString(), 
							color_bg, 
							Date
					);
				}
			}
		}
		
		
		// Each cell has equal weight and 1-pixel margins over the black row background, so the
		// black shows through as grid lines; only the last cell has a right margin, closing the
		// right edge.
		TableRow.LayoutParams 		rowadd_p 			= 	new TableRow.LayoutParams(fillParent, wrapContent), 
							tw_p 				= 	new TableRow.LayoutParams(fillParent, (int)height_tr), 
							tw2_p 				= 	new TableRow.LayoutParams(fillParent, (int)height_tr);
		
		tw_p.weight 	= 	1;	tw2_p.weight 	= 	1;
    	tw_p.setMargins(1, 1, 0, VO);			tw2_p.setMargins(1, 1, 1, VO);
		
		RowAdd.setBackgroundColor(Color.BLACK);	//рамка таблицы 
		//отцентрировать по центру
		date_tr.setGravity(Gravity.CENTER);vidOper_tr.setGravity(Gravity.CENTER);sum_tr.setGravity(Gravity.CENTER);sumAll_tr.setGravity(Gravity.CENTER);
		
		//размер шрифта
		date_tr.setTextSize(10); vidOper_tr.setTextSize(10); sum_tr.setTextSize(10); sumAll_tr.setTextSize(10);
		//цвет фона
		date_tr.setBackgroundColor(color_bg);vidOper_tr.setBackgroundColor(color_bg);sum_tr.setBackgroundColor(color_bg);sumAll_tr.setBackgroundColor(color_bg);
		//цвет текста
		date_tr.setTextColor(Color.BLACK);vidOper_tr.setTextColor(Color.BLACK);sum_tr.setTextColor(Color.BLACK);sumAll_tr.setTextColor(Color.BLACK);  
		
		RowAdd.addView(date_tr		, 	tw_p);
		RowAdd.addView(vidOper_tr	, 	tw_p);
		RowAdd.addView(sum_tr		, 	tw_p);
		RowAdd.addView(sumAll_tr, 	tw2_p);
		
		// The table shows operations in the order addTableRow is called.
		main_v2.tableTL_res2.addView(RowAdd, rowadd_p);
	}
	
	void setValyta(String Valyta)
	{
		// Affects only amounts formatted after this call; text already set keeps its old suffix.
		ValytaStr		=		Valyta;
	}
}
