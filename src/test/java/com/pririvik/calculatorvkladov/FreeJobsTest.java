/*
 * Runs the free edition's user jobs through MainActivity and its tab activities under Robolectric.
 * Each test starts from the launch in start, takes the deposit form from the "tag1" tab, fills it
 * with the static helpers and presses calculate. It then reads the answers from the static views
 * of main_v2 and main_v1. The helpers are static so CalculationRulesTest and ProDepositsTest
 * import them too. The form, result and list tabs share state only through those statics, which is
 * why startWithSettings clears some of them and why select and calculate run the main looper
 * before anything is asserted.
 */
package com.pririvik.calculatorvkladov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.ads.AdView;

import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The free jobs, run through MainActivity and its tabs as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class FreeJobsTest {

    /**
     * The activity of the current launch; russian_shows_day_first_dates_and_roubles replaces it
     * with a second launch.
     */
    MainActivity main;
    /**
     * The "tag1" tab's activity; every helper finds its views through it or through main_v1's
     * statics.
     */
    main_v1 form;

    /**
     * Runs before every test, so each begins with a new launch: no language or tax written and no
     * calendar rows, since the varargs are empty.
     */
    @Before
    public void start() throws Exception {
        main = startWithSettings(null, false);
        form = (main_v1) Launch.tab("tag1");
    }

    /**
     * Starts the app as Launch does, after the settings a user could have saved, with the given
     * calendars on the device. The statics that a new process would start empty are reset first.
     */
    static MainActivity startWithSettings(String language, boolean tax, String... calendars) throws Exception {
        // Clearing the id lists first means tier(form, 0, ...) and id_vznos.get(size - 1) can only
        // reach rows and blocks made by this launch, never views of an earlier activity.
        main_v1.id_stavka.clear();
        main_v1.id_vznos.clear();
        main_v1.positionOldZadanIter = -1;
        main_v1.viplati_Days_edit = null;
        // With a null language and tax off nothing is written at all; a null language stored
        // beside tax true is saved as "default". commit() writes at once, so MainActivity reads
        // these values when Launch.start builds it.
        if (language != null || tax) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("language", language == null ? "default" : language)
                    .putBoolean("NalogChekBox", tax).commit();
        }
        // The calendar provider is registered before the activity is built; with no names it is
        // registered but holds no calendars.
        Launch.registerCalendar(calendars);
        return Launch.start();
    }

    /**
     * Runs every task queued on the main looper, so callbacks the framework posts rather than
     * calls at once have happened before a test reads the views.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a date in the picker that the button opens, as a user does. */
    static void pickDate(View button, int year, int month, int day) {
        // The listener is called directly with the numbers, not through the picker's buttons. The
        // month is zero-based as in Calendar: 2025, 1, 1 is 1 February and shows as "02.01.2025"
        // in English and "01.02.2025" in Russian.
        button.performClick();
        // Assumes the click opened a DatePickerDialog; any other dialog ends in a
        // ClassCastException here.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).getOnDateSetListenerCallback().onDateSet(dialog.getDatePicker(), year, month, day);
    }

    /**
     * setText runs the field's text watchers as typing would, which is how typing a term moves the
     * end date at once.
     */
    static void type(View field, String text) {
        ((EditText) field).setText(text);
    }

    /** Types a rate row: from what amount or day, and its rate. */
    static void tier(main_v1 form, int row, String from, String rate) {
        // A rate row's fields sit at fixed offsets from the row id kept in id_stavka: +2 is the
        // amount or day it starts from, +3 its rate. Row numbers follow the order the rows were
        // added in.
        type(form.findViewById(main_v1.id_stavka.get(row) + 2), from);
        type(form.findViewById(main_v1.id_stavka.get(row) + 3), rate);
    }

    /**
     * After setSelection the looper is run so the spinner's item-selected listener has changed the
     * form before the caller goes on.
     */
    static void select(View spinner, int position) {
        ((Spinner) spinner).setSelection(position);
        idle();
    }

    /**
     * Works for EditText and Button views as well, since both are TextViews.
     */
    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Types a deposit opened on the given date for the given days at a fixed rate. */
    static void deposit(main_v1 form, String amount, String rate, int year, int month, int day, String days) {
        // The begin date is picked first and the term typed last, so the end date worked out from
        // the term starts from the date just picked. The rate goes to the static proc_st, the
        // form's fixed-rate field.
        pickDate(form.findViewById(R.id.dateBegin), year, month, day);
        type(form.findViewById(R.id.edit1), amount);
        main_v1.proc_st.setText(rate);
        type(form.findViewById(R.id.edit3), days);
    }

    /** Adds a top-up (a negative sum withdraws) with its periodicity and date. */
    static void topUp(main_v1 form, String sum, int periodicity, int year, int month, int day) {
        // The new block's id is the last one in id_vznos. From it, +2 is the periodicity spinner,
        // +3 the sum, +4 the date label and +5 the date button; the id itself is the block's
        // remove control.
        form.findViewById(R.id.dop_vznos_btn).performClick();
        int minus = main_v1.id_vznos.get(main_v1.id_vznos.size() - 1);
        select(form.findViewById(minus + 2), periodicity);
        type(form.findViewById(minus + 3), sum);
        pickDate(form.findViewById(minus + 5), year, month, day);
    }

    /**
     * The click fills main_v2's statics and switches to the result tab; idling lets that posted
     * work finish before any assertion.
     */
    static void calculate(main_v1 form) {
        form.findViewById(R.id.button1).performClick();
        idle();
    }

    @Test
    public void start_shows_free_title_two_tabs_and_banner() {
        // The free launch registers no "tag0" spec, so only the deposit and result tabs exist.
        assertEquals("Deposit calculator Free", main.getTitle().toString());
        assertNull(shadowOf(MainActivity.tabHost).getSpecByTag("tag0"));
        assertEquals("Deposit", shadowOf(shadowOf(MainActivity.tabHost).getSpecByTag("tag1")).getIndicatorLabel());
        assertEquals("Result", shadowOf(shadowOf(MainActivity.tabHost).getSpecByTag("tag2")).getIndicatorLabel());
        assertEquals("tag1", MainActivity.tabHost.getCurrentTabTag());
        LinearLayout root = (LinearLayout) main.findViewById(R.id.activity_main);
        // The banner is added as the last child of the root layout, below both tabs.
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof AdView);
    }

    @Test
    public void fixed_rate_paid_at_the_end_fills_the_result_tab() {
        // 100000 at 10 % for 365 of 365 days gives 100000 × 0.10 = 10000 interest and 110000 in
        // all. 1 February 2025 plus 365 days ends on 1 February 2026, shown month first as
        // "02.01.2026".
        deposit(form, "100000", "10", 2025, 1, 1, "365");
        calculate(form);

        assertEquals("10,000.00 USD", main_v2.resultViewPrc.getText().toString());
        assertEquals("110,000.00 USD", main_v2.resultViewAll.getText().toString());
        assertEquals("100,000.00 USD", main_v2.resultViewVlojeniya.getText().toString());
        assertEquals("10.00 %", main_v2.resultViewStavka.getText().toString());
        assertEquals("365 days", main_v2.resultViewSrokVk.getText().toString());
        assertEquals("02.01.2026", text(main_v1.dateEnd));
        // header, opening, interest, closing
        assertEquals(4, main_v2.tableTL_res2.getChildCount());
        // Index 1 is the result tab, opened by the calculation.
        assertEquals(1, MainActivity.tabHost.getCurrentTab());
    }

    @Test
    public void turning_the_phone_keeps_the_form_in_use() {
        // A copy of the current configuration turned to landscape. assertSame shows the controller
        // kept the same activity instance rather than building a new one, so the statics still
        // point at live views.
        Configuration landscape = new Configuration(main.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        Launch.main.configurationChange(landscape);
        assertSame(main, Launch.main.get());

        deposit(form, "100000", "10", 2025, 1, 1, "365");
        // The second child of stavka_ll2 is the rate field: typing 12 there gives 100000 × 0.12 =
        // 12000.
        type(main_v1.stavka_ll2.getChildAt(1), "12");
        calculate(form);
        assertEquals("12,000.00 USD", main_v2.resultViewPrc.getText().toString());
    }

    @Test
    public void the_form_opened_again_in_the_same_process_has_its_rate_field() throws Exception {
        // the user leaves with Back; the process stays, and so do the statics
        Launch.main.pause().stop().destroy();
        // This start does not go through startWithSettings, so the statics keep their old values.
        // A 12000 result shows that stavka_ll2 now points at the new form's rate field and not at
        // the destroyed one's.
        Launch.start();
        form = (main_v1) Launch.tab("tag1");
        deposit(form, "100000", "10", 2025, 1, 1, "365");
        type(main_v1.stavka_ll2.getChildAt(1), "12");
        calculate(form);
        assertEquals("12,000.00 USD", main_v2.resultViewPrc.getText().toString());
    }

    @Test
    public void amount_tiers_are_added_removed_and_used() {
        // Position 1 switches to the amount table with one row; each click on the add view adds a
        // row, and clicking a row's own id removes that row.
        select(form.findViewById(R.id.spinner_type_st), 1);
        assertEquals(1, main_v1.id_stavka.size());
        View add = main_v1.stavka_add_ll.getChildAt(0);
        add.performClick();
        add.performClick();
        assertEquals(3, main_v1.id_stavka.size());
        form.findViewById(main_v1.id_stavka.get(2)).performClick();
        assertEquals(2, main_v1.id_stavka.size());

        // Tiers from 0 at 5 % and from 100000 at 8 %. 150000 reaches the second tier: 150000 ×
        // 0.08 = 12000. 60000 stays in the first: 60000 × 0.05 = 3000, 63000 in all.
        tier(form, 0, "0", "5");
        tier(form, 1, "100000", "8");
        pickDate(form.findViewById(R.id.dateBegin), 2025, 1, 1);
        type(form.findViewById(R.id.edit1), "150000");
        type(form.findViewById(R.id.edit3), "365");
        calculate(form);
        assertEquals("12,000.00 USD", main_v2.resultViewPrc.getText().toString());
        // below the next tier, the tier from 0 applies
        type(form.findViewById(R.id.edit1), "60000");
        calculate(form);
        assertEquals("3,000.00 USD", main_v2.resultViewPrc.getText().toString());
        assertEquals("63,000.00 USD", main_v2.resultViewAll.getText().toString());

        // the last row stays
        form.findViewById(main_v1.id_stavka.get(1)).performClick();
        // Removing the only row that is left is refused, so one row remains.
        form.findViewById(main_v1.id_stavka.get(0)).performClick();
        assertEquals(1, main_v1.id_stavka.size());
    }

    @Test
    public void top_up_block_is_added_relabelled_clamped_and_removed() {
        // A new block's date starts at the deposit's begin date, 1 February 2025.
        pickDate(form.findViewById(R.id.dateBegin), 2025, 1, 1);
        type(form.findViewById(R.id.edit3), "365");
        form.findViewById(R.id.dop_vznos_btn).performClick();
        int minus = main_v1.id_vznos.get(0);
        assertEquals("02.01.2025", text(form.findViewById(minus + 5)));

        // Periodicity 1 renames the label to "First payment date"; periodicity 0 gives back
        // "Date".
        select(form.findViewById(minus + 2), 1);
        assertEquals("First payment date", text(form.findViewById(minus + 4)));
        select(form.findViewById(minus + 2), 0);
        assertEquals("Date", text(form.findViewById(minus + 4)));

        // 1 January 2024 lies before the term, so the date stays at the begin date and a toast
        // explains why; 1 August 2025 lies inside the 365 days and is taken.
        pickDate(form.findViewById(minus + 5), 2024, 0, 1);
        assertEquals("02.01.2025", text(form.findViewById(minus + 5)));
        assertEquals("The date must fall within the deposit term", ShadowToast.getTextOfLatestToast());
        pickDate(form.findViewById(minus + 5), 2025, 7, 1);
        assertEquals("08.01.2025", text(form.findViewById(minus + 5)));

        // The block's own id is its remove control; removing it empties id_vznos.
        form.findViewById(minus).performClick();
        assertTrue(main_v1.id_vznos.isEmpty());
    }

    @Test
    public void dates_and_days_keep_each_other_in_step() {
        // From 1 January to 1 March 2025 is 31 + 28 = 59 days. Typing 31 sets the end to 1
        // February; a begin of 1 June, after that end, sets the end equal to the begin and the
        // term to 0.
        pickDate(form.findViewById(R.id.dateBegin), 2025, 0, 1);
        pickDate(form.findViewById(R.id.dateEnd), 2025, 2, 1);
        assertEquals("59", text(form.findViewById(R.id.edit3)));
        type(form.findViewById(R.id.edit3), "31");
        assertEquals("02.01.2025", text(main_v1.dateEnd));
        // a begin after the end drags the end along
        pickDate(form.findViewById(R.id.dateBegin), 2025, 5, 1);
        assertEquals("06.01.2025", text(main_v1.dateEnd));
        assertEquals("0", text(form.findViewById(R.id.edit3)));

        // across the change to summer time, where that day has 23 hours
        TimeZone zone = TimeZone.getDefault();
        // March 1 to 31 still counts 30 days, so the hour lost that night does not cut the count
        // by one. The finally block puts the old time zone back for the tests that follow.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            pickDate(form.findViewById(R.id.dateBegin), 2025, 2, 1);
            pickDate(form.findViewById(R.id.dateEnd), 2025, 2, 31);
            assertEquals("30", text(form.findViewById(R.id.edit3)));
            assertEquals("03.31.2025", text(main_v1.dateEnd));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void end_past_2100_is_clamped_with_a_toast() {
        // 27741 days from 1 February 2025 would pass the limit by 15 days, so the end is set to 31
        // December 2100 and the term to 27741 − 15 = 27726.
        pickDate(form.findViewById(R.id.dateBegin), 2025, 1, 1);
        // 15.01.2101
        type(form.findViewById(R.id.edit3), "27741");
        assertEquals("12.31.2100", text(main_v1.dateEnd));
        assertEquals("27726", text(form.findViewById(R.id.edit3)));
        assertEquals("The end date cannot be later than 31.12.2100", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void help_shows_the_hint() {
        form.findViewById(R.id.helpBtn).performClick();
        // The toast text is compared with the string resource itself, so the check follows any
        // change in wording.
        assertEquals(form.getString(R.string.msg_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menu_clear_settings_about_buy_and_exit() {
        // The menu is built and prepared as the activity would; the buy item is visible in the
        // free edition.
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        main.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.payPro).isVisible());

        // Amount, rate, payouts, a top-up block and a result are set first, so the clear item has
        // something to reset in each part: defaults 1000, 10.00 and 365, no blocks, an empty
        // result table and the deposit tab, index 0.
        deposit(form, "5000", "7", 2025, 1, 1, "100");
        select(form.findViewById(R.id.spinner_viplati), 3);
        form.findViewById(R.id.dop_vznos_btn).performClick();
        calculate(form);
        shadowOf(main).clickMenuItem(R.id.ClrBtn);
        assertEquals("1000", text(form.findViewById(R.id.edit1)));
        assertEquals("10.00", text(main_v1.proc_st));
        assertEquals(0, main_v1.spinner_viplati.getSelectedItemPosition());
        assertTrue(main_v1.id_vznos.isEmpty());
        assertEquals("", text(main_v2.resultViewAll));
        assertEquals(0, main_v2.tableTL_res2.getChildCount());
        assertEquals("365", text(form.findViewById(R.id.edit3)));
        assertEquals(0, MainActivity.tabHost.getCurrentTab());

        // getNextStartedActivity takes the started intents in order, so each menu click is checked
        // against the intent it started itself.
        shadowOf(main).clickMenuItem(R.id.payPro);
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market", market.getData().getScheme());
        shadowOf(main).clickMenuItem(R.id.setting);
        assertEquals(preferences.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.about);
        assertEquals(Activity_about.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.exit);
        // The exit item finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void settings_keep_free_items_and_apply_the_tax_option() {
        // The free settings screen lacks the password, sort and second-category items.
        preferences settings = Robolectric.buildActivity(preferences.class).setup().get();
        assertNull(settings.findPreference("password"));
        assertNull(settings.findPreference("sort"));
        assertNull(settings.findPreference("PreferenceCat2"));

        ListPreference language = (ListPreference) settings.findPreference("language");
        // The listener accepts the new language and asks with a dialog whether to restart now.
        assertTrue(language.getOnPreferenceChangeListener().onPreferenceChange(language, "ru"));
        AlertDialog restart = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The language changes after a restart. Restart now?", shadowOf(restart).getMessage().toString());

        // The tax row on the result tab and the tax spinner on the form stay hidden until the
        // checkbox is set. They show once the app comes back to the foreground, which comeBack
        // plays through.
        View taxRow = Launch.tab("tag2").findViewById(R.id.tableRowNalog);
        View taxSpinner = form.findViewById(R.id.LinearLayout_nalog);
        assertEquals(View.GONE, taxRow.getVisibility());
        ((CheckBoxPreference) settings.findPreference("NalogChekBox")).setChecked(true);
        Launch.comeBack();
        assertEquals(View.VISIBLE, taxRow.getVisibility());
        assertEquals(View.VISIBLE, taxSpinner.getVisibility());
    }

    @Test
    public void about_shows_the_version_and_a_link() {
        // The link text carries exactly one URLSpan, and LinkMovementMethod makes it react to
        // taps.
        Activity_about about = Robolectric.buildActivity(Activity_about.class).setup().get();
        assertEquals("Free version 1.0\n", text(about.findViewById(R.id.app_version)));
        TextView link = (TextView) about.findViewById(R.id.linkGP);
        assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
        assertEquals(1, ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class).length);
    }

    @Test
    public void russian_shows_day_first_dates_and_roubles() throws Exception {
        // A Russian launch selects currency position 4, shown as RUB, and writes dates day first.
        main = startWithSettings("ru", false);
        form = (main_v1) Launch.tab("tag1");
        assertEquals(4, main_v1.spinner_val.getSelectedItemPosition());
        pickDate(form.findViewById(R.id.dateBegin), 2025, 1, 1);
        assertEquals("01.02.2025", text(main_v1.dateBegin));
        type(form.findViewById(R.id.edit3), "30");
        topUp(form, "1000", 0, 2025, 1, 11);
        calculate(form);
        assertTrue(text(main_v2.resultViewAll).endsWith(" RUB"));
        // header, opening, top-up on 11.02.2025, interest, closing
        TextView topUpDate = (TextView) ((android.view.ViewGroup) main_v2.tableTL_res2.getChildAt(2)).getChildAt(0);
        // Row 2 of the table, after the header and the opening, is the top-up, and its first cell
        // holds the date in day-first order.
        assertEquals("11.02.2025", text(topUpDate));
    }
}
