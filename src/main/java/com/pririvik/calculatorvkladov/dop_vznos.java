/*
 * Holds extra deposit contributions as three parallel lists, one entry per contribution with its
 * period, amount and date; add appends to all three at once and count tracks their shared length.
 */
package com.pririvik.calculatorvkladov;

import java.util.ArrayList;
import java.util.Calendar;

class dop_vznos {

  private ArrayList<Integer> periodich = new ArrayList<Integer>();
  private ArrayList<Float>   sum       = new ArrayList<Float>();
  private ArrayList<Calendar> date     = new ArrayList<Calendar>();
  int                        count;

  dop_vznos() {
   periodich.clear();
   sum.clear();
   date.clear();
   count = 0;
  }

  void add ( int Periodich, float Sum, Calendar Date ) {
   periodich.add(Periodich);
   sum.add(Sum);
   date.add(Date);
   count++;
  }

  int getPeriodich (int index) { return periodich.get(index); }
  float getSum (int index) { return sum.get(index); }
  Calendar getDate (int index) { return date.get(index); }

}
