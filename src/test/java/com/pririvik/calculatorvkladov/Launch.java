/*
 * Does for the tests what the device does at launch. It registers a calendar content provider with
 * the given calendar names and builds MainActivity through its whole start. Then it builds one
 * activity for each tab spec MainActivity registered, from that spec's own intent. The controllers
 * stay in static fields, so test classes reach the tab activities with tab(tag) and run a return
 * to the app with comeBack. start_and_print is a test of its own that writes the title, the tab
 * labels and the visible texts of the shown tab.
 */
package com.pririvik.calculatorvkladov;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import calendarstub.CalendarProvider;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: does the host's part and no more. It registers the device's calendar (the stand-in
 * in stubs/) with one calendar, builds MainActivity, starts the activity of each tab it added,
 * as Android's TabHost would, and prints what the screen shows.
 * Run: mvn -B -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /** The tab activities by tag, in the order Android's TabHost starts them. */
    static final Map<String, ActivityController<? extends Activity>> tabs = new LinkedHashMap<String, ActivityController<? extends Activity>>();
    /**
     * The controller of the latest launch; each start replaces it.
     */
    static ActivityController<MainActivity> main;

    static CalendarProvider registerCalendar(String... names) {
        // Registers the provider under its authority; every name becomes one calendar row, and
        // with no names the provider is there but holds no calendars.
        CalendarProvider calendar = Robolectric.setupContentProvider(CalendarProvider.class, CalendarProvider.AUTHORITY);
        for (String name : names) {
            ContentValues values = new ContentValues();
            values.put("name", name);
            calendar.insert(Uri.parse("content://com.android.calendar/calendars"), values);
        }
        return calendar;
    }

    @SuppressWarnings("unchecked")
    static MainActivity start() throws ClassNotFoundException {
        // setup() takes the activity through create, start and resume, so MainActivity.tabHost
        // holds its specs when the loop below reads them.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Cleared so a second start in the same test keeps no controller of the first launch.
        tabs.clear();
        // The LinkedHashMap keeps this order, and comeBack later resumes the tabs in it. A tag
        // with no spec, such as "tag0" in the free edition, is skipped.
        for (String tag : new String[] {"tag1", "tag2", "tag0"}) {
            TabHost.TabSpec spec = shadowOf(MainActivity.tabHost).getSpecByTag(tag);
            if (spec == null) continue;
            Intent intent = shadowOf(spec).getContentAsIntent();
            // The class is resolved from the component name in the spec's intent; the cast is
            // unchecked because Class.forName returns a raw class.
            Class<? extends Activity> tabClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            tabs.put(tag, Robolectric.buildActivity(tabClass, intent).setup());
        }
        // Runs the work the new activities posted, so callers see finished views.
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    /** The user comes back to the app: MainActivity and its tab activities are stopped and started again. */
    static void comeBack() {
        // Pause, stop, restart, start and resume, with no destroy: the same instances come back,
        // for MainActivity first and then for each tab.
        main.pause().stop().restart().start().resume();
        for (ActivityController<? extends Activity> tab : tabs.values()) tab.pause().stop().restart().start().resume();
    }

    static Activity tab(String tag) {
        // Throws a NullPointerException for a tag this launch did not start, such as "tag0" in the
        // free edition.
        return tabs.get(tag).get();
    }

    @Test
    public void start_and_print() throws Exception {
        registerCalendar("Personal");
        MainActivity main = start();
        System.out.println("Title: " + main.getTitle());
        StringBuilder labels = new StringBuilder();
        // Tags with no spec are left out of the printed labels.
        for (String tag : new String[] {"tag0", "tag1", "tag2"}) {
            TabHost.TabSpec spec = shadowOf(MainActivity.tabHost).getSpecByTag(tag);
            if (spec != null) labels.append(" [").append(shadowOf(spec).getIndicatorLabel()).append("]");
        }
        System.out.println("Tabs:" + labels);
        System.out.println("Shown tab: " + MainActivity.tabHost.getCurrentTabTag());
        // Prints from the content root of the shown tab's activity.
        print(tab(MainActivity.tabHost.getCurrentTabTag()).findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Spinners are tested first: a spinner is a ViewGroup, not a TextView, and would otherwise
        // be walked child by child. One with no selected item falls to the ViewGroup branch.
        if (view instanceof Spinner && ((Spinner) view).getSelectedItem() != null) {
            System.out.println("  (" + ((Spinner) view).getSelectedItem() + ")");
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint between underscores; a view with neither text nor
            // hint prints nothing.
            if (text.getText().length() > 0) System.out.println("  " + text.getText());
            else if (text.getHint() != null) System.out.println("  _" + text.getHint() + "_");
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
