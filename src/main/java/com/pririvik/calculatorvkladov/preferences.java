/*
 * Settings screen that loads its layout from the preferences XML resource and reshapes it by
 * MainActivity.isPro: without it, the password and sort entries and the PreferenceCat2 category
 * are removed; with it, the calendar list is filled from calendar_Google and the password entry
 * gets a click handler. The password entry opens a delete or a create dialog depending on the
 * stored flag. The create path launches enter_password, and onActivityResult saves its result into
 * the private PasswordPrefs file. Changing the language opens a restart dialog whose positive
 * button ends the process. The static getLanguage turns the stored language key into the value
 * other classes use, mapping default to en or ru.
 */
package com.pririvik.calculatorvkladov;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import java.util.Locale;

public class preferences extends PreferenceActivity {
	/**
	 * These three ids serve as showDialog ids for onCreateDialog, and DIALOG_PASS_CRE is also the
	 * request code matched in onActivityResult.
	 */
	final int DIALOG_PASS_DEL = 1;
	final int DIALOG_PASS_CRE = 2;
	final int RESTART_APP = 3;
	/**
	 * Filled by loadPasswordAccess or by the enter_password result; savePasswordAccess(true)
	 * writes whatever it holds at that moment.
	 */
	String password = "";
	private Locale locale = null;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)	
	{
	   super.onConfigurationChanged(newConfig);
	   // When a locale has been set, it is pushed into the incoming configuration, the JVM default
	   // and the base context resources, so strings keep resolving in that language after the
	   // change.
	   if (locale != null) 
	   {
		   newConfig.locale = locale;
		   Locale.setDefault(locale); // смена языка по умолчанию
		   getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
	   }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.preferences);
		
		MainActivity.ClearDataVklad();
		
		// Without pro mode, features are removed from the hierarchy rather than disabled, so
		// findPreference for password, sort or PreferenceCat2 finds nothing afterwards.
		if(!MainActivity.isPro)
		{
			Preference pass = findPreference("password");
			Preference sort = findPreference("sort");
			PreferenceCategory Category1 = (PreferenceCategory) findPreference("PreferenceCat1");
			Category1.removePreference(pass);
			Category1.removePreference(sort);
			PreferenceCategory Category2 = (PreferenceCategory) findPreference("PreferenceCat2");
			PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference("preferenceScreen"); 
			preferenceScreen.removePreference(Category2); 			
		}
		
		if(MainActivity.isPro){
			
			calendar_Google calG = new calendar_Google(getBaseContext());
			// The list is filled only when calendar_Google reports at least one calendar; its
			// labels are calendar names and its stored values are their ids, matched by index.
			if(calG.getSizeCalendar > 0) 
			{
				ListPreference	listPreferenceCategory = (ListPreference) findPreference("Calendar_Google");
				if(listPreferenceCategory != null)
				{
					CharSequence		calendar_Id	 	[]	=	calG.getArrayCalendar_Id; //id элементов 
					CharSequence		calendar_Name	[]	=	calG.getArrayCalendar_Name; //Имена элементов 
					
					listPreferenceCategory.setEntries(calendar_Name);
					listPreferenceCategory.setEntryValues(calendar_Id);
					listPreferenceCategory.setDefaultValue(0);
					int i;
					// Finds the index of the saved id; e.g. with ids {"3","7"}, a saved "7" stops
					// at i = 1, while a saved "9" runs i up to 2, which equals the size and is
					// reset to 0 below.
					for(i = 0; i<calG.getSizeCalendar; i++) 
					{
						if(calG.getArrayCalendar_Id[i].equals(listPreferenceCategory.getValue()))break;
					}
					//сохранённый календарь не найден - выбрать первый
					if(i == calG.getSizeCalendar) i = 0;
					
					// Writing the value back persists the choice, so a missing or stale id is
					// replaced by the first calendar, and the summary shows that calendar's name.
					listPreferenceCategory.setValueIndex(i);
					listPreferenceCategory.setSummary(calendar_Name[i].toString());
				}
				// Rebuilds calendar_Google on each change and shows the name whose id matches the
				// new value as the summary; returning true lets the new id be saved.
				listPreferenceCategory.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				    
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						calendar_Google calG = new calendar_Google(getBaseContext());
						int i;
						for(i = 0; i<calG.getSizeCalendar; i++) {
							if(calG.getArrayCalendar_Id[i].equals(newValue.toString()))break;
						}
						preference.setSummary(calG.getArrayCalendar_Name[i]);
						return true;
					}
				});
			}
			
			//есть ли календари google
			if(calG.getSizeCalendar == 0) 
			{
				Preference	CalendarGoogle 			=	 findPreference("Calendar_Google");
				Preference	CalendarGoogle_OpenClose	=	 findPreference("CalendarGoogle_OpenClose");
				Preference	CalendarGoogle_AddMoney	=	 findPreference("CalendarGoogle_AddMoney");
				Preference	CalendarGoogle_GetMoney	=	 findPreference("CalendarGoogle_GetMoney");
				Preference	CalendarGoogle_GetPrc	=	 findPreference("CalendarGoogle_GetPrc");
				CalendarGoogle_OpenClose.setEnabled(false);
				CalendarGoogle_AddMoney.setEnabled(false);
				CalendarGoogle_GetMoney.setEnabled(false);
				CalendarGoogle_GetPrc.setEnabled(false);
				CalendarGoogle.setEnabled(false);
			}
			
			Preference passPref = findPreference("password");
			// The stored PasswordAccess flag picks the dialog: if it is set, removal is offered;
			// if not, creation is offered. loadPasswordAccess also refreshes the password field.
			passPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					if(loadPasswordAccess()) showDialog(DIALOG_PASS_DEL);
					else showDialog(DIALOG_PASS_CRE);
					return true;
				}
			});
		}
		
		//Перезапуск приложения для приминения языка
		Preference langPref = findPreference("language");
		// Returning true saves the new language before the restart dialog is answered, so
		// declining the restart still keeps the new value.
		langPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
		{
			    @Override
			    public boolean onPreferenceChange(Preference preference, Object newValue) 
			    {
			    	showDialog(RESTART_APP);
			    	return true;
			    }
		});
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	  AlertDialog.Builder adb = null;
	  Dialog dialog = null;
	  
	  if (id == DIALOG_PASS_DEL) {
	    adb = new AlertDialog.Builder(this);
	    adb.setTitle(getString(R.string.pass_pref));
	    adb.setMessage(getString(R.string.del_pass_pref));
	    adb.setIcon(android.R.drawable.ic_dialog_info);
	    adb.setPositiveButton(getString(R.string.yes_pref), myClickListenerDel);
	    adb.setNegativeButton(getString(R.string.no_pref), myClickListenerDel);
	    dialog = adb.create();
	  }
	  else if (id == DIALOG_PASS_CRE) {
	    adb = new AlertDialog.Builder(this);
	    adb.setTitle(getString(R.string.pass_pref));
	    adb.setMessage(getString(R.string.pass_create_pref));
	    adb.setIcon(android.R.drawable.ic_dialog_info);
	    adb.setPositiveButton(getString(R.string.yes_pref), myClickListenerCre);
	    adb.setNegativeButton(getString(R.string.no_pref), myClickListenerCre);
	    dialog = adb.create();
	  }
	  else if (id == RESTART_APP) {
		    adb = new AlertDialog.Builder(this);
		    adb.setTitle(getString(R.string.restart_pref));
		    adb.setMessage(getString(R.string.restart_msg_pref));
		    adb.setIcon(android.R.drawable.ic_dialog_info);
		    adb.setPositiveButton(getString(R.string.restart_pref), myClickListenerRestart);
		    adb.setNegativeButton(getString(R.string.no_pref), myClickListenerRestart);
		    dialog = adb.create();
	  }
	  else dialog = super.onCreateDialog(id);
	  
	  return dialog;
	}
	
	/**
	 * Yes on the delete dialog clears the stored flag and password; No leaves both untouched.
	 */
	DialogInterface.OnClickListener myClickListenerDel = new DialogInterface.OnClickListener() 
	{
	  
	  public void onClick(DialogInterface dialog, int which) {
	    switch (which) {
	    
	      case Dialog.BUTTON_POSITIVE:
	    	  savePasswordAccess(false);
	        break;
	        
	      case Dialog.BUTTON_NEGATIVE:
	        break;
	        
	    }
	  }
	};
	
	DialogInterface.OnClickListener myClickListenerCre = new DialogInterface.OnClickListener() {
		  
		  public void onClick(DialogInterface dialog, int which) {
		    switch (which) {
		    
		      case Dialog.BUTTON_POSITIVE:
		    	  //ввод пароля
		    	  Intent intent;
		    	  intent = new Intent(getApplicationContext(), enter_password.class);
		          // The entered password comes back to onActivityResult under this request code.
		          startActivityForResult(intent, DIALOG_PASS_CRE);
		        break;
		        
		      case Dialog.BUTTON_NEGATIVE:
		        break;
		        
		    }
		  }
	};
	  
	DialogInterface.OnClickListener myClickListenerRestart = new DialogInterface.OnClickListener() {
		  
		  public void onClick(DialogInterface dialog, int which) {
		    switch (which) {
		    
		      case Dialog.BUTTON_POSITIVE:
		    	  // Ends the app's own process at once; nothing is written here, because the
		    	  // language value was already saved by the preference change.
		    	  android.os.Process.killProcess(android.os.Process.myPid());
		        break;
		        
		      case Dialog.BUTTON_NEGATIVE:
		        break;
		        
		    }
		  }
	};
	
	/**
	 * Writes the access flag and the password into the private PasswordPrefs file: true stores the
	 * current password field, false stores an empty string, and a toast reports which. commit
	 * writes synchronously before returning.
	 */
	void savePasswordAccess(boolean pasA)
	{
		SharedPreferences PassPref = getSharedPreferences("PasswordPrefs", MODE_PRIVATE);
	    SharedPreferences.Editor editor = PassPref.edit();
	    editor.putBoolean("PasswordAccess", pasA);
	    
	    if(pasA){
	    	editor.putString("Password", password);
	    	Toast.makeText(this, getString(R.string.set_pass), Toast.LENGTH_LONG).show();
	    }
	    else{
	    	editor.putString("Password", "");
	    	Toast.makeText(this, getString(R.string.del_pass), Toast.LENGTH_LONG).show();
	    }
	    editor.commit();
	}
	
	/**
	 * Reads the same file that savePasswordAccess writes; a missing file or key gives an empty
	 * password and false.
	 */
	boolean loadPasswordAccess(){
		SharedPreferences PassPref = getSharedPreferences("PasswordPrefs", MODE_PRIVATE);
	    password = PassPref.getString("Password", "");
	    return PassPref.getBoolean("PasswordAccess", false);
	}
	
  //ввод пароля
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{

	    // Only the DIALOG_PASS_CRE request is handled: RESULT_OK stores the password extra, while
	    // any other result, such as a cancel, saves false, which clears the password and shows the
	    // removal toast.
	    switch(requestCode) 
	    {
	    	case DIALOG_PASS_CRE://ввод пароля
	    		if(resultCode == RESULT_OK){ 
	    		
		    		password = data.getStringExtra("password");
		    		savePasswordAccess(true);
	    		}
	    		else savePasswordAccess(false);
	    	break;
	    }
	}
	
	//язык
	 public static String getLanguage(Context con)
	 {
		 // Returns the stored language key, defaulting to default; default is resolved from the
		 // system locale, where any language other than en becomes ru, e.g. uk gives ru and en
		 // gives en. Keys stored explicitly are returned unchanged.
		 String Lang = "";
		 SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(con);
		 Lang = sharedPref.getString("language", "default");
		 
		 if(Lang.equals("default"))
		 {
			 //определить язык если выбарно default
			 java.util.Locale ll = java.util.Locale.getDefault();
			 
			 if(!ll.getLanguage().equals("en")) Lang = "ru"; //если русский и укр. то выберыть русский
			 else Lang = "en";
		 }
		 
		 return Lang;
	 }
}
