/*
 * Runs the Pro deposit list, the "tag0" tab, under Robolectric. Each test sets MainActivity.isPro
 * before the launch, so the list tab exists. Calculating a named deposit writes an XML file named
 * after it into main_my_vkladi.workDir, and the list reads those files back. The tests work the
 * list through its add button, its context menu, the picture picker and the sort setting. After
 * writing files or settings they call Launch.comeBack so the list reads them again, and the @After
 * method puts the shared statics back for later tests.
 */
package com.pririvik.calculatorvkladov;

import static com.pririvik.calculatorvkladov.FreeJobsTest.calculate;
import static com.pririvik.calculatorvkladov.FreeJobsTest.deposit;
import static com.pririvik.calculatorvkladov.FreeJobsTest.startWithSettings;
import static com.pririvik.calculatorvkladov.FreeJobsTest.text;
import static com.pririvik.calculatorvkladov.FreeJobsTest.topUp;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileWriter;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** My deposits (Pro): the purchase check is set to paid here, by the tests alone. */
@RunWith(RobolectricTestRunner.class)
public class ProDepositsTest {

    main_v1 form;
    main_my_vkladi list;

    /**
     * isPro is set before the start, so this launch builds the "tag0" tab that Launch.tab returns
     * below.
     */
    void startPro(String language) throws Exception {
        MainActivity.isPro = true;
        startWithSettings(language, false);
        form = (main_v1) Launch.tab("tag1");
        list = (main_my_vkladi) Launch.tab("tag0");
    }

    /**
     * Resets the statics the Pro tests change, so tests that run after this class start as the
     * free edition with the default sort.
     */
    @After
    public void free() {
        MainActivity.isPro = false;
        MainActivity.SortSel = 0;
        main_my_vkladi.OldFileName = "";
    }

    /** A new deposit through the list's button, calculated and so saved. */
    void save(String name, String rate, int year, int month, int day, String days) {
        // The add button starts a new deposit on the form; the name is typed into the static name
        // field and the amount is always 100000.
        list.findViewById(R.id.addVk).performClick();
        main_v1.vkald_name_et.setText(name);
        deposit(form, "100000", rate, year, month, day, days);
        calculate(form);
    }

    ListView rows() {
        return (ListView) list.findViewById(R.id.lvSimple);
    }

    String[] names() {
        String[] names = new String[rows().getCount()];
        // Each row is built again from the adapter and its name view read, so the array follows
        // the list's current order.
        for (int i = 0; i < names.length; i++) names[i] = row(i, R.id.tvNameVklad);
        return names;
    }

    String row(int position, int viewId) {
        // A null convertView makes the adapter build a fresh row each call.
        View view = rows().getAdapter().getView(position, null, rows());
        return text(view.findViewById(viewId));
    }

    /** The list's context menu item with the given id, as chosen on the row at position. */
    static MenuItem menuItem(int id, int position) {
        // onContextItemSelected reads the chosen row from getMenuInfo, so the item carries an
        // AdapterContextMenuInfo with that position and no view. The tests use id 1 for the
        // report, 2 for the parameters, 3 to delete, 4 for the picture and 5 to duplicate.
        final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, 0);
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        };
    }

    boolean contextItem(int id, int position) {
        return list.onContextItemSelected(menuItem(id, position));
    }

    File file(String name) {
        // Each deposit is stored as its name plus ".xml" in the work folder.
        return new File(main_my_vkladi.workDir, name + ".xml");
    }

    @Test
    public void list_shows_saved_deposits_in_each_sort_order() throws Exception {
        startPro(null);
        assertEquals("Deposit calculator Pro", Launch.main.get().getTitle().toString());
        save("Alpha", "9", 2025, 5, 1, "30");
        save("beta", "5", 2025, 0, 1, "400");
        save("gamma", "7", 2025, 2, 1, "100");
        // a damaged file, with no term, is left out of every order
        try (FileWriter damaged = new FileWriter(file("damaged"))) {
            // The file opens, but has no term attribute.
            damaged.write("<?xml version=\"1.0\"?><vklad><param PrcEffective=\"1\" DateOpen=\"0\"/></vklad>");
        }
        // Brings the list back to the foreground so it reads the folder again, the damaged file
        // included.
        Launch.comeBack();

        assertArrayEquals(new String[] {"Alpha", "beta", "gamma"}, names());
        assertEquals("9.00 %", row(0, R.id.tvPrc));
        assertEquals("USD", row(0, R.id.tvValuta));
        assertEquals("06.01.2025 - 07.01.2025", row(0, R.id.tvDate));
        ImageView picture = (ImageView) rows().getAdapter().getView(0, null, rows()).findViewById(R.id.ivImg);
        // A deposit saved with no picture chosen shows c0000.
        assertEquals(R.drawable.c0000, shadowOf(picture.getDrawable()).getCreatedFromResId());

        // Alpha opens in June for 30 days at 9 %, beta in January for 400 days at 5 %, gamma in
        // March for 100 days at 7 %. So gamma closes in June, Alpha in July and beta in the next
        // year, which gives the closing order gamma, Alpha, beta.
        String[][] orders = {
            {"beta", "gamma", "Alpha"},     // opening date
            {"gamma", "Alpha", "beta"},     // closing date
            {"Alpha", "gamma", "beta"},     // term
            {"beta", "gamma", "Alpha"}};    // rate
        for (int sort = 1; sort <= 4; sort++) {
            // The sort setting is stored as a string, "1" to "4", and is read again when the list
            // comes back.
            PreferenceManager.getDefaultSharedPreferences(list).edit().putString("sort", "" + sort).commit();
            Launch.comeBack();
            assertArrayEquals(orders[sort - 1], names());
        }
    }

    @Test
    public void a_work_folder_that_cannot_be_read_leaves_the_list_empty() throws Exception {
        // A plain file takes the name the work folder would have, so the folder cannot be read and
        // the list stays empty.
        new FileWriter(new File(Environment.getExternalStorageDirectory(), "MyVklad")).close();
        startPro(null);
        assertEquals(0, rows().getCount());
    }

    @Test
    public void a_new_deposit_needs_a_free_valid_name() throws Exception {
        startPro(null);
        // An empty name is refused, a free name is saved and opens the result tab, and a taken
        // name is refused. A name with slashes points into folders that do not exist and is
        // refused as well, so one row remains.
        save("", "10", 2025, 1, 1, "30");
        assertEquals("Enter the deposit name", ShadowToast.getTextOfLatestToast());
        save("Home", "10", 2025, 1, 1, "30");
        assertTrue(file("Home").exists());
        assertEquals(2, MainActivity.tabHost.getCurrentTab());
        save("Home", "8", 2025, 1, 1, "30");
        assertEquals("A deposit with this name already exists", ShadowToast.getTextOfLatestToast());
        save("no/such/folder", "8", 2025, 1, 1, "30");
        assertEquals("This name cannot be used for a deposit", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows().getCount());
    }

    @Test
    public void a_saved_deposit_opens_as_report_and_as_parameters_and_renames() throws Exception {
        startPro(null);
        list.findViewById(R.id.addVk).performClick();
        main_v1.vkald_name_et.setText("Car");
        deposit(form, "100000", "10", 2025, 1, 1, "365");
        topUp(form, "10000", 0, 2025, 7, 1);
        calculate(form);
        // The results are cleared so the following checks show the saved file filled them again.
        // 181 days on 100000 and 184 on 110000 at 10 % give 4958.90 + 5545.21 = 10504.11 interest,
        // 120504.11 in all.
        MainActivity.ClearDataVklad();

        // A tap on a row opens its report on the result tab, just as context item 1 does.
        shadowOf(rows()).performItemClick(0);
        assertEquals(2, MainActivity.tabHost.getCurrentTab());
        assertEquals("120,504.11 USD", text(main_v2.resultViewAll));
        MainActivity.ClearDataVklad();
        assertTrue(contextItem(1, 0));
        assertEquals("120,504.11 USD", text(main_v2.resultViewAll));

        // Item 2 opens the saved parameters on the form: name, amount, rate, begin date and the
        // top-up's date.
        assertTrue(contextItem(2, 0));
        assertEquals(1, MainActivity.tabHost.getCurrentTab());
        assertEquals("Car", text(main_v1.vkald_name_et));
        assertEquals("100000", text(main_v1.Edit1));
        assertEquals("10", text(main_v1.proc_st));
        assertEquals("02.01.2025", text(main_v1.dateBegin));
        assertEquals("08.01.2025", text(form.findViewById(main_v1.id_vznos.get(0) + 5)));

        // Calculating under a new name writes the new file and removes the old one, leaving one
        // row.
        main_v1.vkald_name_et.setText("New car");
        calculate(form);
        assertTrue(file("New car").exists());
        assertFalse(file("Car").exists());
        assertArrayEquals(new String[] {"New car"}, names());
    }

    @Test
    public void the_picture_picker_choice_is_saved_and_shown() throws Exception {
        startPro("ru");
        save("Bank", "10", 2025, 1, 1, "30");
        // Item 4 starts the picture picker for a result; the request is taken from the list's
        // started activities and built by hand.
        assertTrue(contextItem(4, 0));
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        image_Vklad picker = Robolectric.buildActivity(image_Vklad.class, request.intent).setup().get();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.lineBanks).getVisibility());
        // The Russian launch shows the bank pictures, 23 of them.
        assertEquals(23, ((GridView) picker.findViewById(R.id.gridviewBanks)).getAdapter().getCount());
        GridView pictures = (GridView) picker.findViewById(R.id.gridviewCustom);
        shadowOf(pictures).performItemClick(5);
        // The picker's result is handed back to the list by hand, since the two activities come
        // from separate controllers.
        shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        ImageView shown = (ImageView) rows().getAdapter().getView(0, null, rows()).findViewById(R.id.ivImg);
        assertEquals(R.drawable.c0005, shadowOf(shown.getDrawable()).getCreatedFromResId());
        // The choice is written into the deposit's file, not only shown in the row.
        assertEquals(R.drawable.c0005, new XMLfile(file("Bank")).getPic());
    }

    @Test
    public void duplicate_numbers_the_copies_and_delete_removes_file_and_row() throws Exception {
        startPro(null);
        save("X", "10", 2025, 1, 1, "30");
        // Each duplicate takes the next free number: X(1), then X(2). Deleting the row at position
        // 1, X(1), removes both its file and its row.
        assertTrue(contextItem(5, 0));
        assertTrue(contextItem(5, 0));
        assertTrue(file("X(1)").exists());
        assertTrue(file("X(2)").exists());
        assertArrayEquals(new String[] {"X", "X(1)", "X(2)"}, names());

        assertTrue(contextItem(3, 1));
        assertFalse(file("X(1)").exists());
        assertArrayEquals(new String[] {"X", "X(2)"}, names());
    }

    @Test
    public void an_old_line_based_file_is_converted_and_listed() throws Exception {
        startPro(null);
        // Midnight of 1 February 2025 in the default time zone, in milliseconds, as the old format
        // stores the opening.
        long opened = new GregorianCalendar(2025, 1, 1).getTimeInMillis();
        try (FileWriter old = new FileWriter(file("Old"))) {
            // amount, currency code 1, fixed rate 6, at the end, added, opened, 365 days, no tax, no top-ups
            old.write("50000\n1\n0\n6\n0\n0\n" + opened + "\n365\n0\n0\n");
        }
        // The old picture setting is kept in a separate ".opt" file beside the deposit.
        try (FileWriter picture = new FileWriter(new File(main_my_vkladi.workDir, "Old.opt"))) {
            picture.write("pic=c0007\n");
        }
        // Coming back makes the list read the folder, which converts the old file to XML, moves
        // the picture into it and deletes the ".opt" file.
        Launch.comeBack();

        assertArrayEquals(new String[] {"Old"}, names());
        assertEquals("6.00 %", row(0, R.id.tvPrc));
        assertEquals("02.01.2025 - 02.01.2026", row(0, R.id.tvDate));
        assertFalse(new File(main_my_vkladi.workDir, "Old.opt").exists());
        XMLfile converted = new XMLfile(file("Old"));
        assertEquals(R.drawable.c0007, converted.getPic());
        assertEquals(50000f, converted.getSummaVklada(), 0f);

        shadowOf(rows()).performItemClick(0);
        // 50000 at 6 % for 365 of 365 days gives 3000 interest, 53000 in all.
        assertEquals("53,000.00 USD", text(main_v2.resultViewAll));
    }
}
