/*
 * Reads the device's calendars and adds or removes all-day events through the Android calendar
 * content provider. The constructor fills parallel arrays of calendar ids and names, keeping only
 * calendars that have a name, and getSizeCalendar holds their count; the event methods take one of
 * those ids.
 */
package com.pririvik.calculatorvkladov;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.Calendar;
import java.util.TimeZone;

public class calendar_Google {

  /**
   * Index i in the id and name arrays describes the same calendar; both stay null when the
   * provider returns no rows.
   */
  public String[] getArrayCalendar_Id;
  public String[] getArrayCalendar_Name;

  Context context;
  public int getSizeCalendar;

  calendar_Google (Context con) {
    context = con;
    getArrayCalendarName();
}

  /**
   * Removes every event in the given calendar whose title equals title exactly; the result is true
   * in every case.
   */
  public boolean DeleteEventCalendar( int ID_Calendar, String title) {
  Cursor cursor;
  Uri event = Uri.parse("content://com.android.calendar/events");
  String arrOfStr[] = new String[] {"_id","title"};
  cursor = context.getContentResolver().query(event, arrOfStr, "calendar_id="+ID_Calendar, null, null);
  while(cursor.moveToNext()) {
    if (cursor.getString(1) != null && cursor.getString(1).equals(title)) {
            context.getContentResolver().delete(ContentUris.withAppendedId(event, cursor.getLong(0)), null, null);
        }
     }
  cursor.close();
  return true;
  }

  public boolean setEventCalendar( int ID_Calendar, String title, String description, int color, Calendar dateEvent ) {
  ContentResolver cr = context.getContentResolver();
  boolean result = true;
  try {
     ContentValues cv = new ContentValues();
     cv.put("calendar_id",ID_Calendar);
     cv.put("eventTimezone", TimeZone.getDefault().getID());
     cv.put("title", title);
     cv.put("description", description);
     cv.put("allDay",1)	;
     cv.put("eventColor",color) ;
     // Adding the zone offset keeps the local calendar date, e.g. local midnight at UTC+3 is 21:00
     // UTC the day before and becomes 00:00 UTC on the intended date; start and end are equal.
     cv.put("dtstart", dateEvent.getTimeInMillis() + dateEvent.getTimeZone().getOffset(dateEvent.getTimeInMillis()));
     cv.put("dtend", dateEvent.getTimeInMillis() + dateEvent.getTimeZone().getOffset(dateEvent.getTimeInMillis()));
     cr.insert(Uri.parse("content://com.android.calendar/events"), cv);
  }
  catch (Exception e) { result = false;}
  return result;
 }

  /**
   * Two passes: the first copies every row and counts those with a name, the second packs the
   * named ones into arrays of exactly that size. Rows (1,a), (2,null), (3,b) give ids 1 and 3,
   * names a and b, and getSizeCalendar 2.
   */
  private void getArrayCalendarName() {
    ContentResolver cr = context.getContentResolver();
    String arrOfStr[] = new String[] {"_id","name"};
    Cursor cursor = cr.query(Uri.parse("content://com.android.calendar/calendars"), arrOfStr, null, null, null);
    if (cursor.moveToFirst()) {
        getSizeCalendar = cursor.getCount();
        String temp_getArrayCalendar_Id[] = new String[getSizeCalendar];
        String temp_getArrayCalendar_Name[] = new String[getSizeCalendar];
        int c_temp = 0;
        for ( int i=0; i<getSizeCalendar; i++) {
           temp_getArrayCalendar_Id[i] = cursor.getString(0);
           if (cursor.getString(1) != null) {
              temp_getArrayCalendar_Name[i]= cursor.getString(1); c_temp++;}
        cursor.moveToNext();
        }
    getArrayCalendar_Id = new String[c_temp];
    getArrayCalendar_Name = new String[c_temp];
     int i,c;
     for ( i=0,c=0; i<getSizeCalendar; i++) {
         if ( temp_getArrayCalendar_Name[i] != null) {
           getArrayCalendar_Id[c] = temp_getArrayCalendar_Id[i];
           getArrayCalendar_Name[c] = temp_getArrayCalendar_Name[i];
           c++;}
     }
    getSizeCalendar = c_temp;
    }
   cursor.close();
  }
}
