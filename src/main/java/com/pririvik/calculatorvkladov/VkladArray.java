/*
 * Keeps five static lists, one per stored value kind, shared process-wide by all code in the
 * package without any instance.
 */
package com.pririvik.calculatorvkladov;

import java.util.ArrayList;

class VkladArray {
	//для сохранения значений массива
    static ArrayList<String> nameVklad=new ArrayList<String> ();
    static ArrayList<String> namePrc=new ArrayList<String> ();
    static ArrayList<String> nameValuta=new ArrayList<String> ();
    static ArrayList<String> nameDate=new ArrayList<String> ();
    /**
     * The only list holding Integer values rather than strings.
     */
    static ArrayList<Integer> picVklad=new ArrayList<Integer> ();
}
