/*
 * Stores float amount and percentage pairs in two private parallel lists that add keeps the same
 * length, with count equal to pairs added.
 */
package com.pririvik.calculatorvkladov;

import java.util.ArrayList;

class stavka1 {
	private ArrayList<Float> 	sum						= 	new ArrayList<Float>();
	private ArrayList<Float>	prc 					= 	new ArrayList<Float>();
	int 						count;
	
	stavka1()
	{
		sum.clear();
		prc.clear();
		count			=	0;
	}
	
	//добавить строку
	void add(float Sum, float Prc){
		sum.add(Sum);
		prc.add(Prc);
		count++;
	}
	
	float getSum(int index){
		return sum.get(index); 
	}
	
	float getPrc(int index){
		return prc.get(index); 
	}
}
