/*
 * Robolectric tests for the Pro-only paths: the settings screen's password and calendar
 * preferences, the per-deposit calendar toggle in the list's context menu, and the password lock
 * at start. Each test sets MainActivity.isPro before starting through
 * FreeJobsTest.startWithSettings, drives activities, dialogs and menus by hand, and reads results
 * back from shared preferences, toasts and the calendar events URI. Static fields on MainActivity
 * and main_my_vkladi outlive each activity, so free() resets them after every test. Results from
 * the password screen are never delivered automatically; each caller passes them back with
 * receiveResult.
 */
package com.pririvik.calculatorvkladov;

import static com.pririvik.calculatorvkladov.FreeJobsTest.calculate;
import static com.pririvik.calculatorvkladov.FreeJobsTest.deposit;
import static com.pririvik.calculatorvkladov.FreeJobsTest.select;
import static com.pririvik.calculatorvkladov.FreeJobsTest.startWithSettings;
import static com.pririvik.calculatorvkladov.FreeJobsTest.topUp;
import static com.pririvik.calculatorvkladov.FreeJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Password, calendar and the Pro settings: the purchase check is set to paid here, by the tests alone. */
@RunWith(RobolectricTestRunner.class)
public class ProPasswordCalendarTest {

    /**
     * Runs after every test: both fields are static, so without this reset a later test would
     * start with the Pro paths on and with this test's OldFileName.
     */
    @After
    public void free() {
        MainActivity.isPro = false;
        main_my_vkladi.OldFileName = "";
    }

    static Context app() {
        // The application context Robolectric builds for the test; the content resolver and both
        // preference stores used below come from it.
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The default preference store, where the settings screen keeps its keys; writing here before
     * a start is how a test presets them.
     */
    static SharedPreferences settings() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    static preferences openSettings() {
        // setup() takes the activity through create, start and resume, so its preferences exist
        // before findPreference is called.
        return Robolectric.buildActivity(preferences.class).setup().get();
    }

    static void answer(int button) {
        // Clicks one of the DialogInterface.BUTTON_* buttons on the most recent alert dialog, then
        // calls FreeJobsTest.idle before the caller checks the outcome.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        FreeJobsTest.idle();
    }

    /** The password screen, typed into and confirmed; returns its result. */
    static ShadowActivity enterPassword(Intent intent, String password) {
        // Built from the intent the app started for a result, so the screen sees the same extras
        // the app sent.
        enter_password screen = Robolectric.buildActivity(enter_password.class, intent).setup().get();
        type(screen.findViewById(R.id.editPassword), password);
        screen.findViewById(R.id.buttonOkPass).performClick();
        // The shadow exposes the result code and intent the screen set, for the caller to hand
        // back to the requesting activity.
        return shadowOf(screen);
    }

    @Test
    public void pro_settings_list_the_calendars_and_keep_the_chosen_one() throws Exception {
        MainActivity.isPro = true;
        // The two names become the calendars the settings list; the asserts show the first is
        // preselected with value 1.
        startWithSettings(null, false, "Personal", "Work");
        preferences screen = openSettings();
        assertNotNull(screen.findPreference("password"));
        assertNotNull(screen.findPreference("sort"));
        ListPreference calendar = (ListPreference) screen.findPreference("Calendar_Google");
        assertEquals("Personal", calendar.getEntries()[0].toString());
        assertEquals("Work", calendar.getEntries()[1].toString());
        assertEquals("1", calendar.getValue());

        // setValue does not call the change listener, so it is called by hand first; returning
        // true means the change is accepted.
        assertTrue(calendar.getOnPreferenceChangeListener().onPreferenceChange(calendar, "2"));
        calendar.setValue("2");
        assertEquals("Work", calendar.getSummary().toString());
        // A fresh settings screen reads the stored value back, so the choice of calendar 2 and its
        // summary survive reopening.
        calendar = (ListPreference) openSettings().findPreference("Calendar_Google");
        assertEquals("2", calendar.getValue());
        assertEquals("Work", calendar.getSummary().toString());
    }

    @Test
    public void without_calendars_the_calendar_items_are_disabled() throws Exception {
        MainActivity.isPro = true;
        // No calendar names are given, so the calendar query finds nothing.
        startWithSettings(null, false);
        main_my_vkladi list = (main_my_vkladi) Launch.tab("tag0");
        // Adds a deposit named Trip and calculates it, so the list has a row 0 whose menu can be
        // built.
        list.findViewById(R.id.addVk).performClick();
        main_v1.vkald_name_et.setText("Trip");
        calculate((main_v1) Launch.tab("tag1"));
        assertFalse(calendarItem(list, 0).isEnabled());

        preferences screen = openSettings();
        // Every calendar preference is checked; the key is the assert message, so a failure names
        // the one still enabled.
        for (String key : new String[] {"Calendar_Google", "CalendarGoogle_OpenClose", "CalendarGoogle_AddMoney",
                "CalendarGoogle_GetMoney", "CalendarGoogle_GetPrc"}) {
            assertFalse(key, screen.findPreference(key).isEnabled());
        }
    }

    /**
     * Returns "title: description" for each event of one calendar, sorted by dtstart then _id so
     * same-day events keep insertion order; the id is spliced into the selection unquoted, so it
     * must be numeric.
     */
    List<String> events(String calendarId) {
        List<String> found = new ArrayList<String>();
        Cursor cursor = app().getContentResolver().query(Uri.parse("content://com.android.calendar/events"),
                new String[] {"title", "description"}, "calendar_id=" + calendarId, null, "dtstart, _id");
        while (cursor.moveToNext()) found.add(cursor.getString(0) + ": " + cursor.getString(1));
        cursor.close();
        return found;
    }

    /** The list's context menu as the app builds it for a row. */
    static MenuItem calendarItem(main_my_vkladi list, int position) {
        // A new menu per call, so the item's enabled and checked state comes only from the app's
        // onCreateContextMenu.
        ContextMenuBuilder menu = new ContextMenuBuilder(list);
        // The menu info carries no view, the row's position and id 0; the position is what ties
        // the menu to a deposit.
        list.onCreateContextMenu(menu, list.findViewById(R.id.lvSimple), new AdapterView.AdapterContextMenuInfo(null, position, 0));
        // Item 6 is the calendar toggle in every test here.
        return menu.findItem(6);
    }

    static void toggle(main_my_vkladi list, MenuItem shown, int position) {
        // A selectable item with the same id and position, given the checked state the menu
        // showed, so the app acts on the state seen before the tap.
        MenuItem item = ProDepositsTest.menuItem(6, position);
        item.setChecked(shown.isChecked());
        list.onContextItemSelected(item);
    }

    @Test
    public void a_deposit_mirrors_its_operations_into_the_chosen_calendar() throws Exception {
        // The calendar and all four event kinds are committed before the start, so the app reads
        // them when it builds the deposit.
        settings().edit().putString("Calendar_Google", "2").putBoolean("CalendarGoogle_OpenClose", true)
                .putBoolean("CalendarGoogle_AddMoney", true).putBoolean("CalendarGoogle_GetMoney", true)
                .putBoolean("CalendarGoogle_GetPrc", true).commit();
        MainActivity.isPro = true;
        startWithSettings(null, false, "Personal", "Work");
        main_v1 form = (main_v1) Launch.tab("tag1");
        main_my_vkladi list = (main_my_vkladi) Launch.tab("tag0");
        list.findViewById(R.id.addVk).performClick();
        main_v1.vkald_name_et.setText("Trip");
        deposit(form, "100000", "12", 2025, 0, 1, "90");
        select(main_v1.spinner_viplati, 3);
        topUp(form, "1000", 0, 2025, 0, 15);
        topUp(form, "-500", 0, 2025, 1, 10);
        calculate(form);
        // With the toggle still off, a calculation writes no events.
        assertTrue(events("2").isEmpty());

        MenuItem shown = calendarItem(list, 0);
        assertTrue(shown.isEnabled());
        assertFalse(shown.isChecked());
        toggle(list, shown, 0);
        assertTrue(calendarItem(list, 0).isChecked());

        ((ListView) list.findViewById(R.id.lvSimple)).performItemClick(null, 0, 0);
        // After the row click, seven events sorted by date: the opening, the 15 January top-up,
        // interest, the 10 February withdrawal, and the closing last.
        List<String> written = events("2");
        assertEquals(7, written.size());
        assertTrue(written.get(0).startsWith("Trip: Opening 100,000.00"));
        assertTrue(written.get(1).startsWith("Trip: Top-up 1,000.00"));
        assertTrue(written.get(2).startsWith("Trip: Interest 1,024.77"));
        assertTrue(written.get(3).startsWith("Trip: Withdrawal -500.00"));
        assertTrue(written.get(6).startsWith("Trip: Closing"));
        // Calendar 1 stays empty, so events go only to the calendar chosen in settings.
        assertTrue(events("1").isEmpty());

        // a recalculation writes them anew and keeps the toggle on
        calculate(form);
        // Still seven after recalculating, not fourteen, so old events are replaced rather than
        // added again.
        assertEquals(7, events("2").size());
        shown = calendarItem(list, 0);
        assertTrue(shown.isChecked());

        // Toggling off with the item checked deletes every event of the deposit and reports it in
        // a toast.
        toggle(list, shown, 0);
        assertTrue(events("2").isEmpty());
        assertEquals("Events removed from the calendar", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void a_password_is_set_and_deleted_in_settings() throws Exception {
        MainActivity.isPro = true;
        startWithSettings(null, false);
        preferences screen = openSettings();
        Preference password = screen.findPreference("password");
        // With no password stored, the click opens a dialog whose positive answer starts the
        // password screen for a result.
        password.getOnPreferenceClickListener().onPreferenceClick(password);
        answer(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        ShadowActivity entered = enterPassword(request.intent, "1234");
        shadowOf(screen).receiveResult(request.intent, entered.getResultCode(), entered.getResultIntent());
        // The password lives in its own PasswordPrefs store as an on flag and the text itself.
        SharedPreferences stored = app().getSharedPreferences("PasswordPrefs", Context.MODE_PRIVATE);
        assertTrue(stored.getBoolean("PasswordAccess", false));
        assertEquals("1234", stored.getString("Password", ""));
        assertEquals("Password set", ShadowToast.getTextOfLatestToast());

        // With a password set, the same click asks to delete it; yes clears the flag and stores an
        // empty password.
        password.getOnPreferenceClickListener().onPreferenceClick(password);
        assertEquals("Delete the password?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(stored.getBoolean("PasswordAccess", false));
        assertEquals("", stored.getString("Password", ""));
    }

    /** Starts with a password stored; returns the request for the password screen. */
    static ShadowActivity.IntentForResult startLocked() throws Exception {
        // Stored before the start, so MainActivity asks for the password on launch.
        app().getSharedPreferences("PasswordPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean("PasswordAccess", true).putString("Password", "1234").commit();
        MainActivity.isPro = true;
        startWithSettings(null, false);
        // The launch starts the password screen for a result; the assert checks its class.
        ShadowActivity.IntentForResult request = shadowOf(Launch.main.get()).getNextStartedActivityForResult();
        assertEquals(enter_password.class.getName(), request.intent.getComponent().getClassName());
        return request;
    }

    /** Starts locked with a deposit amount typed, and answers the password screen. */
    static MainActivity unlockWith(String password) throws Exception {
        ShadowActivity.IntentForResult request = startLocked();
        // 5000 is typed first, so the tests can tell whether unlocking keeps the field or resets
        // it.
        main_v1.Edit1.setText("5000");
        ShadowActivity entered = enterPassword(request.intent, password);
        shadowOf(Launch.main.get()).receiveResult(request.intent, entered.getResultCode(), entered.getResultIntent());
        return Launch.main.get();
    }

    @Test
    public void the_right_password_lets_the_app_on() throws Exception {
        // The right password keeps MainActivity open with the typed amount untouched.
        assertFalse(unlockWith("1234").isFinishing());
        assertEquals("5000", main_v1.Edit1.getText().toString());
    }

    @Test
    public void an_empty_entry_is_asked_again() throws Exception {
        ShadowActivity.IntentForResult request = startLocked();
        enter_password screen = Robolectric.buildActivity(enter_password.class, request.intent).setup().get();
        // OK with an empty field only shows a toast and leaves the screen open for another try.
        screen.findViewById(R.id.buttonOkPass).performClick();
        assertEquals("Enter the password", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void a_wrong_password_or_back_clears_and_closes() throws Exception {
        // A wrong password finishes MainActivity and resets the amount to 1000.
        assertTrue(unlockWith("0000").isFinishing());
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertEquals("1000", main_v1.Edit1.getText().toString());

        ShadowActivity.IntentForResult request = startLocked();
        main_v1.Edit1.setText("5000");
        ActivityController<enter_password> screen = Robolectric.buildActivity(enter_password.class, request.intent).setup();
        // Back sets RESULT_CANCELED and no result intent, which the app treats like a wrong
        // password.
        screen.get().onBackPressed();
        shadowOf(Launch.main.get()).receiveResult(request.intent, shadowOf(screen.get()).getResultCode(), null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen.get()).getResultCode());
        assertTrue(Launch.main.get().isFinishing());
        assertEquals("1000", main_v1.Edit1.getText().toString());
    }
}
