/*
 * Builds and runs the deposit-calculator input form. It fills spinners from string arrays, builds
 * the rate rows and extra-contribution blocks in code, keeps the opening date, closing date and
 * day count in step, and on the calculate button gathers every field into a Vklad for
 * calculator.calcVklad. Nearly all state is static: the widgets, the three date triples (B, E,
 * VZ), the id lists and the id counter, so static helpers work on the views of the latest
 * onCreate. Rows built in code are found again only through ids that Gen_Id_St hands out in order,
 * so each child sits at a fixed offset from the id kept in id_stavka or id_vznos. LoadVklad runs
 * the path in reverse, turning a saved Vklad back into widgets and recalculating it.
 */
package com.pririvik.calculatorvkladov;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The form is one screen of the tabbed app; MainActivity.tabHost switches away from it after a
 * calculation. Its widget and date fields are static, so every instance shares them within the
 * process.
 */
public class main_v1 extends Activity{
	
	/**
	 * Ids passed to showDialog. onCreateDialog and onPrepareDialog switch on them to choose which
	 * date triple the picker edits.
	 */
	static final int DATE_DIALOG_ID_BEGIN = 1;
	static final int DATE_DIALOG_ID_END = 2;
	static final int DATE_DIALOG_ID_VZNOS = 3;	
	/**
	 * Date buttons. Their text is both what the user sees and, for contribution buttons, the place
	 * where the date is read back from.
	 */
	public static Button dateBegin,dateEnd;	
	public static Button button1;
	private Button dop_vznos_btn;
	public static Spinner spinner_viplati,spinner_nach_procent,spinner_val,spinner_type_st,spinner_nalog;
	/**
	 * Edit1 holds the deposit amount and Edit3 the day count between the opening and closing
	 * dates.
	 */
	public static EditText Edit1,Edit3,proc_st,viplati_Days_edit;
	/**
	 * viplati_Days holds the custom payment-interval field, vznosi_ll holds all contribution
	 * blocks, and name_Vklad is built only in the pro build.
	 */
	public static LinearLayout viplati_Days,vznosi_ll, name_Vklad;
	public static EditText vkald_name_et;
	static TableRow stavka_ll2,stavka_add_ll;
	static TableLayout tableLayout2;		
	/**
	 * Calendar-style date triples with a zero-based month (0 = January), so every display adds 1
	 * and every parse from button text subtracts 1. B is the opening date, E the closing date, and
	 * VZ the contribution date being edited.
	 */
	public static int mMonthB,mYearB,mDayB,mMonthE,mYearE,mDayE,mMonthVZ,mYearVZ,mDayVZ;
	public static Context con;  //активити приложения	
	/**
	 * Last position the rate-type listener acted on. A listener call with the same position does
	 * nothing, which lets LoadVklad build the rows itself and keep them.
	 */
	public static int positionOld= -1;
	/**
	 * Last payment-period code (after getPosViplat) for which the payment-days area was rebuilt.
	 */
	static int positionOldZadanIter= -1;
	/**
	 * Each entry is the id of a rate row's delete button. The row, the sum/day field and the rate
	 * field have ids one, two and three higher.
	 */
	public static ArrayList <Integer> id_stavka = new ArrayList<Integer>();// id строк ставки
	/**
	 * Each entry is the id of a contribution's delete button. The block, period spinner, sum
	 * field, date label and date button follow at +1, +2, +3, +4 and +5.
	 */
	public static ArrayList <Integer> id_vznos = new ArrayList<Integer>();// id vznos
	/**
	 * Counter behind Gen_Id_St; onCreate sets it back to 0.
	 */
	static int id_st;
	/**
	 * Id of the contribution date button the VZ picker is editing. Udate_VZ_Btn writes the chosen
	 * date back to this button.
	 */
	public int id_btn_vz_glog;
	public static String DateV;
		
	/**
	 * Loaded from resources in onCreate; each array feeds one spinner adapter, and vznosi_str
	 * feeds every contribution's period spinner.
	 */
	static String[]val_str,type_st_str,viplati_str,nach_procent_str,vznosi_str,nalog_str ;

	
		/**
		 * Input and result of the latest calculation, created anew on every press of button1.
		 */
		static Vklad vklad_result ;
		
		/**
		 * Number of rate rows Add_St has added since the table was last cleared. del_click will
		 * not go below one.
		 */
		public static int st_col ; //кол-во строк в переменной ставке
				
		/**
		 * Layout constants shared by all the views built in code.
		 */
		static int wrapContent = LayoutParams.WRAP_CONTENT;
		static int fillParent  = LayoutParams.FILL_PARENT;
		static int matchParent  = LayoutParams.MATCH_PARENT;
		
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			setContentView(R.layout.main_v1);
			// con is set first because the static helpers and every listener use it for resources
			// and for new views.
			con=this;			
			val_str             = getResources().getStringArray(R.array.ValutaStr);// массив валют
			type_st_str         = getResources().getStringArray(R.array.type_st);// массив тип ставки
			viplati_str         = getResources().getStringArray(R.array.viplati);// массив периодичность выплат
			nach_procent_str    = getResources().getStringArray(R.array.nach_procent);// массив на что нач проц
			vznosi_str          = getResources().getStringArray(R.array.vznosi);// массив периодичность доп взносов
			nalog_str           = getResources().getStringArray(R.array.nalog);// массив налог
			stavka_add_ll       = (TableRow) findViewById(R.id.stavka_add_ll);
			tableLayout2        = (TableLayout) findViewById(R.id.tableLayout2);
			stavka_ll2          = (TableRow) findViewById(R.id.stavka_ll2);
			viplati_Days        = (LinearLayout) findViewById(R.id.Vuplati_days_LL);
			vznosi_ll           = (LinearLayout) findViewById(R.id.vznosi_ll);
			Edit1               =(EditText)  findViewById(R.id.edit1);
			Edit3               =(EditText)  findViewById(R.id.edit3);
			// Default deposit amount for a new form.
			Edit1.setText("1000");
			st_col=0;
			
			// In the pro build a header and a name field are added to LL_NameVkald, and the block
			// starts hidden. getParamData and LoadVklad read and write vkald_name_et only in this
			// case.
			if(MainActivity.isPro)
			{
				name_Vklad = (LinearLayout) findViewById(R.id.LL_NameVkald); 
				int pad_nameVk=(int) getResources().getDimension(R.dimen.padding_ll_vkaldanme);	
				TextView seporatorEditName =new TextView(con);
				seporatorEditName.setText(con.getResources().getString(R.string.name_vk));
				seporatorEditName.setTextColor(Color.WHITE);
				seporatorEditName.setBackgroundColor(Color.parseColor("#8FD5FF"));				
				seporatorEditName.setGravity(Gravity.CENTER_HORIZONTAL);
				seporatorEditName.setTextSize(14);
				seporatorEditName.setTypeface( null, Typeface.BOLD);
								

				seporatorEditName.setPadding(pad_nameVk, pad_nameVk, pad_nameVk, pad_nameVk);			

				vkald_name_et=new EditText(con);
				vkald_name_et.setPadding(pad_nameVk, pad_nameVk, pad_nameVk, pad_nameVk);
				vkald_name_et.setGravity(Gravity.CENTER_HORIZONTAL);
				vkald_name_et.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
								
				name_Vklad.addView(seporatorEditName);
				name_Vklad.addView(vkald_name_et);
				
				name_Vklad.setVisibility(View.GONE);				
			}
			
			
			// Puts "0" back whenever the field is empty on a focus change in either direction, so
			// the day count is not left blank.
			Edit3.setOnFocusChangeListener (new View.OnFocusChangeListener ()
			{
				public void onFocusChange(View v, boolean hasFocus)
				{
					if(Edit3.getText().length()==0)
					{
						Edit3.setText("0");
					}
				}
			});
			// Every change to the day count, typed or set in code, calls Days to move the closing
			// date. updateDateDisplay and Days both set this text, so they re-enter here.
			Edit3.addTextChangedListener( new TextWatcher(){
			    public void afterTextChanged(Editable s) {}
			    public void beforeTextChanged(CharSequence s, int start,int count, int after){}
			    public void onTextChanged(CharSequence s, int start, int before, int count){Days();}
			    
			}); 
	         	         
			// Focus starts on the amount, so Edit3's focus listener does not run at once.
			Edit1.requestFocus();
			
			button1=(Button) findViewById(R.id.button1);
			// The calculate handler; see Button_Click1.
			button1.setOnClickListener(Button_Click1);			
			
			dop_vznos_btn=(Button) findViewById(R.id.dop_vznos_btn);
			dop_vznos_btn.setOnClickListener(dop_vznos_Click);
			
			TextView helpBtn=(TextView) findViewById(R.id.helpBtn);
			helpBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					Toast.makeText(con, con.getResources().getString(R.string.msg_hint), Toast.LENGTH_LONG).show();
				}
			});			
		
		
	// Generated view ids restart at 1 for each new form.
	id_st=0;
	
	
	
	// Tax spinner. getPrefs may hide it and reset it to 0.
	ArrayAdapter<String> adapter_nalog = new ArrayAdapter<String>(con, android.R.layout.simple_spinner_item, nalog_str);
	adapter_nalog.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	spinner_nalog = (Spinner) findViewById(R.id.spinner_nalog);
	spinner_nalog.setAdapter(adapter_nalog);
	spinner_nalog.setPrompt(con.getResources().getString(R.string.spiner_nalog));
	spinner_nalog.setSelection(0);
	
	
	ArrayAdapter<String> adapter_viplati = new ArrayAdapter<String>(con, android.R.layout.simple_spinner_item, viplati_str);
	adapter_viplati.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	spinner_viplati = (Spinner) findViewById(R.id.spinner_viplati);
	spinner_viplati.setAdapter(adapter_viplati);
	spinner_viplati.setPrompt(con.getResources().getString(R.string.periop_viplat));
	spinner_viplati.setSelection(0);
	// Rebuilds the payment-days area only when the mapped period code changes. Code 10 (spinner
	// position 11) adds the day-count field; any other code leaves the area empty.
	spinner_viplati.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,long id)
    {
    	if(positionOldZadanIter!=getPosViplat(position))
    	{
    	viplati_Days.removeAllViews();
    	switch(getPosViplat(position))
    	{
    	case 10:
    		Viplati_Days_Cr();
    		break;
    	}
    	positionOldZadanIter=getPosViplat(position);
    	}   
    }
    public void onNothingSelected(AdapterView<?> arg0) {
    }
	});
	
	
	ArrayAdapter<String> adapter_nach_procent = new ArrayAdapter<String>(con, android.R.layout.simple_spinner_item, nach_procent_str);
	adapter_nach_procent.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	spinner_nach_procent = (Spinner) findViewById(R.id.spinner_nach_procent);
	spinner_nach_procent.setAdapter(adapter_nach_procent);
	spinner_nach_procent.setPrompt(con.getResources().getString(R.string.nach_prc_m1));
	spinner_nach_procent.setSelection(0);
	
	
	ArrayAdapter<String> adapter_val = new ArrayAdapter<String>(con, android.R.layout.simple_spinner_item, val_str);
	adapter_val.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	spinner_val = (Spinner) findViewById(R.id.spinner_valuta);
	spinner_val.setAdapter(adapter_val);
	spinner_val.setPrompt(con.getResources().getString(R.string.valuta_vk));
	// Default currency follows the app language: position 0 for "en", position 4 for "ru". Other
	// languages keep the spinner's first item.
	if(preferences.getLanguage(con).equals("en")) {
		//валютный массив для англ языка
		spinner_val.setSelection(0);
	}else if (preferences.getLanguage(con).equals("ru")) {
		//валютный массив для русского языка
		spinner_val.setSelection(4);
	}
	
	
	ArrayAdapter<String> adapter_type_st = new ArrayAdapter<String>(con, android.R.layout.simple_spinner_item, type_st_str);
	adapter_type_st.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	spinner_type_st = (Spinner) findViewById(R.id.spinner_type_st);
	spinner_type_st.setAdapter(adapter_type_st);
	spinner_type_st.setPrompt(con.getResources().getString(R.string.type_stavka_m1));
	// On a new rate type, clears the header row, the row table and the add-button row and resets
	// st_col. It then builds the fixed-rate field (0), the by-sum table (1) or the by-days table
	// (2).
	spinner_type_st.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
        {
           if(positionOld!=position)
           {
        	   stavka_ll2.removeAllViews();
        		tableLayout2.removeAllViews();
        		stavka_add_ll.removeAllViews();
        	   st_col= 0;
        	   
        	   switch (position) 
        	   {
				case 0:
					fix_st();
					positionOld=position;
					break;

				case 1:
					Izm_st(1,-1,-1,-1);
					positionOld=position;
					break;
                    
				case 2:
					Izm_st(2,-1,-1,-1);
					positionOld=position;
					break;						   
			   }		   
           }  
        }
        public void onNothingSelected(AdapterView<?> arg0) {
        }    
	});	
	// Selecting type 0 here builds the fixed-rate field through the listener above, because
	// positionOld is set to -1 first; a form opened again in the same process still holds the
	// old value.
	positionOld = -1;
	spinner_type_st.setSelection(0);  //по умочанию
			
		//+++++++ работа по выбору дат ++++++++++++++++++++++
	dateBegin = (Button) findViewById(R.id.dateBegin); //кнопка с датой (выбор начальной даты)
	dateBegin.setOnClickListener (new View.OnClickListener () 
	{
		public void onClick (View v) {showDialog (DATE_DIALOG_ID_BEGIN);}
	});
	dateEnd = (Button) findViewById(R.id.dateEnd);  //кнопка  (выбор конечной даты)
	dateEnd.setOnClickListener (new View.OnClickListener () {
		
		public void onClick (View v) {showDialog (DATE_DIALOG_ID_END);
		}
	});
	// Defaults: opening today, closing on the same day one year later, contribution date today.
	// GregorianCalendar is lenient, so from 29 February the closing date becomes 1 March of the
	// next year.
	final Calendar c = Calendar.getInstance ();
	mYearB = c.get (Calendar.YEAR);
	mMonthB = c.get (Calendar.MONTH);
	mDayB = c.get (Calendar.DAY_OF_MONTH);
	
	mYearVZ = c.get (Calendar.YEAR);
	mMonthVZ = c.get (Calendar.MONTH);
	mDayVZ= c.get (Calendar.DAY_OF_MONTH);
	
	mYearE = c.get (Calendar.YEAR) + 1;
	mMonthE = c.get (Calendar.MONTH);
	mDayE = c.get (Calendar.DAY_OF_MONTH);
	
	// Draws both date buttons and writes the day count, 365 or 366 for the default year.
	updateDateDisplay ();
}


@Override
protected void onStart()
{
	super.onStart();
	// Reapplied on every onStart, so the tax row follows the current MainActivity.NalogCheckbox
	// value.
	getPrefs();
}
private void getPrefs() {
	LinearLayout LinearLayout_nalog = (LinearLayout) findViewById(R.id.LinearLayout_nalog);
	if(MainActivity.NalogCheckbox)
	{
		LinearLayout_nalog.setVisibility(View.VISIBLE);
	}
	else
	{
		// A hidden tax row is also reset to position 0, so getParamData then stores tax 0.
		spinner_nalog.setSelection(0);
		LinearLayout_nalog.setVisibility(View.GONE);
		
	}
	    	    
	}

	

/**
 * Maps a payment-period spinner position to the code stored in Vklad.PeriodViplat. Positions 0 to
 * 3 keep their number, position 4 becomes 11, and positions 5 to 11 become 4 to 10. Example:
 * position 11 gives 10, the custom-interval code that shows the day-count field.
 */
private int getPosViplat(int Pos) 
{
int i=0;
	switch(Pos)
	{
		case 1: i=1;break;
		case 2: i=2;break;
		case 3: i=3;break;
		case 4: i=11;break;
		case 5: i=4;break;
		case 6: i=5;break;
		case 7: i=6;break;
		case 8: i=7;break;
		case 9: i=8;break;
		case 10: i=9;break;
		case 11: i=10;break;
			
	}	
	return i;	
}

/**
 * Inverse of getPosViplat, from a stored code back to a spinner position: code 11 gives 4, and
 * codes 4 to 10 give 5 to 11. Example: getPosViplat(7) = 6 and setPosViplat(6) = 7.
 */
private int setPosViplat(int Pos) {
	int i=0;
		switch(Pos)
		{
			case 1: i=1;break;
			case 2: i=2;break;
			case 3: i=3;break;
			case 4: i=5;break;
			case 5: i=6;break;
			case 6: i=7;break;
			case 7: i=8;break;
			case 8: i=9;break;
			case 9: i=10;break;
			case 10: i=11;break;
			case 11: i=4;break;
				
		}	
		return i;	
}

/**
 * Turns a stored currency code into a spinner position, as the inverse of setPosValuta. Codes 2, 3
 * and 4 go to positions 1, 2 and 3, code 5 stays 5, code 0 goes to 4, and code 1 falls to the
 * default 0.
 */
public static int getPosValuta(int Pos) {
	int i=0;
		switch(Pos)
		{
			case 0: i=4;break;
			case 2: i=1;break;
			case 3: i=2;break;
			case 4: i=3;break;
			case 5: i=5;break;
			
				
		}	
		return i;	
}
             
/**
 * Turns the selected currency position into the stored code. Positions 0 to 3 give 1 to 4 and
 * position 5 gives 5; position 4, or any other, gives 0.
 */
private int setPosValuta(int Pos) {
	int i=0;
		switch(Pos)
		{
			case 0: i=1;break;
			case 1: i=2;break;
			case 2: i=3;break;
			case 3: i=4;break;
			case 5: i=5;break;
		}	
		return i;	
}

/**
 * Sets the closing date to the opening date plus the day count in Edit3; an empty field counts as
 * 0.
 */
public void Days() {
	int days=0;
	if (Edit3.getText().length()>0) 
	{
		String str = Edit3.getText().toString().trim();
		days=Integer.parseInt(str);
	}
	
	GregorianCalendar calen = new GregorianCalendar(mYearB, mMonthB, mDayB); 
	calen.set(Calendar.MONTH,mMonthB); 
	// A day past the month's end is carried over by the lenient calendar. Example: opening on 30
	// January with 5 days sets day 35, which reads back as 4 February.
	calen.set(Calendar.DAY_OF_MONTH,mDayB+days); 
	calen.set(Calendar.YEAR,mYearB); 
	// Latest closing date the form allows.
	GregorianCalendar CalenMaxDate = new GregorianCalendar(2100, Calendar.DECEMBER, 31);

	// Past the limit, the end is pinned to the last day of 2100 and the count is rewritten. That
	// setText re-enters Days through the watcher, and the new count lands exactly on the limit, so
	// the second pass takes the else branch.
	if(calen.getTimeInMillis()>CalenMaxDate.getTimeInMillis())
	{
		mYearE = 2100;
		mMonthE = Calendar.DECEMBER;
		mDayE= 31;
		
		// The count is recomputed from the pinned end, so the field matches the date the button
		// shows.
		Calendar dateE = new GregorianCalendar (mYearE, mMonthE, mDayE);
		Calendar dateB = new GregorianCalendar (mYearB, mMonthB, mDayB);
		// Whole days from the millisecond difference, rounded, so that a span across a change
		// to summer time (47 hours for two days) still gives 2.
		long day = Math.round((dateE.getTimeInMillis () - dateB.getTimeInMillis ())/1000.0 /60 / 60 / 24);
		Edit3.setText(String.valueOf(day));
		// Tells the user the closing date was capped.
		Toast.makeText(con, con.getResources().getString(R.string.max_date), Toast.LENGTH_LONG).show();
	}
	else
	{
		mYearE = calen.get(Calendar.YEAR); 
		mMonthE = calen.get(Calendar.MONTH); 
		mDayE = calen.get(Calendar.DAY_OF_MONTH); 
	}							
	// Only the end button is redrawn here. updateDateDisplay would set Edit3 again and call back
	// into Days from inside it.
	updateDateEnd();									
}

	/**
	 * Builds a picker the first time each id is shown. showDialog keeps it, so later openings go
	 * through onPrepareDialog instead.
	 */
	@Override
	protected Dialog onCreateDialog (int id) {
		switch (id) {
		case DATE_DIALOG_ID_BEGIN:
			return new DatePickerDialog (con, mDateSetListener_B, mYearB, mMonthB, mDayB);
			
		case DATE_DIALOG_ID_END:
			return new DatePickerDialog (con, mDateSetListener_E, mYearE, mMonthE, mDayE);
		case DATE_DIALOG_ID_VZNOS:
			
			return new DatePickerDialog (con, mDateSetListener_VZ, mYearVZ, mMonthVZ, mDayVZ);
		}
		// An unknown id gives no dialog.
		return null;
	}
	
	@Override
	protected void onPrepareDialog (int id, Dialog dialog) {
	switch (id) {
	case DATE_DIALOG_ID_BEGIN:
		((DatePickerDialog) dialog).updateDate (mYearB, mMonthB, mDayB);
		break;
		
	case DATE_DIALOG_ID_END:
		((DatePickerDialog) dialog).updateDate (mYearE, mMonthE, mDayE);
		break;
	case DATE_DIALOG_ID_VZNOS:
		// From API 11 the contribution picker is limited to the opening-to-closing range. Older
		// versions rely on Udate_VZ_Btn clamping the result afterwards.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) //для андройда версии 3.0 и выше
		{		
		GregorianCalendar MinDate = new GregorianCalendar(mYearB, mMonthB, mDayB);
		GregorianCalendar MaxDate = new GregorianCalendar(mYearE, mMonthE, mDayE);			
		((DatePickerDialog) dialog).getDatePicker().setMinDate(MinDate.getTimeInMillis());
		((DatePickerDialog) dialog).getDatePicker().setMaxDate(MaxDate.getTimeInMillis());
		}
		((DatePickerDialog) dialog).updateDate (mYearVZ, mMonthVZ, mDayVZ);
		break;
	}
}

	/**
	 * Two-digit date field: 5 becomes "05" and 12 stays "12". The fixed width is what lets button
	 * text be read back by character position.
	 */
	public static String pad (int c) {
		return c >= 10 ? String.valueOf (c) : "0" + String.valueOf (c);
	}
	
	
	 
/**
 * Writes both date buttons in the language's order and the day count between them. Setting Edit3
 * fires its watcher, so Days recomputes the closing date as opening plus that rounded count, which
 * gives back the same date.
 */
public static void updateDateDisplay () {
    
    if(preferences.getLanguage(con).equals("en")) {
   //aнгл вид даты (месяц.день.год)
    dateBegin.setText(
    new StringBuilder()
    .append(pad(mMonthB + 1)).append(".")
    .append(pad(mDayB)).append(".")
    .append(mYearB));

    
    dateEnd.setText(
    new StringBuilder()
    .append(pad(mMonthE + 1)).append(".")
    .append(pad(mDayE)).append(".")
    .append(mYearE));
    
    }else if (preferences.getLanguage(con).equals("ru")) {
    
    //русский вид даты (день.месяц.год)
    dateBegin.setText(
    new StringBuilder()
    .append(pad(mDayB)).append(".")
    .append(pad(mMonthB + 1)).append(".")
    .append(mYearB));

    
    dateEnd.setText(
    new StringBuilder()
    .append(pad(mDayE)).append(".")
    .append(pad(mMonthE + 1)).append(".")
    .append(mYearE));
    }
    Calendar dateE = new GregorianCalendar (mYearE, mMonthE, mDayE);
 
    Calendar dateB = new GregorianCalendar (mYearB, mMonthB, mDayB);
    // получаем разницу
    long day = Math.round((dateE.getTimeInMillis () - dateB.getTimeInMillis ())/1000.0 /60 / 60 / 24);
    
    
    Edit3.setText(String.valueOf(day));
       
        }

/**
 * Same format as updateDateDisplay, but it touches only the end button and leaves Edit3 alone.
 */
private void updateDateEnd() {
	if(preferences.getLanguage(con).equals("en")) {
		dateEnd.setText(
		new StringBuilder()
		.append(pad(mMonthE + 1)).append(".")
		.append(pad(mDayE)).append(".")
		.append(mYearE));
	}else if (preferences.getLanguage(con).equals("ru")) {
		dateEnd.setText(
		new StringBuilder()
		.append(pad(mDayE)).append(".")
		.append(pad(mMonthE + 1)).append(".")
		.append(mYearE));
	}
}

 /**
  * New opening date. If it falls after the closing date, the closing date moves onto it, giving 0
  * days.
  */
 private DatePickerDialog.OnDateSetListener mDateSetListener_B = new DatePickerDialog.OnDateSetListener () {
    
	
    public void onDateSet (DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    	mYearB = year;
		mMonthB = monthOfYear;
		mDayB= dayOfMonth; 		
		Calendar dateE=new GregorianCalendar(mYearE, mMonthE, mDayE); //получаем дату конечную
		Calendar dateB=new GregorianCalendar(mYearB, mMonthB, mDayB); //получаем дату начальную
		if (dateB.getTimeInMillis()>dateE.getTimeInMillis())
			{
			mYearE = mYearB;
			mMonthE = mMonthB;
			mDayE= mDayB;
			}
		// The contribution date also resets to the new opening date, so the next new contribution
		// starts there.
		mYearVZ = year;
		mMonthVZ = monthOfYear;
		mDayVZ= dayOfMonth;	
		updateDateDisplay (); }
    
};

/**
 * New closing date. If it falls before the opening date, the opening date is pulled back onto it.
 */
private DatePickerDialog.OnDateSetListener mDateSetListener_E = new DatePickerDialog.OnDateSetListener () {
public void onDateSet (DatePicker view, int year, int monthOfYear, int dayOfMonth)  
{ mYearE = year;
mMonthE = monthOfYear;
mDayE= dayOfMonth;
Calendar dateE=new GregorianCalendar(mYearE, mMonthE, mDayE); //получаем дату конечную
Calendar dateB=new GregorianCalendar(mYearB, mMonthB, mDayB); //получаем дату начальную

if (dateB.getTimeInMillis()>dateE.getTimeInMillis())
{
	mYearB = mYearE;
	mMonthB = mMonthE;
	mDayB= mDayE;
}
updateDateDisplay (); }  
};


/**
 * Stores the picked contribution date and writes it to the remembered button.
 */
private DatePickerDialog.OnDateSetListener mDateSetListener_VZ = new DatePickerDialog.OnDateSetListener () {
public void onDateSet (DatePicker view, int year, int monthOfYear, int dayOfMonth)
{ 
	
	mYearVZ = year;
	mMonthVZ= monthOfYear;
	mDayVZ= dayOfMonth;
	
	// Drops the kept picker, so the next opening builds a fresh one through onCreateDialog.
	removeDialog(DATE_DIALOG_ID_VZNOS);
	Udate_VZ_Btn();
	}
};


 /**
  * Appends an empty row of the current rate type; the -1 values leave its fields blank.
  */
 View.OnClickListener plus_click = new View.OnClickListener() 
 {
	@Override
	public void onClick(View v)
	{		
		Add_St(spinner_type_st.getSelectedItemPosition(), -1,-1,-1);
	}
 };
 
 /**
  * Removes a rate row unless it is the last one.
  */
 View.OnClickListener del_click = new View.OnClickListener() 
 {
	@Override
	public void onClick(View v)
	{
		if(st_col>1)
		{
			st_col--;
			// The row is found at the button's id + 1. Its children are removed, but the empty row
			// stays in the table.
			TableRow TR=(TableRow)tableLayout2.findViewById(v.getId()+1);
			TR.removeAllViews();
			// The cast to Integer makes this remove(Object), so the id value is dropped rather
			// than the item at that index. getParamData then skips this row.
			id_stavka.remove((Integer)v.getId());
		}
	}
}; 

/**
 * Removes a contribution block, found at the button's id + 1, and drops its id from id_vznos.
 * Unlike rate rows, the last block can be removed too.
 */
View.OnClickListener del_vz_click = new View.OnClickListener() 
{
	@Override
	public void onClick(View v)
	{
		
		LinearLayout vznos_ll=(LinearLayout)vznosi_ll.findViewById(v.getId()+1);
		vznos_ll.removeAllViews();
		id_vznos.remove((Integer)v.getId());
		}
}; 

View.OnClickListener dop_vznos_Click = new View.OnClickListener()  //Листнер кнопки  пополнения  вклада
{
	@Override
	public void onClick(View v)
	{
		// A sum of 0 leaves the sum blank and keeps the current VZ date. The Calendar passed here
		// is not read in that case.
		Add_Vznos(-1,0,Calendar.getInstance());
		
	}
};
 
/**
 * Opens the picker for one contribution's date. It reads the date back from the button text by
 * position (characters 0-2, 3-5 and 6-10 of DD.MM.YYYY or MM.DD.YYYY), clamps it into the
 * opening-to-closing range, and shows the picker.
 */
View.OnClickListener Set_Date_VZ_Click = new View.OnClickListener(){
@Override
public void onClick(View v) {
	
	GregorianCalendar MinDate;
	GregorianCalendar MaxDate;
	GregorianCalendar DateVZ;
	
	id_btn_vz_glog=v.getId();	//сохраняем id нажатой button
	Button btn_vzn = (Button) vznosi_ll.findViewById(v.getId());
	
	if(preferences.getLanguage(con).equals("en")) 
	{
		mMonthVZ = Integer.parseInt(btn_vzn.getText().subSequence(0, 2).toString())-1;
		mDayVZ = Integer.parseInt(btn_vzn.getText().subSequence(3, 5).toString());
	}else if (preferences.getLanguage(con).equals("ru")) {
		mDayVZ = Integer.parseInt(btn_vzn.getText().subSequence(0, 2).toString());
		mMonthVZ = Integer.parseInt(btn_vzn.getText().subSequence(3, 5).toString())-1;
	}
	// The year is always characters 6 to 10, because both layouts put two two-digit fields first.
	mYearVZ = Integer.parseInt(btn_vzn.getText().subSequence(6, 10).toString());		
	
	
	
	MinDate = new GregorianCalendar(mYearB, mMonthB, mDayB);
	MaxDate = new GregorianCalendar(mYearE, mMonthE, mDayE);
	DateVZ = new GregorianCalendar(mYearVZ, mMonthVZ, mDayVZ);
	// A date before the opening date is moved up to it.
	if(DateVZ.getTimeInMillis() < MinDate.getTimeInMillis())
	{
		mDayVZ=mDayB;
		mMonthVZ=mMonthB;
		mYearVZ=mYearB;
	}
	// The check uses the date as parsed, so a date after the closing date is moved back to it.
	if(DateVZ.getTimeInMillis() > MaxDate.getTimeInMillis())
	{
		mDayVZ=mDayE;
		mMonthVZ=mMonthE;
		mYearVZ=mYearE;
	}
	
	showDialog (DATE_DIALOG_ID_VZNOS);
	}
};

AdapterView.OnItemSelectedListener Spinner_vznosi_click= new AdapterView.OnItemSelectedListener() 
{
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Relabels a contribution's date row from its period choice. The label is found at the
		// spinner's id + 2, which is the delete button's id + 4.
		TextView date_zv=(TextView)vznosi_ll.findViewById(parent.getId()+2);
		
		
		// Position 0 shows the plain date label; any other position shows the first-payment-date
		// label.
		if (position==0)
			{
			date_zv.setText(con.getResources().getString(R.string.date_m1));
			}
			else
			{
			date_zv.setText(con.getResources().getString(R.string.fist_date_pay));
		}		
	}@Override 
	public void onNothingSelected(AdapterView<?> arg0) {
	} 
};

/**
 * Hides the keyboard, reads the form into a new Vklad and runs calcVklad on it.
 */
View.OnClickListener Button_Click1 = new View.OnClickListener()
 {
	public void onClick(View view)
	{
		calculator Calc = new calculator(getApplication());
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(Edit1.getWindowToken(), 0);		
		
		vklad_result = new Vklad();//результ класс структура входящих данных для расчета				
		// Must run after vklad_result is created, because it writes straight into it.
		getParamData();//получить входящие данные в структуру vklad_result
		
		//вызов класса для расчета результат выводиться в структуре vklad_result
		if(!Calc.calcVklad(vklad_result))
		{
			// On failure the calculator's error text is shown and nothing is saved.
			Toast.makeText(getApplication(), Calc.getErr, Toast.LENGTH_LONG).show();
		}
		else
		{
			// On success the result tab opens: 2 in the pro build, 1 otherwise.
			if(MainActivity.isPro)
				MainActivity.tabHost.setCurrentTab(2);
			else
				MainActivity.tabHost.setCurrentTab(1);
					
			// The deposit is saved only when button1's caption equals the button1_caption string.
			if (button1.getText().toString().equals(con.getResources().getString(R.string.button1_caption)))
			{
				main_my_vkladi.SaveVklad(vklad_result);//Сохраняем вклад						
			}			
		}
	}
};
 
 
/**
 * Fills the payment-days area with a label (weight 2) and a number field (weight 1).
 */
public void Viplati_Days_Cr()
{	
	LinearLayout.LayoutParams vd_tv_p = new LinearLayout.LayoutParams (fillParent, wrapContent);
	LinearLayout.LayoutParams vd_st_p = new LinearLayout.LayoutParams (fillParent, wrapContent);
	
	viplati_Days.removeAllViews();	
	vd_tv_p.weight = 2;
	vd_st_p.weight = 1;
	
	TextView vd_st_tv=new TextView(con);
	vd_st_tv.setText(con.getResources().getString(R.string.day_count));
    vd_st_tv.setTextSize(14);
    vd_st_tv.setTypeface( null, Typeface.BOLD);
    
    
    // The field is created once and reused, so a value already typed survives the area being
    // rebuilt.
    if(viplati_Days_edit==null)
    {
    	viplati_Days_edit=new EditText(con);
    }    
    viplati_Days_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
	viplati_Days.addView(vd_st_tv, vd_tv_p);
	viplati_Days.addView(viplati_Days_edit, vd_st_p );
} 

/**
 * Builds the single fixed-rate field, default "10.00", in the header row, then adds that row to
 * tableLayout2. Callers clear tableLayout2 first, because Android refuses to add a view that
 * already has a parent.
 */
public static void fix_st()
{
	TableRow.LayoutParams proc_st_tv_p = new TableRow.LayoutParams (fillParent, wrapContent);
	TableRow.LayoutParams proc_st_p = new TableRow.LayoutParams (fillParent, wrapContent);
	proc_st_tv_p.weight=1;
	proc_st_p.weight=3;	
	TextView proc_st_tv=new TextView(con);
	proc_st_tv.setText(con.getResources().getString(R.string.stavka_year));
	proc_st_tv.setTextSize(14);
	proc_st_tv.setTypeface( null, Typeface.BOLD);
	
	
	proc_st=new EditText(con);	
	proc_st.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
	proc_st.setTextSize(14);
	proc_st.setText("10.00");
	
	stavka_ll2.addView(proc_st_tv,proc_st_tv_p);
	stavka_ll2.addView(proc_st,proc_st_p);
	stavka_ll2.setBackgroundColor(Color.WHITE);
	tableLayout2.addView(stavka_ll2);	
	
	// No rate rows exist in this mode, so their id list is emptied.
	id_stavka.clear();
}

//заголовок и первая строка переменной ставки
public void Izm_st (int i, float SumActual, int DayActual,float StavkaActual) {
	
	// Starts a variable-rate table: a grey header row (delete, sum-from or day-from label, rate)
	// in stavka_ll2, a first data row from Add_St with the given values, and a button that adds
	// more rows. i = 1 means by sum and i = 2 means by days.
	TableRow.LayoutParams summa_tv_p = new TableRow.LayoutParams (fillParent, fillParent);
	TableRow.LayoutParams null_p = new TableRow.LayoutParams (fillParent, fillParent);
	TableRow.LayoutParams stavka_proc_tv_p = new TableRow.LayoutParams (fillParent, fillParent);
	
	null_p.setMargins(1, 1,1,1);
	summa_tv_p.setMargins(0, 1,0,1);
	stavka_proc_tv_p.setMargins(1, 1,1,1);
	
	
	TextView summa_tv=new TextView(con);
	TextView stavka_proc_tv=new TextView(con);		
	TextView null_tv=new TextView(con);
	stavka_proc_tv.setText(con.getResources().getString(R.string.stavka_year));
	stavka_proc_tv.setMinimumWidth(120);	
	null_tv.setText(con.getResources().getString(R.string.delete));
	null_tv.setBackgroundColor(0xffececec);		
	summa_tv.setBackgroundColor(0xffececec);	
	stavka_proc_tv.setBackgroundColor(0xffececec);
	null_tv.setGravity( Gravity.CENTER);
	summa_tv.setGravity( Gravity.CENTER);
	stavka_proc_tv.setGravity( Gravity.CENTER);	
	
	// Rows of any earlier table are forgotten here; the caller clears the views themselves.
	id_stavka.clear();
	if (i==1) summa_tv.setText(con.getResources().getString(R.string.sum_start_stavka));
	if (i==2) summa_tv.setText(con.getResources().getString(R.string.num_day_stavka));

	
	
	null_tv.setTextSize(12);
	summa_tv.setTextSize(12);
	stavka_proc_tv.setTextSize(12);

	
		
	
	stavka_ll2.addView(null_tv, null_p);		
	stavka_ll2.addView(summa_tv, summa_tv_p);
	stavka_ll2.addView(stavka_proc_tv, stavka_proc_tv_p);	 
	// The black background behind cells with 1-pixel margins draws as grid lines.
	stavka_ll2.setBackgroundColor(Color.BLACK);
	
	tableLayout2.addView(stavka_ll2);	
	// Must come after the header is added, so the first data row sits below it.
	Add_St(i,SumActual,DayActual,StavkaActual);
	//+++++++++++++кнопка добавления строк в ставках+++++++++
	TableRow.LayoutParams btn_add_p = new TableRow.LayoutParams (fillParent, wrapContent);
	btn_add_p.weight=1;
	Button plus = new Button(con);
	plus.setTextSize(12);
	plus.setText(con.getResources().getString(R.string.add_item));
	plus.setOnClickListener(plus_click);
	stavka_add_ll.addView(plus,btn_add_p);
}

/**
 * Appends one rate row and counts it in st_col. It takes four consecutive ids: delete button n,
 * row n + 1, sum/day field n + 2, rate field n + 3. del_click and getParamData rely on these
 * offsets, so no other Gen_Id_St call may come between them.
 */
public void Add_St (int i,float SumActual, int DayActual,float StavkaActual) {
	TableRow.LayoutParams btn_p = new TableRow.LayoutParams (fillParent, fillParent);
	TableRow.LayoutParams edit1_p = new TableRow.LayoutParams (fillParent, fillParent);
	TableRow.LayoutParams edit2_p = new TableRow.LayoutParams (fillParent, fillParent);
	TableRow TR = new TableRow(con) ;
	LinearLayout LL1 = new LinearLayout(con);
	LinearLayout LL2 = new LinearLayout(con);
	LinearLayout LL3 = new LinearLayout(con);
	Button minus = new Button(con);
	minus.setId(Gen_Id_St());	
	TR.setId(Gen_Id_St());
	minus.setText("x");
	minus.setOnClickListener(del_click);
	
	
	EditText st_edit1 = new EditText(con);
	EditText st_edit2 = new EditText(con);	
	st_edit1.setId(Gen_Id_St());
	st_edit2.setId(Gen_Id_St());
	// A rate of -1 marks an empty row. Otherwise the first field gets the sum (i = 1) or the whole
	// day number (i = 2).
	if (StavkaActual>-1) 
	{		
		// Numbers are written with a '.' separator, at most 5 decimals, no trailing zeros and no
		// grouping, so Float.parseFloat can read them back. Example: 1500.0 gives "1500" and 7.25
		// gives "7.25".
		DecimalFormatSymbols unusualSymbols = new DecimalFormatSymbols();
		unusualSymbols.setDecimalSeparator('.');
		
		DecimalFormat df = new DecimalFormat("", unusualSymbols );	
		df.setMaximumFractionDigits (5);   //кол-во знаков после запятой
		df.setMinimumFractionDigits (0);   //кол-во знаков после запятой
		df.setGroupingSize(0);
				
		//проверка по типу ставки	
		if (i==1)
		{
			st_edit1.setText(df.format(SumActual));
		}
		if (i==2)
		{
			st_edit1.setText(""+DayActual);
		}
		st_edit2.setText(df.format(StavkaActual));
		
	}
	btn_p.setMargins(1, 0,1,1);
	edit1_p.setMargins(0, 0,0,1);
	edit2_p.setMargins(1, 0,1,1);
	
	
	LL1.setBackgroundColor(Color.WHITE);
	LL2.setBackgroundColor(Color.WHITE);
	LL3.setBackgroundColor(Color.WHITE);
	
	// Only the delete button's id is stored; the other three ids are derived from it.
	id_stavka.add(minus.getId());
	
	st_edit2.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
	// By-days rows accept whole numbers only; by-sum rows accept decimals.
	if(i==1) st_edit1.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
	if(i==2) st_edit1.setInputType(InputType.TYPE_CLASS_NUMBER);
	//@@@@заполняем linear layout значениями	
	LL1.addView(minus,btn_p);
	LL2.addView(st_edit1,edit1_p);
	LL3.addView(st_edit2,edit2_p);
	
	TR.addView(LL1,btn_p);
	TR.addView(LL2,edit1_p);
	TR.addView(LL3,edit2_p);	
	
	TR.setBackgroundColor(Color.BLACK);
	// Rows are appended below the header in call order, and LoadVklad relies on this to restore
	// saved order.
	tableLayout2.addView(TR);
	st_col++;
	 }

/**
 * Writes the VZ date into the button id_btn_vz_glog. A date outside the opening-to-closing range
 * is first moved to the end it crossed, and a warning is shown.
 */
public void Udate_VZ_Btn()
{
	GregorianCalendar MinDate=new GregorianCalendar(mYearB,mMonthB,mDayB);
	GregorianCalendar MaxDate=new GregorianCalendar(mYearE,mMonthE,mDayE);
	GregorianCalendar DateVZ=new GregorianCalendar(mYearVZ,mMonthVZ,mDayVZ);
	boolean DateCorect;
	 Button buttonDateVZ;
	 
	buttonDateVZ=(Button) vznosi_ll.findViewById(id_btn_vz_glog);
	
	// Both ends are inclusive, so a contribution exactly on the opening or closing day is
	// accepted.
	DateCorect=(DateVZ.getTimeInMillis()>=MinDate.getTimeInMillis())&(DateVZ.getTimeInMillis()<=MaxDate.getTimeInMillis());
	if(DateCorect)
	{
		
		if(preferences.getLanguage(con).equals("en")) 
		{
			//aнгл вид даты (месяц.день.год)
			buttonDateVZ.setText(
					new StringBuilder()
					.append(pad(mMonthVZ + 1)).append(".")
					.append(pad(mDayVZ)).append(".")
					.append(mYearVZ));
		}
		else if (preferences.getLanguage(con).equals("ru")) {
			
			//русский вид даты (день.месяц.год)
			buttonDateVZ.setText(
					new StringBuilder()
					.append(pad(mDayVZ)).append(".")
					.append(pad(mMonthVZ + 1)).append(".")
					.append(mYearVZ));
			}		
	}
	else
	{ 	
		 // The VZ triple itself is clamped, so the next new contribution also starts inside the
		 // range.
		 if(DateVZ.getTimeInMillis()<MinDate.getTimeInMillis()){mYearVZ=mYearB;mMonthVZ=mMonthB;mDayVZ=mDayB;}
		 if(DateVZ.getTimeInMillis()>MaxDate.getTimeInMillis()){mYearVZ=mYearE;mMonthVZ=mMonthE;mDayVZ=mDayE;}
		 
		
		 if(preferences.getLanguage(con).equals("en")) 
		 {
			//aнгл вид даты (месяц.день.год)
			buttonDateVZ.setText(
					new StringBuilder()
					.append(pad(mMonthVZ + 1)).append(".")
					.append(pad(mDayVZ)).append(".")
					.append(mYearVZ));
				    
    		}else if (preferences.getLanguage(con).equals("ru")) {
    			
    			//русский вид даты (день.месяц.год)
    			buttonDateVZ.setText(
    					new StringBuilder()
    					.append(pad(mDayVZ)).append(".")
    					.append(pad(mMonthVZ + 1)).append(".")
    					.append(mYearVZ));
    		}
		 
		Toast.makeText(con, con.getResources().getString(R.string.wrong_date_m1), Toast.LENGTH_LONG).show();	
		 
	 }
	
	
	
}


/**
 * Appends one extra-contribution block: a delete button, then a three-row table holding the period
 * spinner, the sum field and the date button. PeriodAV -1 selects position 0. SumAV 0 leaves the
 * sum blank and keeps the current VZ date; any other sum also takes its date from DateAV.
 */
public void Add_Vznos(int PeriodAV,float SumAV, Calendar DateAV) {
	
	
	// Same '.'-separated, ungrouped format as Add_St, so saved sums reload in a form parseFloat
	// accepts.
	DecimalFormatSymbols unusualSymbols = new DecimalFormatSymbols();
	unusualSymbols.setDecimalSeparator('.');
	DecimalFormat df = new DecimalFormat("", unusualSymbols );	
	df.setMaximumFractionDigits (5);   //кол-во знаков после запятой
	df.setMinimumFractionDigits (0);   //кол-во знаков после запятой
	df.setGroupingSize(0);
		
	
	 LinearLayout vznos_ll= new LinearLayout(con); //и все остальное добавляем в эту
	 LinearLayout.LayoutParams vznos_ll_p = new LinearLayout.LayoutParams (fillParent, wrapContent);
	 
	 TableLayout tb_vznos_ll = new TableLayout(con);
	 TableLayout.LayoutParams tb_vznos_p = new TableLayout.LayoutParams (fillParent, wrapContent);
	 
	 TableRow tr_vznos1_ll= new TableRow(con);
	 TableRow tr_vznos2_ll= new TableRow(con);
	 TableRow tr_vznos3_ll= new TableRow(con);	 

	 TableRow.LayoutParams tr_vznos_tr_p = new TableRow.LayoutParams (fillParent, fillParent);
	 TableRow.LayoutParams tr_vznos_tr_p_2 = new TableRow.LayoutParams ((int) (con.getResources().getDimension(R.dimen.colum2)), fillParent);
	 
	 TableRow.LayoutParams tr_vznos_tr_bottom_p = new TableRow.LayoutParams (fillParent, fillParent);
	 TableRow.LayoutParams tr_vznos_tr_bottom_p_2 = new TableRow.LayoutParams ((int) (con.getResources().getDimension(R.dimen.colum2)), fillParent);
	 
	 LinearLayout LL1 = new LinearLayout(con);  // + эту
	 LinearLayout LL2 = new LinearLayout(con);  // + эту
	 LinearLayout LL3 = new LinearLayout(con);  // + эту
	 LinearLayout LL4 = new LinearLayout(con);  // + эту
	 
	 LinearLayout LL2_1 = new LinearLayout(con);  // + эту
	 LinearLayout LL3_1 = new LinearLayout(con);  // + эту
	 LinearLayout LL4_1 = new LinearLayout(con);  // + эту
		
	
	
	vznos_ll.setBackgroundColor(Color.BLACK);
	LinearLayout.LayoutParams btn_minus_p = new LinearLayout.LayoutParams (wrapContent, fillParent);
	Button minus_vz = new Button(con);
	minus_vz.setText("x");
	minus_vz.setOnClickListener (del_vz_click);
	 
	 
	LL1.setBackgroundColor(Color.WHITE);
	btn_minus_p.setMargins(1, 1, 1, 1); 
	LL1.addView(minus_vz,btn_minus_p);

	// Both blocks share btn_minus_p; the delete column keeps its content width.
	vznos_ll.addView(LL1,btn_minus_p);
	
	
	// The six ids of a block come from consecutive Gen_Id_St calls here and below: button n, block
	// n + 1, spinner n + 2, sum n + 3, date label n + 4, date button n + 5. del_vz_click,
	// Spinner_vznosi_click and getParamData find views by these offsets.
	minus_vz.setId(Gen_Id_St());	
	vznos_ll.setId(Gen_Id_St());
	id_vznos.add(minus_vz.getId());
	 
	 
	 TextView periodich= new TextView(con);
	 Spinner periodich_sp = new Spinner(con);
	 
	 periodich.setTextSize(12);
	 periodich.setText(con.getResources().getString(R.string.pereod));
	 periodich.setGravity(Gravity.CENTER);
	 periodich.setBackgroundColor(0xffececec);
	 tr_vznos_tr_p.setMargins(0, 1,1,0);
	 
	
	//&&&&&&&&&&&&&&&&&&&&&&&  массив выбора периодичности внесения взносов или % взноса&&&&&&&&&&&&&&&&&&&&&& 
	ArrayAdapter<String> adapter_vznosi = new ArrayAdapter<String>(con, android.R.layout.simple_spinner_item, vznosi_str);
	adapter_vznosi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	periodich_sp.setAdapter(adapter_vznosi);
	periodich_sp.setPrompt (con.getResources().getString (R.string.pereodichnost_vz));
	if(PeriodAV>-1)
	{
		periodich_sp.setSelection(PeriodAV); 
	}else
	{
		periodich_sp.setSelection(0); // по умолчанию
	
    }
	
	// The listener is attached after the selection is set. Its first call relabels the date row
	// through the spinner's id + 2, which must be assigned by then.
	periodich_sp.setOnItemSelectedListener(Spinner_vznosi_click); // слушатель на выбор периодичности внесения взносов или % взноса 
    periodich_sp.setId(Gen_Id_St()); 
    	
 
	LL2.setBackgroundColor(Color.WHITE);
	LL2.addView(periodich_sp,tr_vznos_tr_p);
	
	LL2_1.setBackgroundColor(Color.WHITE);
	LL2_1.addView(periodich,tr_vznos_tr_p_2);
		
	
	tr_vznos1_ll.addView(LL2_1,tr_vznos_tr_p);
	tr_vznos1_ll.addView(LL2,tr_vznos_tr_p);
	
	
	
	TextView summa_vz_tv=new TextView(con);
	 EditText summa_vz= new EditText(con);	
	 // The signed flag lets a minus sign be typed, so the sum may be negative.
	 summa_vz.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
	 summa_vz.setId(Gen_Id_St());
	 if(SumAV!=0)
	 {
		 summa_vz.setText(df.format(SumAV));
	 }
	 summa_vz_tv.setText(con.getResources().getString(R.string.sum_m1));
	
	 
	 summa_vz_tv.setTextSize(12);
	 summa_vz_tv.setBackgroundColor(0xffececec);
	 summa_vz_tv.setGravity(Gravity.CENTER);
	 
	 
	 LL3_1.setBackgroundColor(Color.WHITE);
	 LL3_1.addView(summa_vz_tv,tr_vznos_tr_p_2);
	 
	 
	 LL3.setBackgroundColor(Color.WHITE);
	 LL3.addView(summa_vz,tr_vznos_tr_p);
	
	 
	 tr_vznos2_ll.addView(LL3_1,tr_vznos_tr_p);
	 tr_vznos2_ll.addView(LL3,tr_vznos_tr_p);
	
	 TextView data_vz_tv= new TextView(con);
	 Button data_vz= new Button(con);	
	 data_vz_tv.setTextSize(12);
	 data_vz_tv.setText(con.getResources().getString(R.string.date_m1));
	 
	 data_vz_tv.setId(Gen_Id_St());
	 data_vz_tv.setBackgroundColor(0xffececec);
	 data_vz_tv.setGravity(Gravity.CENTER);
	 
	 
	 data_vz.setId(Gen_Id_St());	 
	 data_vz.setOnClickListener(Set_Date_VZ_Click);
	 
	 tr_vznos_tr_bottom_p.setMargins(0, 1,1,1);
	 
	 LL4_1.setBackgroundColor(Color.WHITE);
	 LL4_1.addView(data_vz_tv,tr_vznos_tr_bottom_p_2);

	LL4.setBackgroundColor(Color.WHITE);
	LL4.addView(data_vz,tr_vznos_tr_bottom_p);
	tr_vznos3_ll.addView(LL4_1,tr_vznos_tr_bottom_p);
	tr_vznos3_ll.addView(LL4,tr_vznos_tr_bottom_p);
	


	tb_vznos_ll.addView(tr_vznos1_ll,  tb_vznos_p);
	tb_vznos_ll.addView(tr_vznos2_ll,  tb_vznos_p);
	tb_vznos_ll.addView(tr_vznos3_ll,  tb_vznos_p);
	// Column 1, the inputs, stretches and shrinks to take the width the labels leave.
	tb_vznos_ll.setColumnStretchable(1, true);
	tb_vznos_ll.setColumnShrinkable(1, true);
	
	
	vznos_ll.addView(tb_vznos_ll, vznos_ll_p);
	
	vznosi_ll.addView(vznos_ll,vznos_ll_p);
	
	// The new block's date button becomes the target, so Udate_VZ_Btn writes the starting date
	// into it.
	id_btn_vz_glog=data_vz.getId();//сохраняем id data_vz 
	if(SumAV!=0)
	{
		mDayVZ=DateAV.get(Calendar.DAY_OF_MONTH);
		mMonthVZ=DateAV.get(Calendar.MONTH);
		mYearVZ=DateAV.get(Calendar.YEAR);
	}
	
	// The starting date is clamped into the opening-to-closing range before it is shown.
	Udate_VZ_Btn();
}

	
	/**
	 * Hands out view ids 1, 2, 3 and so on in order. The offset scheme of rate rows and
	 * contributions depends on this strict step of one.
	 */
	public static int Gen_Id_St() {
	  id_st++;
	  return id_st;
	}
	

		
	
	//функция получения данных в структуру vklad_result 
	void getParamData ()//получить входящие данные в структуру
	{
		// In the pro build the name is read, and the Google-calendar flag is copied from an
		// existing <name>.xml in the work directory. A blank name or a missing file gives false.
		if(MainActivity.isPro)
		{
			vklad_result.NameVkald=vkald_name_et.getText().toString().trim();
			
			if(vklad_result.NameVkald.length()>0)
			{	
				File  f1 = new File(main_my_vkladi.workDir + "/"+vklad_result.NameVkald+".xml");
				if(f1.exists())
				{
					XMLfile Data=new XMLfile(main_my_vkladi.workDir + "/"+vklad_result.NameVkald+".xml");
					vklad_result.CalenderGoogle=Data.getCalenderGoogle();					
				}
				else
				{
					vklad_result.CalenderGoogle=false;					
				}
			}
			else
			{
				vklad_result.CalenderGoogle=false;
			}
		}
		// A blank or non-numeric amount becomes "0" in the field and 0 in the Vklad. The same
		// reset-then-parse pattern is used for every number below.
		if (Edit1.getText().toString().length()==0) Edit1.setText("0");    
		 try{vklad_result.SummaVklada = Float.parseFloat(Edit1.getText().toString());}
		   catch(NumberFormatException e){
			          Edit1.setText("0");
                      vklad_result.SummaVklada = Float.parseFloat(Edit1.getText().toString());
		   }	
		vklad_result.Valuta = setPosValuta (spinner_val.getSelectedItemPosition()); //Тип валюты - В зависимости от выбора в спинере int		
		// The rate type is the raw spinner position (0 fixed, 1 by sum, 2 by days), matching the
		// listener's cases.
		vklad_result.TypeStavka= spinner_type_st.getSelectedItemPosition(); //Тип ставки - В зависимости от выбора в спинере
		
		if (vklad_result.TypeStavka==0) //фиксированая ставка текстовое поле
		{
			if (proc_st.getText().toString().length()==0){proc_st.setText("0");}        //проверка если задан пустой
			   try { vklad_result.FixStavka = Float.parseFloat(proc_st.getText().toString());}
				           catch(NumberFormatException e){//если введено не число 
								                          proc_st.setText("0"); //установить "0" по умолчанию
			                                              vklad_result.FixStavka = Float.parseFloat(proc_st.getText().toString());
				           }                                    
		}
		if (vklad_result.TypeStavka==1) // тип ставки переменный по сумме
		{
			
			// By-sum rows: each row still listed in id_stavka is read at button id + 2 and + 3. A
			// row with either field blank is skipped.
			for (int i = 0; i <= id_stavka.size()-1; i++) 
			{
				
				EditText st_val_et = (EditText) findViewById(id_stavka.get(i)+2);
				EditText st_prc_et = (EditText) findViewById(id_stavka.get(i)+3);
				
				
				if(st_val_et.getText().length()>0&&st_prc_et.getText().length()>0)
				{
					   // These parses only check the text; a bad value is replaced by "0" before
					   // the parse on the add line.
					   try { Float.parseFloat(st_val_et.getText().toString());}
				           catch(NumberFormatException e){st_val_et.setText("0");
				                                          Float.parseFloat(st_val_et.getText().toString());}
					   
					   try { Float.parseFloat(st_prc_et.getText().toString());} 
				           catch(NumberFormatException e){st_prc_et.setText("0"); 
				                                          Float.parseFloat(st_prc_et.getText().toString());}
					   
				// Rows go in on-screen order, as pairs of (sum from, rate).
				vklad_result.st1.add(Float.parseFloat(st_val_et.getText().toString()), Float.parseFloat(st_prc_et.getText().toString()));
				}
			}
		}
		
		if (vklad_result.TypeStavka==2) // тип ставки переменный по дням
		{
			for (int i = 0; i <= id_stavka.size()-1; i++) 
			{
				EditText st_val_et = (EditText) findViewById(id_stavka.get(i)+2);
				EditText st_prc_et = (EditText) findViewById(id_stavka.get(i)+3);
				// By-days rows: a day value of exactly 1 is rewritten to 0 before reading, so a
				// row starting at day 1 is stored as starting at day 0.
				if(st_val_et.getText().length()>0&&Integer.parseInt(st_val_et.getText().toString())==1){st_val_et.setText("0");}
				if(st_val_et.getText().length()>0&&st_prc_et.getText().length()>0)
				{
					   try { Integer.parseInt(st_val_et.getText().toString());}
			           catch(NumberFormatException e){st_val_et.setText("0");
			                                          Integer.parseInt(st_val_et.getText().toString());}
				       
				       try { Float.parseFloat(st_prc_et.getText().toString());}
			           catch(NumberFormatException e){st_prc_et.setText("0");
			                                          Float.parseFloat(st_prc_et.getText().toString());}
				    
				// Stored as pairs of (day from, rate).
				vklad_result.st2.add(Integer.parseInt(st_val_et.getText().toString()),Float.parseFloat(st_prc_et.getText().toString()));
				}
			}
		}
		// Периодичность выплат - В зависимости от выбора в спинере		
		vklad_result.PeriodViplat= getPosViplat(spinner_viplati.getSelectedItemPosition());
		// Code 10 also needs the interval in days from viplati_Days_edit. Choosing that code is
		// what built the field.
		if(vklad_result.PeriodViplat==10)
		{
			if(viplati_Days_edit.getText().toString().length()==0){viplati_Days_edit.setText("0");}
					try{vklad_result.ZadanIntervaVipla = Integer.parseInt(viplati_Days_edit.getText().toString());}
				   catch(NumberFormatException e){
						          viplati_Days_edit.setText("0");
                                  vklad_result.ZadanIntervaVipla = Integer.parseInt(viplati_Days_edit.getText().toString());
				   }
		}			
		// The interest mode is the raw spinner position, restored the same way in LoadVklad.
		vklad_result.NachPrc= spinner_nach_procent.getSelectedItemPosition();//На что начисляются проценты
		
		// The dates come from the B and E triples, not from the button text.
		GregorianCalendar DateOpen = new GregorianCalendar(mYearB,mMonthB,mDayB);//Дата открытия
		vklad_result.DateOpen = DateOpen;
		
		GregorianCalendar DateClose = new GregorianCalendar(mYearE,mMonthE,mDayE);//Дата закрытия
		vklad_result.DateClose = DateClose;
		
		//кол-во дней
		if(Edit3.getText().toString().length()==0){Edit3.setText("0");}    
		try{vklad_result.Days = Integer.parseInt(Edit3.getText().toString()); }
		   catch(NumberFormatException e){
		   Edit3.setText("0");
           vklad_result.Days = Integer.parseInt(Edit3.getText().toString());
		   }
			
		// Tax is the raw spinner position, 0 when getPrefs has hidden the row.
		vklad_result.Nalog= spinner_nalog.getSelectedItemPosition(); // Налог на вклад - В зависимости от выбора в спинере	
		//доп взносы		
		
		if (id_vznos.size()>0)
		{		
		 
		 // Each contribution's date is read back from its button text by position, as in
		 // Set_Date_VZ_Click.
		 int mDayVZ1 = 0,mMonthVZ1 = 0,mYearVZ1 = 0;
		 
			 for (int i = 0; i <= id_vznos.size()-1; i++) 
			 { 
				 Spinner sp = (Spinner) findViewById(id_vznos.get(i)+2);
				 EditText ed = (EditText) findViewById(id_vznos.get(i)+3);
				 Button bt = (Button) findViewById(id_vznos.get(i)+5);
				
				 if(preferences.getLanguage(con).equals("en")) 
				 {
					mMonthVZ1 = Integer.parseInt(bt.getText().subSequence(0, 2).toString())-1;
					mDayVZ1 = Integer.parseInt(bt.getText().subSequence(3, 5).toString());
				 }
				 else if (preferences.getLanguage(con).equals("ru")) 
				 {
					mDayVZ1 = Integer.parseInt(bt.getText().subSequence(0, 2).toString());
					mMonthVZ1 = Integer.parseInt(bt.getText().subSequence(3, 5).toString())-1;
				 }
				 mYearVZ1 = Integer.parseInt(bt.getText().subSequence(6, 10).toString());
				 
				 Calendar DateVz = new GregorianCalendar(mYearVZ1,mMonthVZ1,mDayVZ1);//Дата доп взноса
				 
				 // A block with an empty sum is skipped; the rest are stored as (period position,
				 // sum, date).
				 if(ed.getText().length()>0)
				 { 
						try{ Float.parseFloat(ed.getText().toString());}
						   catch(NumberFormatException e){ed.setText("0");
				           Float.parseFloat(ed.getText().toString());}					
					vklad_result.dop_vz.add(sp.getSelectedItemPosition(), Float.parseFloat(ed.getText().toString()) , DateVz);
				 }   
				   
			} 
		}	
	} // конец получение данных
		
		
		//функция Загрузки Вклада 
		void LoadVklad (Vklad Vk)
		{
			
			
			// Reverse of getParamData: fills every widget from a saved Vklad, rebuilds the rate
			// table and contribution blocks, then recalculates.
			DecimalFormatSymbols unusualSymbols = new DecimalFormatSymbols();
			unusualSymbols.setDecimalSeparator('.');
			
			DecimalFormat df = new DecimalFormat("", unusualSymbols );	
			df.setMaximumFractionDigits (5);   //кол-во знаков после запятой
			df.setMinimumFractionDigits (0);   //кол-во знаков после запятой
			df.setGroupingSize(0);
			
			vkald_name_et.setText(Vk.NameVkald);
			
			Edit1.setText(df.format(Vk.SummaVklada));			
			spinner_val.setSelection(getPosValuta(Vk.Valuta));
			// positionOld is set to this same position below. When the rate-type listener sees
			// that position, it leaves the rows built here in place.
			spinner_type_st.setSelection(Vk.TypeStavka);
			
			stavka_ll2.removeAllViews();
			tableLayout2.removeAllViews();
			stavka_add_ll.removeAllViews();
			st_col= 0;
			
			if(spinner_type_st.getSelectedItemPosition()==0)
			{
				positionOld=spinner_type_st.getSelectedItemPosition();
				fix_st();
				proc_st.setText(df.format(Vk.FixStavka));
			}
			if(spinner_type_st.getSelectedItemPosition()==1)
			{
				positionOld=spinner_type_st.getSelectedItemPosition();
				// The first saved row goes through Izm_st together with the header; rows 1 to
				// count-1 follow through Add_St.
				Izm_st(1,Vk.st1.getSum(0),-1,Vk.st1.getPrc(0));
				for(int i=1;i<Vk.st1.count;i++)
				{
					Add_St(1,Vk.st1.getSum(i), -1,Vk.st1.getPrc(i));
				}
			}
			if(spinner_type_st.getSelectedItemPosition()==2)
			{
				positionOld=spinner_type_st.getSelectedItemPosition();
				Izm_st(2,-1,Vk.st2.getDays(0),Vk.st2.getPrc(0));
				for(int i=1;i<Vk.st2.count;i++)
				{
					Add_St(2,-1,Vk.st2.getDays(i), Vk.st2.getPrc(i));
				}
			}
				
			// The stored code is turned back into a spinner position.
			spinner_viplati.setSelection(setPosViplat(Vk.PeriodViplat));
			if(Vk.PeriodViplat==10)
			{
				positionOldZadanIter=setPosViplat(Vk.PeriodViplat);
				// The custom interval needs its field built before its value can be written.
				Viplati_Days_Cr();
				viplati_Days_edit.setText(""+Vk.ZadanIntervaVipla);
			}
			
			spinner_nach_procent.setSelection(Vk.NachPrc);
			mYearB = Vk.DateOpen.get(Calendar.YEAR);
			mMonthB = Vk.DateOpen.get(Calendar.MONTH);
			mDayB= Vk.DateOpen.get(Calendar.DAY_OF_MONTH);
					
			mYearE = Vk.DateClose.get(Calendar.YEAR);
			mMonthE = Vk.DateClose.get(Calendar.MONTH);
			mDayE= Vk.DateClose.get(Calendar.DAY_OF_MONTH);
			// Setting the count runs Days at once and recomputes the closing date from the opening
			// date just loaded. updateDateDisplay then redraws both buttons and the count.
			Edit3.setText(""+Vk.Days);
			updateDateDisplay();
			spinner_nalog.setSelection(Vk.Nalog);		
			
			// Each Add_Vznos call appends its block. For a non-zero sum it also sets the VZ date
			// from the saved date before drawing the button.
			for(int i=0;i<Vk.dop_vz.count;i++)
			{
				Add_Vznos(Vk.dop_vz.getPeriodich(i), Vk.dop_vz.getSum(i), Vk.dop_vz.getDate(i));
			}
			// Afterwards the VZ date is left at the last contribution's date, or at the opening
			// date when there are none.
			if (Vk.dop_vz.count==0)
			{
				mYearVZ=mYearB;
				mMonthVZ=mMonthB;
				mDayVZ=mDayB;
			}
			else
			{
				mYearVZ=Vk.dop_vz.getDate(Vk.dop_vz.count-1).get(Calendar.YEAR);
				mMonthVZ=Vk.dop_vz.getDate(Vk.dop_vz.count-1).get(Calendar.MONTH);
				mDayVZ=Vk.dop_vz.getDate(Vk.dop_vz.count-1).get(Calendar.DAY_OF_MONTH);
			}
			// Unlike Button_Click1, this saves nothing, and on success it opens tab 2 whatever the
			// build.
			calculator Calc = new calculator(con);
			//Расчет
			if(!Calc.calcVklad(Vk))
			{
				Toast.makeText(con, Calc.getErr, Toast.LENGTH_LONG).show();
			}
			else
			{
				MainActivity.tabHost.setCurrentTab(2);						
			}						
		}
	}
