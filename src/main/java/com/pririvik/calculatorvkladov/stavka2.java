package com.pririvik.calculatorvkladov;

import java.util.ArrayList;

/**
 * Parallel lists of day count and rate; count equals their size, and an index beyond it throws.
 */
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
		days.add(Integer.valueOf(Days));
		prc.add(Float.valueOf(Prc));
		count++;
	}
	
	int getDays(int index){
		return days.get(index).intValue(); 
	}
	
	float getPrc(int index){
		return prc.get(index).floatValue(); 
	}
}
