/*
 * Result screen for a deposit calculation: onCreate looks up the result views and stores them in
 * public static fields so other classes can fill them, and onStart shows or hides the tax row each
 * time the screen becomes visible. The static fields stay null until this activity is created, and
 * afterwards they point at the views from its latest creation.
 */
package com.pririvik.calculatorvkladov;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class main_v2 extends Activity {
	
	public static TextView resultViewPrc, resultViewStavka, resultViewAll, resultViewSrokVk,
	resultNalog, resultViewVlojeniya, resultVicheti;										//контрол вывода результата
	public static int pad_nameVk;															//отступ для имени вклада
	public static LinearLayout name_Vklad;													//линейка для имени вклада
	public static ScrollView ScrollView2;	
	public static TableLayout tableTL_res2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_v2);      
        
    	tableTL_res2 = (TableLayout)findViewById(R.id.tableTL_res2);								    	    
	    resultViewVlojeniya = (TextView)findViewById(R.id.resultVlojenia);	
	    resultViewPrc = (TextView)findViewById(R.id.resultPrc);
	    resultViewStavka = (TextView)findViewById(R.id.resultStavka);	    
	    resultViewAll = (TextView)findViewById(R.id.resultAll);
	    resultViewSrokVk = (TextView)findViewById(R.id.resultSrokVk);
	    resultNalog = (TextView)findViewById(R.id.resultNalog);
	    resultVicheti = (TextView)findViewById(R.id.resultVicheti);
	    name_Vklad = (LinearLayout)findViewById(R.id.LL_NameVkald_Res);
	    // getDimension returns pixels as a float; the cast drops the fraction.
	    pad_nameVk = (int) getResources().getDimension(R.dimen.padding_ll_vkaldanme);
	    ScrollView2 = (ScrollView)findViewById(R.id.scrollView2);				
    }

	@Override
	protected void onStart() {
		super.onStart();
		getPrefs();
	}
		
	/**
	 * The tax row is shown only when MainActivity.NalogCheckbox is on and removed from the layout
	 * otherwise; running this in onStart picks up a setting changed while the screen was away.
	 */
	private void getPrefs() { 
	    TableRow tableRowNalog = (TableRow)findViewById(R.id.tableRowNalog);
	      
	    if (MainActivity.NalogCheckbox) { tableRowNalog.setVisibility(View.VISIBLE); } else { tableRowNalog.setVisibility(View.GONE); }	      
	   
	};
    
}
