package com.pririvik.calculatorvkladov;

import static com.pririvik.calculatorvkladov.FreeJobsTest.calculate;
import static com.pririvik.calculatorvkladov.FreeJobsTest.deposit;
import static com.pririvik.calculatorvkladov.FreeJobsTest.pickDate;
import static com.pririvik.calculatorvkladov.FreeJobsTest.select;
import static com.pririvik.calculatorvkladov.FreeJobsTest.startWithSettings;
import static com.pririvik.calculatorvkladov.FreeJobsTest.text;
import static com.pririvik.calculatorvkladov.FreeJobsTest.tier;
import static com.pririvik.calculatorvkladov.FreeJobsTest.topUp;
import static com.pririvik.calculatorvkladov.FreeJobsTest.type;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the calculation rests on, each figure worked out by hand from calculator.java. */
@RunWith(RobolectricTestRunner.class)
public class CalculationRulesTest {

    main_v1 form;

    void start(boolean tax) throws Exception {
        startWithSettings(null, tax);
        form = (main_v1) Launch.tab("tag1");
    }

    @Test
    public void interest_compounds_only_when_added_to_the_deposit() throws Exception {
        start(false);
        deposit(form, "100000", "12", 2025, 0, 1, "90");
        calculate(form);
        assertEquals("2,958.90 USD", text(main_v2.resultViewPrc));
        assertEquals("102,958.90 USD", text(main_v2.resultViewAll));

        // monthly on the 1st day of opening: 31 + 28 + 31 days, each month's interest added
        select(main_v1.spinner_viplati, 3);
        calculate(form);
        assertEquals("2,988.15 USD", text(main_v2.resultViewPrc));
        assertEquals("102,988.15 USD", text(main_v2.resultViewAll));
        // header, opening, three payouts, closing
        assertEquals(6, main_v2.tableTL_res2.getChildCount());

        // paid out: no compounding, the deposit stays as it was
        select(main_v1.spinner_nach_procent, 1);
        calculate(form);
        assertEquals("2,958.90 USD", text(main_v2.resultViewPrc));
        assertEquals("100,000.00 USD", text(main_v2.resultViewAll));
    }

    @Test
    public void day_tiers_change_the_rate_on_their_day() throws Exception {
        start(false);
        select(main_v1.spinner_type_st, 2);
        main_v1.stavka_add_ll.getChildAt(0).performClick();
        tier(form, 0, "1", "5");
        tier(form, 1, "181", "10");
        pickDate(main_v1.dateBegin, 2025, 1, 1);
        type(main_v1.Edit1, "100000");
        type(main_v1.Edit3, "365");
        calculate(form);
        // 180 days at 5 %, then 154 + 31 days at 10 %
        assertEquals("7,534.25 USD", text(main_v2.resultViewPrc));

        // a top-up on the tier's day earns from the next day; the day itself is at 10 % on 100000
        topUp(form, "10000", 0, 2025, 7, 1);
        calculate(form);
        assertEquals("8,038.36 USD", text(main_v2.resultViewPrc));
        // the same when the interest is paid out monthly
        select(main_v1.spinner_viplati, 3);
        select(main_v1.spinner_nach_procent, 1);
        calculate(form);
        assertEquals("8,038.36 USD", text(main_v2.resultViewPrc));
    }

    @Test
    public void top_ups_and_withdrawals_move_the_balance_on_their_dates() throws Exception {
        start(false);
        deposit(form, "100000", "10", 2025, 1, 1, "365");
        topUp(form, "10000", 0, 2025, 7, 1);
        calculate(form);
        // 181 days on 100000, then 184 days on 110000
        assertEquals("10,504.11 USD", text(main_v2.resultViewPrc));
        assertEquals("110,000.00 USD", text(main_v2.resultViewVlojeniya));
        assertEquals("120,504.11 USD", text(main_v2.resultViewAll));
        // header, opening, top-up, interest, closing
        assertEquals(5, main_v2.tableTL_res2.getChildCount());

        form.findViewById(main_v1.id_vznos.get(0)).performClick();
        topUp(form, "-1000", 1, 2025, 2, 1);
        calculate(form);
        // on the 1st of March to January; the one on the closing day does not count
        assertEquals("11,000.00 USD", text(main_v2.resultVicheti));
        assertEquals("100,000.00 USD", text(main_v2.resultViewVlojeniya));
        assertEquals("9,445.48 USD", text(main_v2.resultViewPrc));
        assertEquals("98,445.48 USD", text(main_v2.resultViewAll));
        assertEquals(15, main_v2.tableTL_res2.getChildCount());
    }

    @Test
    public void tax_takes_the_interest_above_the_threshold() throws Exception {
        start(true);
        select(main_v1.spinner_val, 4);
        deposit(form, "200000", "20", 2025, 1, 1, "365");
        // roubles: the threshold is 8.25 + 5 = 13.25 %; 40000 / 20 x 6.75 x 0.35
        select(main_v1.spinner_nalog, 1);
        calculate(form);
        assertEquals("4,725.00 RUB", text(main_v2.resultNalog));
        assertEquals("35,275.00 RUB", text(main_v2.resultViewPrc));
        assertEquals("235,275.00 RUB", text(main_v2.resultViewAll));

        select(main_v1.spinner_nalog, 2);
        calculate(form);
        assertEquals("4,050.00 RUB", text(main_v2.resultNalog));

        main_v1.proc_st.setText("13");
        calculate(form);
        assertEquals("0.00 RUB", text(main_v2.resultNalog));

        // a tier under today's threshold is not taxed, though another tier is above it
        select(main_v1.spinner_type_st, 1);
        main_v1.stavka_add_ll.getChildAt(0).performClick();
        tier(form, 0, "1", "13.1");
        tier(form, 1, "500000", "20");
        calculate(form);
        assertEquals("26,200.00 RUB", text(main_v2.resultViewPrc));
        assertEquals("0.00 RUB", text(main_v2.resultNalog));
    }

    void assertRefused(String message) {
        calculate(form);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertEquals("", text(main_v2.resultViewAll));
        assertEquals(0, MainActivity.tabHost.getCurrentTab());
    }

    @Test
    public void input_errors_are_answered_and_nothing_is_calculated() throws Exception {
        start(false);
        deposit(form, "0", "10", 2025, 1, 1, "30");
        assertRefused("Enter the deposit amount");
        type(main_v1.Edit1, "1000");
        type(main_v1.Edit3, "0");
        assertRefused("Set the deposit term");
        type(main_v1.Edit3, "30");

        select(main_v1.spinner_viplati, 11);
        assertRefused("Set the payout interval in days");
        select(main_v1.spinner_viplati, 0);
        // chosen once more, the interval field is back
        select(main_v1.spinner_viplati, 11);
        assertEquals(2, main_v1.viplati_Days.getChildCount());
        select(main_v1.spinner_viplati, 0);

        select(main_v1.spinner_type_st, 1);
        assertRefused("Fill in the rate table");
        select(main_v1.spinner_type_st, 2);
        tier(form, 0, "31", "5");
        assertRefused("A rate starts after the deposit ends");
        select(main_v1.spinner_type_st, 0);

        // a top-up left before the term once the begin date moves on
        topUp(form, "500", 0, 2025, 1, 1);
        pickDate(main_v1.dateBegin, 2025, 1, 10);
        assertRefused("A top-up or withdrawal date is outside the deposit term");
    }
}
