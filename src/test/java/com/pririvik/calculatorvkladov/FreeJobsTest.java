package com.pririvik.calculatorvkladov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The free jobs, run through MainActivity and its tabs as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class FreeJobsTest {

    MainActivity main;
    main_v1 form;

    @Before
    public void start() throws Exception {
        MainActivity.isPro = false;
        Launch.registerCalendar("Personal");
        main = Launch.start();
        form = (main_v1) Launch.tabs.get("tag1");
    }

    /** Picks a date in the picker that the button opens, as a user does. */
    static void pickDate(main_v1 form, int buttonId, int year, int month, int day) {
        form.findViewById(buttonId).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).getOnDateSetListenerCallback().onDateSet(dialog.getDatePicker(), year, month, day);
    }

    static void type(main_v1 form, int fieldId, String text) {
        ((EditText) form.findViewById(fieldId)).setText(text);
    }

    static void calculate(main_v1 form) {
        form.findViewById(R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start_shows_free_title_two_tabs_and_banner() {
        assertEquals("Deposit calculator Free", main.getTitle().toString());
        assertNull(shadowOf(MainActivity.tabHost).getSpecByTag("tag0"));
        assertEquals("Deposit", shadowOf(shadowOf(MainActivity.tabHost).getSpecByTag("tag1")).getIndicatorLabel());
        assertEquals("Result", shadowOf(shadowOf(MainActivity.tabHost).getSpecByTag("tag2")).getIndicatorLabel());
        assertEquals("tag1", MainActivity.tabHost.getCurrentTabTag());
        LinearLayout root = (LinearLayout) main.findViewById(R.id.activity_main);
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof AdView);
    }

    @Test
    public void fixed_rate_paid_at_the_end_fills_the_result_tab() {
        pickDate(form, R.id.dateBegin, 2025, 1, 1);
        type(form, R.id.edit1, "100000");
        main_v1.proc_st.setText("10");
        type(form, R.id.edit3, "365");
        calculate(form);

        assertEquals("10,000.00 USD", main_v2.resultViewPrc.getText().toString());
        assertEquals("110,000.00 USD", main_v2.resultViewAll.getText().toString());
        assertEquals("365 days", main_v2.resultViewSrokVk.getText().toString());
        assertEquals("02.01.2026", main_v1.dateEnd.getText().toString());
        assertEquals(1, MainActivity.tabHost.getCurrentTab());
    }
}
