package com.pririvik.calculatorvkladov;

import java.util.Calendar;

class Vklad {

		String NameVkald="";
		float SummaVklada=0;
	    int Valuta=0;
	    String[] ValutaStr;
	    
		int TypeStavka=0;
	   	float FixStavka=0;
	    float EffectiveStavka=0;
	    
	    int PeriodViplat=0;//период выплат
	    Calendar DateOpen;//Дата открытия вклада
	    Calendar DateClose;// Дата закрытия вклада
	    int ZadanIntervaVipla=0; //задан интервал для выплат или нет
	    int NachPrc=0;// начисление процентов
	    boolean CalenderGoogle;//Добавить или нет в календарь
	    stavka1 st1;
	    stavka2 st2;
	    dop_vznos dop_vz;
    	int Days=0;
    	int Nalog=0;
    	
    Vklad()
    {
    	
    // Build a Vklad only after main_v1.con is set, since the currency names are read from its
    // resources here.
    this.ValutaStr=main_v1.con.getResources().getStringArray(R.array.ValutaM);
    this.NameVkald="";
 	this.SummaVklada=0;
    this.Valuta=0;
 	this.TypeStavka=0;
    this.FixStavka=0;
    this.EffectiveStavka=0;
    
    this.PeriodViplat=0;
    this.ZadanIntervaVipla=0;
    this.NachPrc=0;
    this.Days=0;
    this.Nalog=0;
    this.CalenderGoogle=false;
    // Each new deposit gets its own fresh stavka1, stavka2 and dop_vznos, so no two deposits share
    // them.
    this.st1= new stavka1();
    this.st2= new stavka2();
    this.dop_vz= new dop_vznos();
    }
}
