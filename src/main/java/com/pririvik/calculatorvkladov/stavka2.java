/*
 * Stores day count and float percentage pairs in two private parallel lists that add keeps the
 * same length, with count equal to pairs added.
 */
package com.pririvik.calculatorvkladov;

import java.util.ArrayList;

class stavka2 {
	private ArrayList<Integer> 	days 				= 	new ArrayList<Integer>();
	private ArrayList<Float>	prc 				= 	new ArrayList<Float>();
	int 						count;
	
	stavka2()
	{
		days.clear();
		prc.clear();
		count			=	0;
	}
	
	//добавить строку
	void add(int Days, float Prc){
		days.add(Days);
		prc.add(Prc);
		count++;
	}
	
	int getDays(int index){
		return days.get(index); 
	}
	
	float getPrc(int index){
		return prc.get(index); 
	}
}
