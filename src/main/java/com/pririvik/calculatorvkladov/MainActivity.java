/*
 * Hosts the deposit calculator's tabs and shared state. onCreate reads the tax flag, sort order
 * and language from the default preferences, asks for a password through enter_password when isPro
 * and password entry are both on, sets a Pro or Free title, shows a banner in free mode and adds
 * two or three tabs. Static fields (con, isPro, tabHost, SortSel, NalogCheckbox) are read from
 * other screens. ClearDataVklad resets the static views of main_v1 and main_v2, so those must
 * already exist. A wrong or cancelled password clears that data and finishes the activity.
 */
package com.pririvik.calculatorvkladov;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Calendar;
import java.util.Locale;

public class MainActivity extends TabActivity implements TabHost.OnTabChangeListener  {

	
	/**
	 * Set to this activity in onCreate; ClearDataVklad, being static, reads strings and the
	 * language through it.
	 */
	public static Context con;
	
	/**
	 * Read here and by Activity_about to choose between free and Pro behaviour: tabs, title,
	 * banner, the buy menu item and the password check.
	 */
	public static boolean isPro = false;	
	public static int SortSel = 0; 
	
	// Параметры calendar
	boolean CalendarGoogleOnOff;
	
	// Пароль
	String password = "";
	/**
	 * Stays null unless the language preference differs from the current one;
	 * onConfigurationChanged reapplies it when set.
	 */
	private Locale locale = null;

	boolean PasswordAccess;
	String  PasswordText;
	int     LanguageSel;
	public static boolean NalogCheckbox = true;
	
	String customPref;
	boolean CheckboxPreference;
	String editTextPreference;
	String secondEditTextPreference;
	String ListPreference;
	String ringtonePreference;
	
	private AdView adView;

	/**
	 * Static so that ClearDataVklad can switch back to the first tab.
	 */
	public static TabHost tabHost;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The incoming configuration carries the system locale, so without this a rotation or
		// similar change would undo the chosen language.
		if (this.locale != null) {
		newConfig.locale = locale;
		Locale.setDefault(locale);
		getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
		}
		}	

	// Вызывается при создании активности
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		con = this;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// onStart runs right after this and rereads the flag with a default of false, so the value
		// read here is replaced.
		NalogCheckbox  = prefs.getBoolean("NalogChekBox", true);

		// СОРТИРОВКА
		String check = prefs.getString("sort", "0");
		// The preference is stored as a string, e.g. "2" gives SortSel 2; a non-numeric value
		// makes Integer.parseInt throw NumberFormatException.
		SortSel=Integer.parseInt(check);


		// ЯЗЫК
		String lang = prefs.getString("language", "");

		Configuration config = getBaseContext().getResources().getConfiguration();

		// An empty preference means no choice, and a language matching the current one needs no
		// update; "default" takes the language of the default Locale.
		if (!"".equals(lang) && !config.locale.getLanguage().equals(lang))
		{
			if (lang.equals("default"))
			{
				lang = Locale.getDefault().getLanguage();
			}
			locale = new Locale(lang);
			Locale.setDefault(locale);
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		}


		// Если програма активирована и включен вход по паролю:
		if (isPro&loadPasswordAccess()) { 
			// The single & calls loadPasswordAccess even when isPro is false, so password is
			// always loaded; request code 1 is the one checked in onActivityResult.
			Intent intent = new Intent(getBaseContext(), enter_password.class);
			startActivityForResult(intent, 1);
		}

		if (isPro) {setTitle(getString(R.string.app_name)+" Pro");} 
		else {setTitle(getString(R.string.app_name)+" Free");}
		// Если програма НЕ активирована :

		// Здесь вивожу рекламу
		if (!isPro){CreateBanner();}

		//Создаю вкладки

		tabHost = getTabHost();

		// When present, the Pro tab takes index 0, shifting the two calculator tabs to indexes 1
		// and 2.
		if (isPro) {
			TabHost.TabSpec tabSpec = tabHost.newTabSpec("tag0");
			tabSpec.setIndicator(getString(R.string.tab1));
			tabSpec.setContent(new Intent(this, main_my_vkladi.class));
			tabHost.addTab(tabSpec);
		}

		TabHost.TabSpec tabSpec = tabHost.newTabSpec("tag1");
		tabSpec.setIndicator(getString(R.string.tab2));
		tabSpec.setContent(new Intent(this, main_v1.class));
		tabHost.addTab(tabSpec);

		tabSpec = tabHost.newTabSpec("tag2");
		tabSpec.setIndicator(getString(R.string.tab3));
		tabSpec.setContent(new Intent(this, main_v2.class));
		tabHost.addTab(tabSpec);

		// Selecting each index in turn makes the TabHost start every tab's activity. Index 2
		// exists only with three tabs, and the last call leaves the first tab showing.
		tabHost.setCurrentTabByTag("tag1");
		if (isPro) {
			tabHost.setCurrentTab(2);}
		tabHost.setCurrentTab(1);
		tabHost.setCurrentTab(0);

		// Registered after the initial selections, so those switches do not hide the keyboard or
		// reach onTabChanged.
		tabHost.setOnTabChangedListener(this);
	}

	protected void onStart() {
		super.onStart();
		getPrefs();		
	}

	/**
	 * Called from onStart, so the tax flag and sort order are refreshed every time the activity
	 * returns, e.g. after the preferences screen closes.
	 */
	private void getPrefs() {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getBaseContext());
        NalogCheckbox = prefs.getBoolean("NalogChekBox", false);

        // СОРТИРОВКА
		String check = prefs.getString("sort", "0");
		SortSel=Integer.parseInt(check);
     }

	public void onTabChanged(String tabId) {
		InputMethodManager imm = (InputMethodManager)getSystemService(
				INPUT_METHOD_SERVICE);
		// Hides the keyboard on every tab switch so it is not left open over another tab's
		// content.
		imm.hideSoftInputFromWindow(tabHost.getApplicationWindowToken(), 0);
	}	

	// Получение данных из внешней activity при ее завершении
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1, the password screen started in onCreate, is handled.
		switch (requestCode) {
		case 1: {
			// Пароль введен
			if (resultCode == RESULT_OK) {
				// Если сохраненный пароль введен неверно:
				if (password.compareTo(data.getStringExtra("password"))!=0){

					// A mismatch with the stored password clears the calculator data, shows a
					// message and closes this activity.
					ClearDataVklad();


					Toast.makeText(getBaseContext(), getString(R.string.wrong_pass), Toast.LENGTH_SHORT).show();
					finish();
				}
			} else {
				// Пароль не введен

				ClearDataVklad();


				// Leaving the password screen without RESULT_OK is treated like a wrong password,
				// except that no message is shown.
				finish();
			}
			break;
		}

		}
	}

	// Цепляем меню
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs each time the menu is shown; it hides the buy item in Pro mode.
		menu.findItem(R.id.payPro).setVisible(  (!isPro)   );
		return super.onPrepareOptionsMenu(menu);
	} 

	//обработчик меню(при нажатии)
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int x = item.getItemId();
		switch (x) {

		//Очистка данных вклада
		case R.id.ClrBtn:
			ClearDataVklad();
			break;

			//    	    	Покупка PRO версии
		case R.id.payPro:
			// Opens the store page of the Pro package. Any exception, such as no app handling
			// market links, is swallowed so the menu keeps working.
			try {
				Intent intentGP = new Intent(Intent.ACTION_VIEW);
				intentGP.setData(Uri.parse("market://details?id="+"com.pririvik.calculatorvkladovpro"));
				startActivity(intentGP);

			}
			catch (Exception e) {
			}
			break;

		case R.id.setting:
			//Запускаем activity настроек
			Intent settingsActivity = new Intent(getBaseContext(), preferences.class);
			startActivity(settingsActivity);
			break;



			//Кнопка О приложении
		case R.id.about:
			Intent intent = new Intent(this, Activity_about.class);
			startActivity(intent);
			break;
		case R.id.exit:

			ClearDataVklad();

			finish();
			break;
		}
		return super.onOptionsItemSelected(item);

	}

	// Считываем сохраненные настройки
	boolean loadPasswordAccess()
	{
		// Reads the private PasswordPrefs file. As a side effect it stores the saved password,
		// empty if none, in password, and it returns false when password entry was never set.
		SharedPreferences prefs = this.getSharedPreferences("PasswordPrefs",MODE_PRIVATE);
		password    = prefs.getString("Password", "");
		return      prefs.getBoolean("PasswordAccess", false);
	}

	/**
	 * Called only in free mode; the banner is appended as the last child of the root LinearLayout
	 * activity_main.
	 */
	private void CreateBanner() {
		// Create the adView
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");

		// Lookup the root LinearLayout of the activity
		LinearLayout layout = (LinearLayout)findViewById(R.id.activity_main);

		// Add the adView to it
		layout.addView(adView);

		// Initiate a generic request to load it with an ad
		adView.loadAd(new AdRequest());
	}


	// Процедура очистки данных вкладов	
	public static void ClearDataVklad() {
		// Очищяем данные на экране и в переменных:
		
		//Вкладка	Вклад	
		
		main_v2.resultViewPrc.setText("");
		// Relies on con, tabHost and the static views of main_v2 and main_v1 being set. Result
		// texts and tables are emptied first.
		main_v2.resultViewAll.setText("");
		main_v2.resultViewStavka.setText("");
		main_v2.resultViewVlojeniya.setText("");
		main_v2.resultViewSrokVk.setText("");

		main_v2.resultNalog.setText("");
		main_v2.resultVicheti.setText("");

		main_v2.tableTL_res2.removeAllViews();
		main_v2.name_Vklad.removeAllViews();
		//вкладка	Расчет
		
		//позиция списка ставок
		main_v1.positionOld=-1;
		
		//ставка
		main_v1.stavka_ll2.removeAllViews();
		main_v1.tableLayout2.removeAllViews();
		main_v1.stavka_add_ll.removeAllViews();
	 	// The rate count is reset to zero and type 0 is selected before fix_st runs on the emptied
	 	// rate layouts.
	 	main_v1.st_col = 0;
	 	main_v1.spinner_type_st.setSelection(0);
	 	main_v1.fix_st();
	 	
	 	//Взносы
	 	main_v1.vznosi_ll.removeAllViews();

	 	//Списание процентов
	 	main_v1.spinner_viplati.setSelection(0);

	 	// Валюта	       
	 	if (preferences.getLanguage(con).equals("en")){main_v1.spinner_val.setSelection(0);}
	 	else if (preferences.getLanguage(con).equals("ru")){main_v1.spinner_val.setSelection(4);}

	 	//Начисление процентов на остаток
	 	main_v1.spinner_nach_procent.setSelection(0);

	 	//Налог на проценты
	 	main_v1.spinner_nalog.setSelection(0);
	 	
	 	// Clearing the id lists keeps them in step with the rate and contribution layouts emptied
	 	// above.
	 	main_v1.id_stavka.clear();
	 	main_v1.id_vznos.clear();

	 	// The deposit name field is used only in Pro mode, so it is hidden and emptied only then.
	 	if (isPro) {
	 		main_v1.name_Vklad.setVisibility(View.GONE);
	 		main_v1.vkald_name_et.setText("");
	 	}

	 	main_v1.button1.setText(con.getString(R.string.button1_caption_ma));
	 	// Restores the default inputs: an amount of 1000 and, when the rate field exists, a rate
	 	// of 10.00.
	 	main_v1.Edit1.setText("1000");
	 	if (main_v1.proc_st!= null) {main_v1.proc_st.setText("10.00");}

	 	// Дата начала\конца 
	 	Calendar c = Calendar.getInstance();
	 	// The start and contribution dates become today, and the end date is the same day and
	 	// month a year later. For example, day D of month M in year Y gives an end of D, M, Y+1.
	 	// updateDateDisplay then shows these dates.
	 	main_v1.mYearB = c.get(Calendar.YEAR);
	 	main_v1.mMonthB = c.get(Calendar.MONTH);
	 	main_v1.mDayB = c.get(Calendar.DAY_OF_MONTH);

	 	//То-же только +1 год
	 	main_v1.mYearE = c.get(Calendar.YEAR) +1;
	 	main_v1.mMonthE = c.get(Calendar.MONTH);
	 	main_v1.mDayE = c.get(Calendar.DAY_OF_MONTH);

	 	//дата взносов
	 	main_v1.mYearVZ = c.get(Calendar.YEAR);
	 	main_v1.mMonthVZ = c.get(Calendar.MONTH);
	 	main_v1.mDayVZ = c.get(Calendar.DAY_OF_MONTH);

	 	main_v1.updateDateDisplay();

	 	//Показываем информацию
	 	tabHost.setCurrentTab(0);

	}
}
