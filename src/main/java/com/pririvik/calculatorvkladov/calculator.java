/*
 * Computes a deposit's interest, tax and totals day by day, and writes every event and the final
 * summary to a resultInetfaceSet built from the stored Context. calcVklad first runs validVklad,
 * which puts the reason for a rejection in getErr. It then walks the term one day at a time, using
 * dop_vzn for top-ups and withdrawals, PrcResult for the rate and, when PeriodViplat is above 0,
 * PeriodViplat for payout days. The days are cut into segments of constant balance and rate, and
 * DaysOfYears and DaysOfYearsVis split each segment at year ends and give the matching year
 * length. Each piece accrues sum × rate × days / year length / 100, and GetNalog taxes the part of
 * the rate above a threshold read from the dated table DateStRef/StRef.
 */
package com.pririvik.calculatorvkladov;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * All working lists in calcVklad are local, so calls do not affect each other; the only state a
 * call leaves behind is getErr and the EffectiveStavka it writes into the Vklad passed in.
 */
public class calculator {

    // Имя для логов
    private static final String TAG = "logscv";

    // Даты изменения ставки рефинансирования
    Calendar d1 = new GregorianCalendar(1992, 0, 1);
    /**
     * GregorianCalendar months count from 0, so a month argument of 3 means April and 0 means
     * January.
     */
    Calendar d2 = new GregorianCalendar(1992, 3, 10);
    Calendar d3 = new GregorianCalendar(1992, 4, 23);
    Calendar d4 = new GregorianCalendar(1993, 2, 30);
    Calendar d5 = new GregorianCalendar(1993, 5, 2);
    Calendar d6 = new GregorianCalendar(1993, 5, 22);
    Calendar d7 = new GregorianCalendar(1993, 5, 29);
    Calendar d8 = new GregorianCalendar(1993, 6, 15);
    Calendar d9 = new GregorianCalendar(1993, 8, 23);
    Calendar d10 = new GregorianCalendar(1993, 9, 15);
    Calendar d11 = new GregorianCalendar(1994, 3, 29);
    Calendar d12 = new GregorianCalendar(1994, 4, 17);
    Calendar d13 = new GregorianCalendar(1994, 5, 2);
    Calendar d14 = new GregorianCalendar(1994, 5, 22);
    Calendar d15 = new GregorianCalendar(1994, 5, 30);
    Calendar d16 = new GregorianCalendar(1994, 7, 1);
    Calendar d17 = new GregorianCalendar(1994, 7, 23);
    Calendar d18 = new GregorianCalendar(1994, 9, 12);
    Calendar d19 = new GregorianCalendar(1994, 10, 17);
    Calendar d20 = new GregorianCalendar(1995, 0, 6);
    Calendar d21 = new GregorianCalendar(1995, 4, 16);
    Calendar d22 = new GregorianCalendar(1995, 5, 19);
    Calendar d23 = new GregorianCalendar(1995, 9, 24);
    Calendar d24 = new GregorianCalendar(1995, 11, 1);
    Calendar d25 = new GregorianCalendar(1996, 1, 10);
    Calendar d26 = new GregorianCalendar(1996, 6, 24);
    Calendar d27 = new GregorianCalendar(1996, 7, 19);
    Calendar d28 = new GregorianCalendar(1996, 9, 21);
    Calendar d29 = new GregorianCalendar(1996, 11, 2);
    Calendar d30 = new GregorianCalendar(1997, 1, 10);
    Calendar d31 = new GregorianCalendar(1997, 3, 28);
    Calendar d32 = new GregorianCalendar(1997, 5, 16);
    Calendar d33 = new GregorianCalendar(1997, 9, 6);
    Calendar d34 = new GregorianCalendar(1997, 10, 11);
    Calendar d35 = new GregorianCalendar(1998, 1, 2);
    Calendar d36 = new GregorianCalendar(1998, 1, 17);
    Calendar d37 = new GregorianCalendar(1998, 2, 2);
    Calendar d38 = new GregorianCalendar(1998, 2, 16);
    Calendar d39 = new GregorianCalendar(1998, 4, 19);
    Calendar d40 = new GregorianCalendar(1998, 4, 27);
    Calendar d41 = new GregorianCalendar(1998, 5, 5);
    Calendar d42 = new GregorianCalendar(1998, 5, 29);
    Calendar d43 = new GregorianCalendar(1998, 6, 24);
    Calendar d44 = new GregorianCalendar(1999, 5, 10);
    Calendar d45 = new GregorianCalendar(2000, 0, 24);
    Calendar d46 = new GregorianCalendar(2000, 2, 7);
    Calendar d47 = new GregorianCalendar(2000, 2, 21);
    Calendar d48 = new GregorianCalendar(2000, 6, 10);
    Calendar d49 = new GregorianCalendar(2000, 10, 4);
    Calendar d50 = new GregorianCalendar(2002, 3, 9);
    Calendar d51 = new GregorianCalendar(2002, 7, 7);
    Calendar d52 = new GregorianCalendar(2003, 1, 17);
    Calendar d53 = new GregorianCalendar(2003, 5, 21);
    Calendar d54 = new GregorianCalendar(2004, 0, 15);
    Calendar d55 = new GregorianCalendar(2004, 5, 15);
    Calendar d56 = new GregorianCalendar(2005, 11, 26);
    Calendar d57 = new GregorianCalendar(2006, 5, 26);
    Calendar d58 = new GregorianCalendar(2006, 9, 23);
    Calendar d59 = new GregorianCalendar(2007, 0, 29);
    Calendar d60 = new GregorianCalendar(2007, 5, 19);
    Calendar d61 = new GregorianCalendar(2008, 1, 4);
    Calendar d62 = new GregorianCalendar(2008, 3, 29);
    Calendar d63 = new GregorianCalendar(2008, 5, 10);
    Calendar d64 = new GregorianCalendar(2008, 6, 14);
    Calendar d65 = new GregorianCalendar(2008, 10, 12);
    Calendar d66 = new GregorianCalendar(2008, 11, 1);
    Calendar d67 = new GregorianCalendar(2009, 3, 24);
    Calendar d68 = new GregorianCalendar(2009, 4, 14);
    Calendar d69 = new GregorianCalendar(2009, 5, 5);
    Calendar d70 = new GregorianCalendar(2009, 6, 13);
    Calendar d71 = new GregorianCalendar(2009, 7, 10);
    Calendar d72 = new GregorianCalendar(2009, 8, 15);
    Calendar d73 = new GregorianCalendar(2009, 8, 30);
    Calendar d74 = new GregorianCalendar(2009, 9, 30);
    Calendar d75 = new GregorianCalendar(2009, 10, 25);
    Calendar d76 = new GregorianCalendar(2009, 11, 28);
    Calendar d77 = new GregorianCalendar(2010, 1, 24);
    Calendar d78 = new GregorianCalendar(2010, 2, 29);
    Calendar d79 = new GregorianCalendar(2010, 3, 30);
    Calendar d80 = new GregorianCalendar(2010, 5, 1);
    Calendar d81 = new GregorianCalendar(2011, 1, 28);
    Calendar d82 = new GregorianCalendar(2011, 4, 3);
    Calendar d83 = new GregorianCalendar(2011, 11, 26);
    Calendar d84 = new GregorianCalendar(2012, 8, 14);

    /**
     * DateStRef and StRef are matched by index: StRef[i] applies from DateStRef[i] onward.
     * GetStRef5 and GetNalog scan from the last entry backwards and take the first date not after
     * the queried one, so the dates must stay in ascending order, and a new entry must be appended
     * to both arrays.
     */
    Calendar DateStRef[] = {d1, d2, d3, d4, d5, d6, d7, d8, d9, d10, d11,
            d12, d13, d14, d15, d16, d17, d18, d19, d20, d21, d22, d23,
            d24, d25, d26, d27, d28, d29, d30, d31, d32, d33, d34, d35,
            d36, d37, d38, d39, d40, d41, d42, d43, d44, d45, d46, d47,
            d48, d49, d50, d51, d52, d53, d54, d55, d56, d57, d58, d59,
            d60, d61, d62, d63, d64, d65, d66, d67, d68, d69, d70, d71,
            d72, d73, d74, d75, d76, d77, d78, d79, d80, d81, d82, d83, d84};
    /**
     * Must hold one value for each DateStRef entry, because lookups index it with positions taken
     * from DateStRef.
     */
    float StRef[] = {20,50,80,100,110,120,140,170,180,210,205,200,
            185,170,155,150,130,170,180,200,195,180,170,160,120,110,
            80,60,48,42,36,24,21,28,42,39,36,30,50,150,60,80,60,55,
            45,38,33,28,25,23,21,18,16,14,13,12,11.5f,11,10.5f,10,
            10.25f,10.5f,10.75f,11,12,13,12.5f,12,11.5f,11,
            10.75f,10.5f,10,9.5f,9,8.75f,8.5f,8.25f,8,
            7.75f,8,8.25f,8,8.25f
    };

    // Контекст приложения
    Context contextC;

    // Текст ошибки последней проверки вклада
    public String getErr = "";

    /**
     * Конструктор класса
     * @param con Контекст для расчета/
     */
    calculator(Context con)
    {
        // The context supplies the error strings in validVklad and is handed to every
        // resultInetfaceSet this class creates.
        contextC = con;
    }

    /**
     * Функция расчета начисления годовых
     * @param Vk   Входящие параметры для расчета
     * @return true удачно рассчитан вклад по входящим параметрам / false функция не смогла рассчтиать вклад
     */
    public boolean calcVklad(Vklad Vk)
    {
        // Returns false only when validVklad rejects the deposit, and getErr then holds the
        // message. On success it also stores the effective rate in Vk.EffectiveStavka.
        Log.d(TAG, "Начало calcVklad");
        // Входящие параметры валидны
        if(validVklad(Vk))
        {

            // Running balance. It grows with top-ups and shrinks with withdrawals, and in the
            // simple branch interest is added to it only when totals are written.
            BigDecimal sum = BigDecimal.ZERO;
            BigDecimal sumVch = BigDecimal.ZERO; // Сумма снятий
            BigDecimal nalog = BigDecimal.ZERO; // Сумма налога
            // The table rows are added to this object in date order as the calculation meets them.
            // The first argument of addTableRow is the date, the second a row kind, then the
            // amount and the balance shown.
            resultInetfaceSet SetInterface = new resultInetfaceSet(contextC, Vk.CalenderGoogle);
            SetInterface.setNameVklad(Vk.NameVkald);

            SetInterface.setValyta(Vk.ValutaStr[main_v1.getPosValuta(Vk.Valuta)]);
            // The opening row shows the deposit amount as both the amount and the balance.
            SetInterface.addTableRow(Vk.DateOpen, 0, BigDecimal.valueOf(Vk.SummaVklada), BigDecimal.valueOf(Vk.SummaVklada));



            // The daily loops start at day 1, so any entries dated on the opening date itself are
            // folded into the starting balance here rather than inside the loops.
            sum = BigDecimal.valueOf(Vk.SummaVklada);
            // Первый взнос
            BigDecimal dopvz = BigDecimal.valueOf(dop_vzn(Vk.dop_vz, Vk.DateOpen, false));
            // dop_vzn with false sums only non-negative entries, so this is the total of top-ups
            // on the opening date, and a zero result adds no row.
            if(dopvz.floatValue() > 0)
            {
                sum = sum.add(dopvz);
                SetInterface.addTableRow(Vk.DateOpen, 1, dopvz, sum);
            }
            // Первое снятие
            dopvz = BigDecimal.valueOf(dop_vzn(Vk.dop_vz, Vk.DateOpen, true));
            // Withdrawals come back negative. Adding them lowers sum, and sumVch collects them as
            // a negative total.
            if(dopvz.floatValue() < 0)
            {
                sum = sum.add(dopvz);
                sumVch = sumVch.add(dopvz);
                SetInterface.addTableRow(Vk.DateOpen, 6, dopvz, sum);
            }


            // Расчет простые проценты
            if(Vk.PeriodViplat == 0)
            {

                // Parallel lists. Each index of daysVz/sumVz/prcVz is one segment of constant
                // balance and rate. The 1Vz lists hold the same segments after splitting at year
                // ends, with daysOfYearsVz giving the length of the year each piece falls in.
                ArrayList<Integer> daysVz = new ArrayList<>();
                ArrayList<BigDecimal> sumVz = new ArrayList<>();
                ArrayList<BigDecimal> prcVz = new ArrayList<>();
                ArrayList<Integer> days1Vz = new ArrayList<>();
                ArrayList<BigDecimal> sum1Vz = new ArrayList<>();
                ArrayList<BigDecimal> prc1Vz = new ArrayList<>();
                ArrayList<Integer> daysOfYearsVz = new ArrayList<>();
                int dayCount = 0;
                daysVz.clear();
                sumVz.clear();
                prcVz.clear();
                days1Vz.clear();
                sum1Vz.clear();
                prc1Vz.clear();
                daysOfYearsVz.clear();

                // Расчет процентов
                for (int i = 1; i <= Vk.Days; i++) {


                    // Day i is the opening date plus i days. The calendar rolls an overflowing day
                    // into the next months, so Jan 30 plus 3 gives Feb 2.
                    Calendar DateNow = new GregorianCalendar(Vk.DateOpen.get(Calendar.YEAR), Vk.DateOpen.get(Calendar.MONTH), Vk.DateOpen.get(Calendar.DATE) + i);
                    // dayCount counts the days of the still open segment, including day i.
                    dayCount++;
                    // Изменение ставы
                    if (Vk.TypeStavka == 2) {
                        // Only TypeStavka 2 depends on the day number, so only it can change the
                        // rate without a change in balance. Balance-driven rate changes under
                        // TypeStavka 1 are covered because every top-up or withdrawal closes a
                        // segment, and each segment's rate is read with its own balance.
                        float tempS = PrcResult(Vk, sum.floatValue(), i);
                        if (PrcResult(Vk, sum.floatValue(), i - 1) != tempS) {
                            // When the day-based rate changes on day i, the closed segment stops
                            // at day i - 1 at the old rate and day i opens the new segment, hence
                            // dayCount - 1 here and 1 below. A rate change leaves the balance as
                            // it is, so the same sum is recorded. This runs before day i's top-ups,
                            // so that a top-up on day i closes day i alone, at the new rate.
                            daysVz.add(dayCount - 1);
                            sumVz.add(sum);
                            prcVz.add(BigDecimal.valueOf(PrcResult(Vk, sum.floatValue(), i - 1)));
                            dayCount = 1;
                        }
                    }
                    // On the last day no top-ups or withdrawals are applied, so an entry dated on
                    // day Days never changes the balance or the segments.
                    if (i != Vk.Days) {

                        // Дополнительные взносы
                        dopvz = BigDecimal.valueOf(dop_vzn(Vk.dop_vz, DateNow, false));
                        if (dopvz.floatValue() > 0f) {
                            // dayCount still includes day i, so the old balance earns interest for
                            // the day of the top-up and the new balance counts from the next day.
                            // Example: a top-up on day 10 closes a 10-day segment at the old
                            // balance.
                            daysVz.add(dayCount);
                            sumVz.add(sum);
                            prcVz.add(BigDecimal.valueOf(PrcResult(Vk, sum.floatValue(), i)));
                            dayCount = 0;
                            sum = sum.add(dopvz);
                            SetInterface.addTableRow(DateNow, 1, dopvz, sum);
                        }

                        // Дополнительные снятия
                        dopvz = BigDecimal.valueOf(dop_vzn(Vk.dop_vz, DateNow, true));
                        if (dopvz.floatValue() < 0f) {
                            // When a top-up and a withdrawal share a day, the top-up already reset
                            // dayCount, so this records a zero-day segment at the topped-up
                            // balance, which earns nothing.
                            daysVz.add(dayCount);
                            sumVz.add(sum);
                            prcVz.add(BigDecimal.valueOf(PrcResult(Vk, sum.floatValue(), i)));
                            dayCount = 0;
                            sum = sum.add(dopvz);
                            sumVch = sumVch.add(dopvz);
                            SetInterface.addTableRow(DateNow, 6, dopvz, sum);

                        }



                    }

                }

                // The last segment gets whatever days the closed segments have not used. Example:
                // Days 30 with closed segments of 10 and 5 gives a final segment of 15 days at the
                // final balance. Its rate is read at day Days - 1.
                dayCount = 0;
                for (int i = 0; i <= daysVz.size() - 1; i++) {
                    dayCount = dayCount + daysVz.get(i);
                }
                daysVz.add(Vk.Days - dayCount);
                sumVz.add(sum);
                prcVz.add(BigDecimal.valueOf(PrcResult(Vk, sum.floatValue(), Vk.Days - 1)));
                ArrayList<Integer> days2Vz = new ArrayList<>();
                ArrayList<Integer> vis2Vz = new ArrayList<>();
                // dy is the segment's start offset from the opening date, that is the total length
                // of all earlier segments.
                for (int seg = 0; seg < daysVz.size(); seg++) {
                    int dy = 0;
                    for (int ds = 0; ds < seg; ds++) {
                        dy = dy + daysVz.get(ds);
                    }
                    // dy equals Days only when earlier segments already use every day, so this
                    // segment is zero days long and is measured from the opening date instead.
                    if (dy == Vk.Days) dy = 0;

                    // A segment inside one calendar year stays whole. One that crosses a year end
                    // becomes one piece per year, and each piece keeps the segment's balance and
                    // rate.
                    days2Vz = DaysOfYears(Vk.DateOpen, dy, daysVz.get(seg));
                    vis2Vz = DaysOfYearsVis(Vk.DateOpen, dy, daysVz.get(seg));
                    for (int k = 0; k < days2Vz.size(); k++) {
                        days1Vz.add(days2Vz.get(k));
                        sum1Vz.add(sumVz.get(seg));
                        prc1Vz.add(prcVz.get(seg));
                        daysOfYearsVz.add(vis2Vz.get(k));
                    }
                }

                // Для суммирования итогов расчета
                BigDecimal prc = BigDecimal.ZERO; // Сумма по процентам
                BigDecimal eps = BigDecimal.ZERO; // Расчет итоговой ставки
                for (int i = 0; i <= days1Vz.size() - 1; i++) {
                    // Interest for one piece, rounded to 5 decimals at each division. Example:
                    // 100000 at 10 for 31 days of a 365-day year gives 31000000 / 365 =
                    // 84931.50685, then / 100 = 849.31507.
                    BigDecimal ps = sum1Vz.get(i).multiply(prc1Vz.get(i)).multiply(BigDecimal.valueOf(days1Vz.get(i)));
                    ps = ps.divide(BigDecimal.valueOf(daysOfYearsVz.get(i)), 5, BigDecimal.ROUND_HALF_UP);
                    ps = ps.divide(BigDecimal.valueOf(100), 5, BigDecimal.ROUND_HALF_UP);
                    prc = prc.add(ps);
                    // eps is the day-weighted average rate. Example: Days 20, with 10 days at 10
                    // and 10 days at 12, gives 0.5 × 10 + 0.6 × 10 = 11.
                    eps = eps.add(prc1Vz.get(i).divide(BigDecimal.valueOf(Vk.Days), 5, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(days1Vz.get(i))));
                    // Tax is worked out per piece, always with the closing date for the threshold,
                    // and summed as a float before rounding below.
                    nalog = BigDecimal.valueOf(nalog.floatValue() + GetNalog(Vk.DateClose, ps.floatValue(), prc1Vz.get(i).floatValue(), Vk));

                }
                // With NachPrc 0 the interest row shows the balance plus interest; with NachPrc 1
                // it shows the interest alone as the balance.
                if(prc.floatValue() != 0f)
                {
                    if(Vk.NachPrc == 0) SetInterface.addTableRow(Vk.DateClose, 2, prc, sum.add(prc));
                    if(Vk.NachPrc == 1) SetInterface.addTableRow(Vk.DateClose, 2, prc, prc);
                }

                if(nalog.floatValue() > 0f)
                {
                    // Rounds the tax to a whole number, half up: 12.5 gives 13 and 12.49 gives 12.
                    // The rounded tax is then taken off the interest.
                    if(nalog.floatValue() >= (int)nalog.floatValue() + 0.5) nalog = BigDecimal.valueOf((int)nalog.floatValue() + 1);
                    else nalog = BigDecimal.valueOf((int)nalog.floatValue());
                    prc = prc.subtract(nalog);

                    if(Vk.NachPrc == 0) SetInterface.addTableRow(Vk.DateClose, 5, nalog, sum.add(prc));
                    if(Vk.NachPrc == 1) SetInterface.addTableRow(Vk.DateClose, 5, nalog, prc);
                }
                SetInterface.setSumNalog(nalog);
                // sumVch is negative, so subtracting it adds back what was withdrawn, which gives
                // the total put in. Example: open 1000, top up 500, withdraw 200 gives sum 1300
                // and sumVch -200, so 1500.
                SetInterface.setSumVloj(sum.subtract(sumVch));
                // Withdrawals are reported as a positive amount.
                SetInterface.setSumVichet(sumVch.multiply(new BigDecimal("-1")));
                SetInterface.setSumPrc(prc);
                SetInterface.setSavka(eps);
                Vk.EffectiveStavka = eps.floatValue();
                SetInterface.setSrokVk(Vk.Days);
                // With NachPrc 0 the final total and row include the net interest; with NachPrc 1
                // they show the balance only.
                if(Vk.NachPrc == 0)
                {
                    SetInterface.setSumAll(sum.add(prc));
                    SetInterface.addTableRow(Vk.DateClose, 3, sum.add(prc), sum.add(prc));
                }
                if(Vk.NachPrc == 1)
                {
                    SetInterface.addTableRow(Vk.DateClose, 3, sum, sum);
                    SetInterface.setSumAll(sum);
                }
            }

            //****************************************************************************
            //**************************** Сложные проценты *****************************
            //****************************************************************************
            if(Vk.PeriodViplat > 0)
            {
                // Same segment lists as the simple branch, plus several more. sum2Vz holds
                // balances that never receive interest. periodDateVz/periodViplatDayVz hold each
                // payout date and its period length.
                // DateVznos/sumVznosa/sumAllVznosa/confirmVznosa hold each top-up or withdrawal's
                // date, amount and balance after it, and whether its row has been written yet.
                ArrayList<Integer> daysVz = new ArrayList<>();
                ArrayList<BigDecimal> sumVz = new ArrayList<>();
                ArrayList<BigDecimal> prcVz = new ArrayList<>();
                ArrayList<Integer> days1Vz = new ArrayList<>();
                ArrayList<BigDecimal> sum1Vz = new ArrayList<>();
                ArrayList<BigDecimal> sum2Vz = new ArrayList<>();
                ArrayList<BigDecimal> prc1Vz = new ArrayList<>();
                ArrayList<Integer> daysOfYearsVz = new ArrayList<>();
                ArrayList<Calendar> periodDateVz = new ArrayList<>();
                ArrayList<Integer> periodViplatDayVz = new ArrayList<>();
                ArrayList<Calendar> DateVznos = new ArrayList<>();
                ArrayList<BigDecimal> sumVznosa = new ArrayList<>();
                ArrayList<Boolean> confirmVznosa = new ArrayList<>();
                ArrayList<BigDecimal> sumAllVznosa = new ArrayList<>();
                int dayCount = 0;
                int periodDayCount = 0;
                daysVz.clear();
                sumVz.clear();
                prcVz.clear();
                days1Vz.clear();
                sum1Vz.clear();
                sum2Vz.clear();
                prc1Vz.clear();
                daysOfYearsVz.clear();
                periodDateVz.clear();
                periodViplatDayVz.clear();
                DateVznos.clear();
                sumVznosa.clear();
                confirmVznosa.clear();
                sumAllVznosa.clear();

                // Расчет процентов
                for (int i = 1; i <= Vk.Days; i++) {
                    // Same daily walk as the simple branch, with the same segment rules.
                    Calendar DateNow = new GregorianCalendar(Vk.DateOpen.get(Calendar.YEAR), Vk.DateOpen.get(Calendar.MONTH), Vk.DateOpen.get(Calendar.DATE) + i);
                    dayCount++;
                    // Изменение ставы
                    if (Vk.TypeStavka == 2) {
                        float tempS = PrcResult(Vk, sum.floatValue(), i);
                        if (PrcResult(Vk, sum.floatValue(), i - 1) != tempS) {
                            daysVz.add(dayCount - 1);
                            sumVz.add(sum);
                            prcVz.add(BigDecimal.valueOf(PrcResult(Vk, sum.floatValue(), i - 1)));
                            dayCount = 1;
                        }
                    }
                    if (i != Vk.Days) {

                        // Учет взносов
                        dopvz = BigDecimal.valueOf(dop_vzn(Vk.dop_vz, DateNow, false));
                        // Top-up rows are not written here. They are stored and written in the
                        // payout loop before the interest row of the first payout dated after
                        // them.
                        if (dopvz.floatValue() > 0f) {
                            daysVz.add(dayCount);
                            sumVz.add(sum);
                            prcVz.add(BigDecimal.valueOf(PrcResult(Vk, sum.floatValue(), i)));
                            dayCount = 0;
                            sum = sum.add(dopvz);
                            DateVznos.add(DateNow);
                            sumVznosa.add(dopvz);
                            sumAllVznosa.add(sum);
                            confirmVznosa.add(false);
                        }

                        // Дополнительные снятия
                        dopvz = BigDecimal.valueOf(dop_vzn(Vk.dop_vz, DateNow, true));
                        // Withdrawals are stored the same way, with a negative amount that later
                        // selects row kind 6.
                        if (dopvz.floatValue() < 0f) {
                            daysVz.add(dayCount);
                            sumVz.add(sum);
                            prcVz.add(BigDecimal.valueOf(PrcResult(Vk, sum.floatValue(), i)));
                            dayCount = 0;
                            sum = sum.add(dopvz);
                            sumVch = sumVch.add(dopvz);
                            DateVznos.add(DateNow);
                            sumVznosa.add(dopvz);
                            sumAllVznosa.add(sum);
                            confirmVznosa.add(false);
                        }

                    }


                    // Подсчет дней периода и поиск периода выплаты
                    periodDayCount++;
                    // periodDayCount includes the payout day itself and restarts after it.
                    // Example: weekly payouts from a Monday opening close periods of 7 days on
                    // each Monday. Only days up to the last payout day are accrued in the payout
                    // loop below.
                    if(PeriodViplat(Vk.PeriodViplat, DateNow, Vk.DateOpen, Vk.DateClose, Vk.ZadanIntervaVipla))
                    {
                        periodViplatDayVz.add(periodDayCount);
                        periodDateVz.add(DateNow);
                        periodDayCount = 0;
                    }
                }

                // The last segment is completed exactly as in the simple branch.
                dayCount = 0;
                for (int i = 0; i <= daysVz.size() - 1; i++) {
                    dayCount = dayCount + daysVz.get(i);
                }
                daysVz.add(Vk.Days - dayCount);
                sumVz.add(sum);
                prcVz.add(BigDecimal.valueOf(PrcResult(Vk, sum.floatValue(), Vk.Days - 1)));

                ArrayList<Integer> days2Vz = new ArrayList<>();
                ArrayList<Integer> vis2Vz = new ArrayList<>();
                // Year splitting as in the simple branch, with sum2Vz getting the same balance as
                // sum1Vz for every piece.
                for (int seg = 0; seg < daysVz.size(); seg++) {
                    int dy = 0;
                    for (int ds = 0; ds < seg; ds++) {
                        dy = dy + daysVz.get(ds);
                    }
                    if (dy == Vk.Days) dy = 0;

                    days2Vz = DaysOfYears(Vk.DateOpen, dy, daysVz.get(seg));
                    vis2Vz = DaysOfYearsVis(Vk.DateOpen, dy, daysVz.get(seg));
                    for (int k = 0; k < days2Vz.size(); k++) {
                        days1Vz.add(days2Vz.get(k));
                        sum1Vz.add(sumVz.get(seg));
                        sum2Vz.add(sumVz.get(seg));
                        prc1Vz.add(prcVz.get(seg));
                        daysOfYearsVz.add(vis2Vz.get(k));
                    }
                }

                // Разбиение отрезков по датам выплат
                int pos = 0;
                for (int i = 0; i < periodViplatDayVz.size(); i++) {
                    // The first piece is longer than the period: it becomes [period, rest], and
                    // the balance, rate and year length are copied into the new slot. After this
                    // the first piece equals the period, so the next test does not fire.
                    if (days1Vz.get(pos) > periodViplatDayVz.get(i)) {
                        int dy = days1Vz.get(pos);
                        days1Vz.remove(pos);
                        days1Vz.add(pos, dy - periodViplatDayVz.get(i));
                        days1Vz.add(pos, periodViplatDayVz.get(i));
                        sum1Vz.add(pos, sum1Vz.get(pos));
                        sum2Vz.add(pos, sum2Vz.get(pos));
                        prc1Vz.add(pos, prc1Vz.get(pos));
                        daysOfYearsVz.add(pos, daysOfYearsVz.get(pos));
                    }

                    // The first piece is shorter than the period, so the boundary lies in a later
                    // piece.
                    if (days1Vz.get(pos) < periodViplatDayVz.get(i)) {
                        // Adds pieces until the running total reaches the period length. pos ends
                        // on the piece where the boundary falls.
                        if (days1Vz.get(pos + 1) < periodViplatDayVz.get(i)) {
                            int dy = days1Vz.get(pos) + days1Vz.get(pos + 1);
                            pos++;
                            while (dy < periodViplatDayVz.get(i)) {
                                dy = dy + days1Vz.get(pos + 1);
                                pos++;
                            }
                            // The boundary falls inside piece pos: it becomes [days up to the
                            // boundary, days beyond it].
                            if (dy > periodViplatDayVz.get(i)) {
                                int dy1 = days1Vz.get(pos);
                                days1Vz.remove(pos);
                                days1Vz.add(pos, dy - periodViplatDayVz.get(i));
                                days1Vz.add(pos, dy1 - (dy - periodViplatDayVz.get(i)));
                                sum1Vz.add(pos, sum1Vz.get(pos));
                                sum2Vz.add(pos, sum2Vz.get(pos));
                                prc1Vz.add(pos, prc1Vz.get(pos));
                                daysOfYearsVz.add(pos, daysOfYearsVz.get(pos));
                            }
                        } else {
                            // The next piece alone already reaches the boundary, so it is split
                            // into [days still needed, remainder], and pos moves onto the first
                            // half.
                            int dy = days1Vz.get(pos + 1);
                            days1Vz.remove(pos + 1);
                            days1Vz.add(pos + 1, dy - (periodViplatDayVz.get(i) - days1Vz.get(pos)));
                            days1Vz.add(pos + 1, periodViplatDayVz.get(i) - days1Vz.get(pos));
                            pos++;
                            sum1Vz.add(pos, sum1Vz.get(pos));
                            sum2Vz.add(pos, sum2Vz.get(pos));
                            prc1Vz.add(pos, prc1Vz.get(pos));
                            daysOfYearsVz.add(pos, daysOfYearsVz.get(pos));
                        }
                    }
                    // After each period pos points at the first piece of the next period. This
                    // keeps every period a whole number of pieces, which the payout loop relies
                    // on.
                    pos++;
                }


                // pos restarts for the payout loop, which walks the pieces in the same order.
                pos = 0;
                BigDecimal nalogAll = BigDecimal.ZERO;
                // The last piece's balance, taken before any interest is added, is the final
                // balance produced by top-ups and withdrawals alone.
                BigDecimal sumAllVlozeni = sum1Vz.get(sum1Vz.size() - 1);
                BigDecimal prcsumdayBD = BigDecimal.ZERO;
                BigDecimal prc = BigDecimal.ZERO;
                BigDecimal eps = BigDecimal.ZERO;
                BigDecimal prc2 = BigDecimal.ZERO;
                // One pass per payout. prc is the period's interest. prc2 and prcsumdayBD
                // accumulate over all periods.
                for (int seg1m = 0; seg1m < periodViplatDayVz.size(); seg1m++) {
                    int dy = 0;
                    prc = BigDecimal.ZERO;
                    // Adds whole pieces until the period is covered. The splitting above makes dy
                    // land exactly on the period length.
                    while (dy < periodViplatDayVz.get(seg1m)) {
                        dy = dy + days1Vz.get(pos);
                        // With NachPrc 0, sum1Vz already includes earlier periods' net interest,
                        // which gives the compounding.
                        BigDecimal ps = BigDecimal.valueOf(days1Vz.get(pos)).multiply(sum1Vz.get(pos)).multiply(prc1Vz.get(pos));
                        ps = ps.divide(BigDecimal.valueOf(daysOfYearsVz.get(pos)), 5, BigDecimal.ROUND_HALF_UP);
                        ps = ps.divide(BigDecimal.valueOf(100), 5, BigDecimal.ROUND_HALF_UP);
                        prc = prc.add(ps);

                        // The same interest on balances that never receive interest. prc2 is not
                        // reset per period and only feeds the effective rate.
                        ps = BigDecimal.valueOf(days1Vz.get(pos)).multiply(sum2Vz.get(pos)).multiply(prc1Vz.get(pos));
                        ps = ps.divide(BigDecimal.valueOf(daysOfYearsVz.get(pos)), 5, BigDecimal.ROUND_HALF_UP);
                        ps = ps.divide(BigDecimal.valueOf(100), 5, BigDecimal.ROUND_HALF_UP);
                        prc2 = prc2.add(ps);

                        // sum ends as the balance of the period's last piece.
                        sum = sum1Vz.get(pos);
                        eps = eps.add(prc1Vz.get(pos).divide(BigDecimal.valueOf(Vk.Days), 5, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(days1Vz.get(pos))));

                        pos++;
                    }

                    // Tax for the period uses the payout date and the rate of the period's last
                    // piece. It is rounded to a whole number half up, as in the simple branch.
                    BigDecimal nalogBD = BigDecimal.valueOf(GetNalog(periodDateVz.get(seg1m), prc.floatValue(), prc1Vz.get(pos - 1).floatValue(), Vk));
                    if (nalogBD.floatValue() >= (int) nalogBD.floatValue() + 0.5)
                        nalogBD = BigDecimal.valueOf((int) nalogBD.floatValue() + 1);
                    else nalogBD = BigDecimal.valueOf((int) nalogBD.floatValue());
                    prc = prc.subtract(nalogBD);
                    prc2 = prc2.subtract(nalogBD);
                    nalogAll = nalogAll.add(nalogBD);

                    // Вывод взносов и снятий, прошедших до даты выплаты
                    for (int k = 0; k < DateVznos.size(); k++) {
                        // Entries dated strictly before the payout date get their row once, and
                        // the flag stops them from repeating. An entry dated on the payout day
                        // waits for the next payout.
                        if (DateVznos.get(k).getTimeInMillis() < periodDateVz.get(seg1m).getTimeInMillis() && !confirmVznosa.get(k)) {
                            confirmVznosa.set(k, true);
                            int vp = 0;
                            if (sumVznosa.get(k).floatValue() < 0f) vp = 6;
                            else vp = 1;

                            if (Vk.NachPrc == 0)
                                SetInterface.addTableRow(DateVznos.get(k), vp, sumVznosa.get(k), sumAllVznosa.get(k));
                            if (Vk.NachPrc == 1)
                                SetInterface.addTableRow(DateVznos.get(k), vp, sumVznosa.get(k), sumAllVznosa.get(k));

                        }
                    }
                    // Entries not yet written get this period's net interest added to their stored
                    // balance, so the balance shown for them includes interest paid before them.
                    if (Vk.NachPrc == 0) {
                        for (int k = 0; k < DateVznos.size(); k++) {
                            if (confirmVznosa.get(k) == false) {
                                sumAllVznosa.set(k, sumAllVznosa.get(k).add(prc));
                            }
                        }
                    }

                    // Capitalisation: the net interest is added to every piece after this period,
                    // so later periods accrue on it.
                    if (Vk.NachPrc == 0) {
                        for (int k = pos; k < sum1Vz.size(); k++) {
                            sum1Vz.set(k, sum1Vz.get(k).add(prc));
                        }

                        prcsumdayBD = prcsumdayBD.add(prc);
                        // The interest row shows the gross amount, before tax, with the period's
                        // closing balance plus that gross interest.
                        if(prc.add(nalogBD).floatValue() != 0) SetInterface.addTableRow(periodDateVz.get(seg1m), 2, prc.add(nalogBD), sum1Vz.get(pos - 1).add(prc).add(nalogBD));
                        // The tax row is dated on the closing date even though the tax is worked
                        // out per period.
                        if(nalogBD.floatValue() > 0) SetInterface.addTableRow(Vk.DateClose, 5, nalogBD, sum1Vz.get(pos - 1).add(prc));
                    }

                    if (Vk.NachPrc == 1)
                    {
                        // With NachPrc 1 nothing is capitalised, and the rows show the running
                        // total of interest paid out.
                        prcsumdayBD = prcsumdayBD.add(prc);
                        if(prc.add(nalogBD).floatValue() != 0) SetInterface.addTableRow(periodDateVz.get(seg1m), 2, prc.add(nalogBD), prcsumdayBD.add(nalogBD));
                        if(nalogBD.floatValue() > 0) SetInterface.addTableRow(Vk.DateClose, 5, nalogBD, prcsumdayBD);
                    }


                }

                try {
                    // prc2 / eps is the simple interest per point of average rate, so dividing the
                    // actual interest by it gives the rate that simple accrual would need.
                    // Example: prc2 1000 and eps 10 give 100 per point, and actual interest 1050
                    // gives 10.5. A zero eps or quotient throws ArithmeticException, and the rate
                    // then becomes 0.
                    eps = prcsumdayBD.divide(prc2.divide(eps, 10, BigDecimal.ROUND_HALF_UP), 10, BigDecimal.ROUND_HALF_UP);
                } catch (ArithmeticException ex) {
                    eps = BigDecimal.ZERO;
                }
                SetInterface.setSumNalog(nalogAll);
                // Total put in, worked out as in the simple branch: the final balance plus the
                // withdrawals added back.
                SetInterface.setSumVloj(sumAllVlozeni.subtract(sumVch));
                SetInterface.setSumVichet(sumVch.multiply(new BigDecimal("-1")));
                SetInterface.setSumPrc(prcsumdayBD);
                SetInterface.setSavka(eps);
                Vk.EffectiveStavka = eps.floatValue();
                SetInterface.setSrokVk(Vk.Days);
                // sum already includes interest capitalised in earlier periods, and prc is the
                // last period's net interest.
                if (Vk.NachPrc == 0) {
                    SetInterface.setSumAll(sum.add(prc));
                    SetInterface.addTableRow(Vk.DateClose, 3, sum.add(prc), sum.add(prc));
                }
                if (Vk.NachPrc == 1) {
                    SetInterface.addTableRow(Vk.DateClose, 3, sum, sum);
                    SetInterface.setSumAll(sum);
                }
            }

            Log.d(TAG, "Конец calcVklad");
            return true;
        } else return false;
    }


    /**
     * Splits DayActive days, starting DayStart days after DateOpen, into one count for each
     * calendar year touched, counting from the start date through Dec 31. Example: start Dec 30
     * 2019 with 5 days gives 365 - 364 + 1 = 2 for 2019 and 5 - 2 = 3 for 2020.
     */
    private ArrayList<Integer> DaysOfYears(Calendar DateOpen, int DayStart, int DayActive)
    {
        ArrayList<Integer> result = new ArrayList<Integer>();

        Calendar DateStartC = new  GregorianCalendar(DateOpen.get(Calendar.YEAR), DateOpen.get(Calendar.MONTH), DateOpen.get(Calendar.DATE));
        // Setting a day past the month's end rolls into the next months, so any DayStart gives a
        // valid date.
        DateStartC.set(Calendar.DAY_OF_MONTH, DateStartC.get(Calendar.DAY_OF_MONTH) + DayStart);

        Calendar DateEndC = new  GregorianCalendar(DateOpen.get(Calendar.YEAR), DateOpen.get(Calendar.MONTH), DateOpen.get(Calendar.DATE));
        DateEndC.set(Calendar.DAY_OF_MONTH, DateEndC.get(Calendar.DAY_OF_MONTH) + DayStart + DayActive);

        // Both ends in the same year gives a single piece of all DayActive days.
        if(DateStartC.get(Calendar.YEAR) == DateEndC.get(Calendar.YEAR))
        {
            result.add(DayActive);
            return result;
        }
        else
        {
            while(DateStartC.get(Calendar.YEAR) != DateEndC.get(Calendar.YEAR))
            {
                Calendar DateActiveTemp = new  GregorianCalendar(DateStartC.get(Calendar.YEAR), Calendar.DECEMBER, 31);
                // Days from the current start through Dec 31, inclusive of both.
                result.add(DateActiveTemp.get(Calendar.DAY_OF_YEAR) - DateStartC.get(Calendar.DAY_OF_YEAR) + 1);
                DateStartC.set(Calendar.YEAR, DateStartC.get(Calendar.YEAR) + 1);
                DateStartC.set(Calendar.MONTH, Calendar.JANUARY);
                DateStartC.set(Calendar.DATE, 1);
            }
            int sumArray = 0;

            for(int k = 0; k < result.size(); k++)
            {
                sumArray = sumArray + result.get(k);
            }

            // The last year gets the remainder. It can be 0, for instance when the end date is Jan
            // 1.
            result.add(DayActive - sumArray);
            return result;
        }
    }

    /**
     * Returns a list parallel to DaysOfYears: the length of the year for each piece, with the same
     * year walk, so both lists always have the same size.
     */
    private ArrayList<Integer> DaysOfYearsVis(Calendar DateOpen, int DayStart, int DayActive)
    {
        ArrayList<Integer> result = new ArrayList<Integer>();

        Calendar DateStartC = new  GregorianCalendar(DateOpen.get(Calendar.YEAR), DateOpen.get(Calendar.MONTH), DateOpen.get(Calendar.DATE));
        DateStartC.set(Calendar.DAY_OF_MONTH, DateStartC.get(Calendar.DAY_OF_MONTH) + DayStart);

        Calendar DateEndC = new  GregorianCalendar(DateOpen.get(Calendar.YEAR), DateOpen.get(Calendar.MONTH), DateOpen.get(Calendar.DATE));
        DateEndC.set(Calendar.DAY_OF_MONTH, DateEndC.get(Calendar.DAY_OF_MONTH) + DayStart + DayActive);

        if(DateStartC.get(Calendar.YEAR) == DateEndC.get(Calendar.YEAR))
        {
            int dayst = 0;
            // Leap years are those divisible by 400, or by 4 but not by 100: 2000 and 2024 give
            // 366, and 1900 gives 365.
            if ((DateStartC.get(Calendar.YEAR) % 400) == 0) dayst = 366;
            else if ((DateStartC.get(Calendar.YEAR) % 4 == 0) && ((DateStartC.get(Calendar.YEAR) % 100) != 0)) dayst = 366;
            else dayst = 365;
            result.add(dayst);
            return result;
        }
        else
        {

            while(DateStartC.get(Calendar.YEAR) != DateEndC.get(Calendar.YEAR))
            {
                int dayst = 0;
                if ((DateStartC.get(Calendar.YEAR) % 400) == 0) dayst = 366;
                else if ((DateStartC.get(Calendar.YEAR) % 4 == 0) && ((DateStartC.get(Calendar.YEAR) % 100) != 0)) dayst = 366;
                else dayst = 365;
                result.add(dayst);

                // Only the year advances, because the loop compares nothing but the year.
                DateStartC.set(Calendar.YEAR, DateStartC.get(Calendar.YEAR) + 1);

            }

            int dayst = 0;
            if ((DateStartC.get(Calendar.YEAR) % 400) == 0) dayst = 366;
            else if ((DateStartC.get(Calendar.YEAR) % 4 == 0) && ((DateStartC.get(Calendar.YEAR) % 100) != 0)) dayst = 366;
            else dayst = 365;
            result.add(dayst);
            return result;
        }
    }

    /**
     * Threshold in force on DateNow: the matching StRef value plus 5 for ValutaType 0, and 9 for
     * any positive ValutaType. A date before the first table entry, or a negative ValutaType,
     * gives 0.
     */
    private float GetStRef5(Calendar DateNow, int ValutaType)
    {
        for(int i = DateStRef.length - 1; i >= 0; i--)
        {
            if(DateNow.getTimeInMillis() >= DateStRef[i].getTimeInMillis())
            {
                if(ValutaType == 0) return (StRef[i] + 5);
                if(ValutaType > 0) return (9);
            }
        }

        return 0;
    }

    /**
     * Tax on SumPrc earned at rate Prc. Nalog 0 means no tax. The deposit is also tax-free when
     * its fixed rate, or each of its tier rates, does not exceed the threshold on the opening
     * date. Otherwise only the share of interest above the threshold on DateNow is taxed.
     */
    private float GetNalog(Calendar DateNow, float SumPrc, float Prc, Vklad vknalog)
    {
        float stref = 0;
        float tax = 0f;
        boolean st;
        // Нет налога

        if(vknalog.Nalog == 0) return tax;
        // Фиксированная ниже ставки рефинансирования
        if((vknalog.TypeStavka == 0) && (vknalog.FixStavka < GetStRef5(vknalog.DateOpen, vknalog.Valuta))) return tax;

        // Ступень ниже ставки рефинансирования
        if(vknalog.TypeStavka == 1)
        {
            // st becomes true when any tier's rate is above the threshold on the opening date. A
            // deposit with no such tier pays no tax.
            st = false;
            for(int i = 0; i < vknalog.st1.count; i++)
            {
                if(vknalog.st1.getPrc(i) > GetStRef5(vknalog.DateOpen, vknalog.Valuta)) st = true;
            }
            if(!st) return tax;
        }

        if(vknalog.TypeStavka == 2)
        {
            st = false;
            for(int i = 0; i < vknalog.st2.count; i++)
            {
                if(vknalog.st2.getPrc(i) > GetStRef5(vknalog.DateOpen, vknalog.Valuta)) st = true;
            }
            if(!st) return tax;
        }



        // Same lookup as GetStRef5 but on DateNow, inlined so that the date match also decides
        // whether any tax is computed.
        for(int i = DateStRef.length - 1; i >= 0; i--)
        {
            if(DateNow.getTimeInMillis() >= DateStRef[i].getTimeInMillis())
            {
                if(vknalog.Valuta == 0) stref = (StRef[i] + 5);
                if(vknalog.Valuta > 0) stref = 9;

                if(Prc > stref)
                {
                    // Taxes only the interest earned by the rate above the threshold. Example:
                    // SumPrc 1000 at Prc 20 with threshold 13 gives 1000 / 20 × 7 × 0.35 = 122.5.
                    // A Nalog value other than 1 or 2 falls through to 0.
                    if(vknalog.Nalog == 1) return (float)((SumPrc / Prc) * (Prc - stref) * 0.35);
                    if(vknalog.Nalog == 2) return (float)((SumPrc / Prc) * (Prc - stref) * 0.30);
                }
                // The date matched but the rate is not above the threshold, so there is no tax and
                // no earlier entry is checked.
                return tax;
            }
        }
        // Reached only for dates before the first DateStRef entry.
        return tax;
    }

    /**
     * Returns the rate for a balance and a day number. TypeStavka 0 gives the fixed rate.
     * TypeStavka 1 gives an exact amount match, or else the tier with the largest amount below
     * sumA, and 0 when there is none. TypeStavka 2 gives the tier with the largest day
     * number not above Days, and 0 when Days is below every tier. Example with day tiers 0 → 5 and
     * 90 → 6: day 89 gives 5, while days 90 and 120 give 6. Other TypeStavka values return 0.
     */
    private float PrcResult(Vklad vkprc, float sumA, int Days)
    {
        int i1 = 0;
        float rate = 0f;
        float tempS = 0;
        float prcTemp = 0f;
        if(vkprc.TypeStavka == 0) rate = vkprc.FixStavka;
        else if(vkprc.TypeStavka == 1)
        {
            for(i1 = 0; i1 < vkprc.st1.count; i1++)
            {
                // An exact amount match returns at once. Otherwise the largest tier amount below
                // sumA wins, and because of the >= a later tier with the same amount replaces an
                // earlier one. tempS starts at 0, so a tier with amount 0 qualifies for any
                // positive sum.
                if((sumA - vkprc.st1.getSum(i1)) == 0) return vkprc.st1.getPrc(i1);
                else if(((sumA - vkprc.st1.getSum(i1)) > 0f) && (vkprc.st1.getSum(i1) >= tempS))
                {
                    tempS = vkprc.st1.getSum(i1);
                    prcTemp = vkprc.st1.getPrc(i1);
                }
            }

            return prcTemp;
        }
        else if(vkprc.TypeStavka == 2)
        {
            for(i1 = 0; i1 < vkprc.st2.count; i1++)
            {
                // Same selection as for amounts, but on the day number. Day 1 of the term is
                // compared with day 0 in calcVklad, so a tier at day 0 covers the start.
                if(Days == vkprc.st2.getDays(i1)) return vkprc.st2.getPrc(i1);
                else if((Days > vkprc.st2.getDays(i1)) && (vkprc.st2.getDays(i1) >= tempS))
                {
                    prcTemp = vkprc.st2.getPrc(i1);
                    tempS = vkprc.st2.getDays(i1);
                }
            }
            return prcTemp;
        }
        return rate;
    }

    /**
     * Returns true when dateNow is a payout day for the given mode. The closing date is always a
     * payout day. The modes are 1 daily, 2 weekly on the opening weekday, 3/5/7/8 on the opening
     * day in qualifying months, 4 and 6 on month or quarter ends, 11 on the 1st, 9 on Dec 31 and
     * 10 every ZadavInterval days.
     */
    private boolean PeriodViplat(int StatusPeriodViplat, Calendar dateNow, Calendar dateOpen, Calendar dateClose, int ZadavInterval)
    {
        // The opening day combined with the current month and year tests whether the opening day
        // exists in this month. Example: opened Jan 31, then "31.2.2023" is invalid, so February
        // pays on its last day, the 28th.
        int DayVZ = dateOpen.get(Calendar.DATE);
        int MonthVZ = dateNow.get(Calendar.MONTH) + 1;
        int YearVZ = dateNow.get(Calendar.YEAR);


        // Окончание вклада
        if(dateNow.getTimeInMillis() == dateClose.getTimeInMillis()) return true;

        // Ежедневно
        if(StatusPeriodViplat == 1) return true;

        // Еженедельно
        if((StatusPeriodViplat == 2) && (dateNow.get(Calendar.DAY_OF_WEEK) == dateOpen.get(Calendar.DAY_OF_WEEK))) return true;


        // Ежемесячно
        if(StatusPeriodViplat == 3)
        {
            // Monthly payout on the opening day of the month, or on the month's last day when the
            // opening day does not exist in this month.
            if(isValid(DayVZ + "." + MonthVZ + "." + YearVZ))
            {
                if(dateNow.get(Calendar.DATE) == dateOpen.get(Calendar.DATE)) return true;
            }
            else
            {
                // Fallback for short months, as in the Jan 31 example above.
                if(dateNow.getActualMaximum(Calendar.DAY_OF_MONTH) == dateNow.get(Calendar.DAY_OF_MONTH)) return true;
            }
        }

        // Ежемесячно последнего числа
        if (StatusPeriodViplat == 4)
        {
            // Mode 4 pays on the last day of each month, whatever the opening day.
            if(dateNow.getActualMaximum(Calendar.DAY_OF_MONTH) == dateNow.get(Calendar.DAY_OF_MONTH)) return true;
        }

        // Ежемесячно первого числа
        if (StatusPeriodViplat == 11)
        {
            // Mode 11 pays on the 1st of each month.
            if(dateNow.get(Calendar.DAY_OF_MONTH) == 1) return true;
        }

        // Ежеквартально
        if (StatusPeriodViplat == 5 && MonthValid(dateNow.get(Calendar.MONTH), dateOpen.get(Calendar.MONTH), 3))
        {
            // Quarterly: only months a whole multiple of 3 away from the opening month, with the
            // same month-end fallback.
            if(isValid(DayVZ + "." + MonthVZ + "." + YearVZ))
            {
                if(dateNow.get(Calendar.DATE) == dateOpen.get(Calendar.DATE)) return true;
            }
            else
            {
                if(dateNow.getActualMaximum(Calendar.DAY_OF_MONTH) == dateNow.get(Calendar.DAY_OF_MONTH)) return true;
            }
        }

        // Ежеквартально последнего числа
        if (StatusPeriodViplat == 6 && (dateNow.get(Calendar.MONTH) == Calendar.MARCH ||  dateNow.get(Calendar.MONTH) == Calendar.JUNE ||  dateNow.get(Calendar.MONTH) == Calendar.SEPTEMBER ||  dateNow.get(Calendar.MONTH) == Calendar.DECEMBER))
        {
            // Mode 6 uses fixed quarter ends, March, June, September and December, instead of
            // counting from the opening month.
            if(dateNow.getActualMaximum(Calendar.DAY_OF_MONTH) == dateNow.get(Calendar.DAY_OF_MONTH)) return true;
        }


        // Каждые полгода
        if (StatusPeriodViplat == 7 && MonthValid(dateNow.get(Calendar.MONTH), dateOpen.get(Calendar.MONTH), 6))
        {
            // Every six months from the opening month, with the same fallback.
            if(isValid(DayVZ + "." + MonthVZ + "." + YearVZ))
            {
                if(dateNow.get(Calendar.DATE) == dateOpen.get(Calendar.DATE)) return true;
            }
            else
            {
                if(dateNow.getActualMaximum(Calendar.DAY_OF_MONTH) == dateNow.get(Calendar.DAY_OF_MONTH)) return true;
            }
        }

        // Ежегодно
        if(StatusPeriodViplat == 8)
        {
            // Yearly in the opening month, on the opening day or on that month's last day when the
            // opening day does not exist this year.
            if(isValid(DayVZ + "." + MonthVZ + "." + YearVZ))
            {
                if((dateNow.get(Calendar.DATE) == dateOpen.get(Calendar.DATE)) && (dateNow.get(Calendar.MONTH) == dateOpen.get(Calendar.MONTH))) return true;
            }
            else
            {
                if((dateNow.getActualMaximum(Calendar.DAY_OF_MONTH) == dateNow.get(Calendar.DAY_OF_MONTH)) && (dateNow.get(Calendar.MONTH) == dateOpen.get(Calendar.MONTH))) return true;
            }
        }

        // Декабрь месяц
        if(StatusPeriodViplat == 9 && dateNow.get(Calendar.DATE) == 31 && dateNow.get(Calendar.MONTH) == Calendar.DECEMBER) return true;



        // Выплата через заданный интервал дней
        if(StatusPeriodViplat == 10)
        {

            // Steps from the opening date by ZadavInterval days until it reaches dateNow. Only day
            // and month are compared, not the year.
            Calendar dateTmp = new GregorianCalendar(dateOpen.get(Calendar.YEAR), dateOpen.get(Calendar.MONTH), dateOpen.get(Calendar.DAY_OF_MONTH));
            while(dateTmp.getTimeInMillis() < dateNow.getTimeInMillis())
            {
                // ZadavInterval must be positive for this loop to advance, and validVklad rejects
                // mode 10 with an interval of 0.
                dateTmp.set(Calendar.DAY_OF_MONTH, dateTmp.get(Calendar.DAY_OF_MONTH) + ZadavInterval);
                if((dateNow.get(Calendar.DAY_OF_MONTH) == dateTmp.get(Calendar.DAY_OF_MONTH)) && (dateNow.get(Calendar.MONTH) == dateTmp.get(Calendar.MONTH)))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Sums the entries of DV that fall due on dateR: only non-negative amounts when Vichet is
     * false, and only non-positive amounts when it is true. Several entries due on the same day
     * are added together, for example +100 and +50 give 150.
     */
    private float dop_vzn(dop_vznos DV, Calendar dateR, boolean Vichet) {
        float sum_vz = 0;
        for (int i1 = 0; i1 < DV.count; i1++)
        {
            // Пропускаем дополнительные взносы или списания если они не соответствует запрашиваемым данным
            if(!Vichet && (DV.getSum(i1) < 0f)) continue;
            // An entry with amount 0 passes both filters but adds nothing.
            if(Vichet && (DV.getSum(i1) > 0f)) continue;

            // Rebuilt from year, month and day only, so that the millisecond comparisons below
            // ignore any time of day.
            Calendar DateNow = new  GregorianCalendar(DV.getDate(i1).get(Calendar.YEAR), DV.getDate(i1).get(Calendar.MONTH), DV.getDate(i1).get(Calendar.DATE));

            int DayVZ = DateNow.get(Calendar.DATE);
            // The entry's day with dateR's month and year, used to test whether that day exists in
            // dateR's month.
            int MonthVZ = dateR.get(Calendar.MONTH) + 1;
            int YearVZ = dateR.get(Calendar.YEAR);
            // Only entries already started count. Periodic entries repeat from their own date
            // onward.
            if(DateNow.getTimeInMillis() <= dateR.getTimeInMillis()){
                // Periodicity 0 is a one-off and counts only on its exact date.
                if(DV.getPeriodich(i1) == 0 && dateR.getTimeInMillis() == DateNow.getTimeInMillis()){
                    sum_vz = sum_vz + DV.getSum(i1);
                }
// Ежемесячно
                if (DV.getPeriodich(i1) == 1) {
                    // Monthly on the entry's day, or on the last day of a month that lacks that
                    // day. Example: an entry on the 31st falls on Apr 30.
                    if (isValid(DayVZ + "." + MonthVZ + "." + YearVZ)) {
                        if (DateNow.get(Calendar.DATE) == dateR.get(Calendar.DATE)) {
                            sum_vz = sum_vz + DV.getSum(i1);
                        }
                    } else {
                        if (dateR.getActualMaximum(Calendar.DAY_OF_MONTH) == dateR.get(Calendar.DAY_OF_MONTH)) {
                            sum_vz = sum_vz + DV.getSum(i1);
                        }
                    }
                }

// Раз в два месяца
                if (DV.getPeriodich(i1) == 2 && MonthValid(DateNow.get(Calendar.MONTH), dateR.get(Calendar.MONTH), 2)) {

                    // Reached only in months a whole multiple of 2 away from the entry's month,
                    // with the same day rule as monthly.
                    if (isValid(DayVZ + "." + MonthVZ + "." + YearVZ)) {
                        if (DateNow.get(Calendar.DATE) == dateR.get(Calendar.DATE)) {
                            sum_vz = sum_vz + DV.getSum(i1);
                        }
                    } else {
                        if (dateR.getActualMaximum(Calendar.DAY_OF_MONTH) == dateR.get(Calendar.DAY_OF_MONTH)) {
                            sum_vz = sum_vz + DV.getSum(i1);
                        }
                    }
                }

// Ежеквартально
                if (DV.getPeriodich(i1) == 3 && MonthValid(DateNow.get(Calendar.MONTH), dateR.get(Calendar.MONTH), 3)) {
                    // Every three months from the entry's month, with the same day rule.
                    if (isValid(DayVZ + "." + MonthVZ + "." + YearVZ)) {
                        if (DateNow.get(Calendar.DATE) == dateR.get(Calendar.DATE)) {
                            sum_vz = sum_vz + DV.getSum(i1);
                        }
                    } else {
                        if (dateR.getActualMaximum(Calendar.DAY_OF_MONTH) == dateR.get(Calendar.DAY_OF_MONTH)) {
                            sum_vz = sum_vz + DV.getSum(i1);
                        }
                    }
                }

// Каждые полгода
                if (DV.getPeriodich(i1) == 4 && MonthValid(DateNow.get(Calendar.MONTH), dateR.get(Calendar.MONTH), 6)) {
                    // Every six months from the entry's month, with the same day rule.
                    if (isValid(DayVZ + "." + MonthVZ + "." + YearVZ)) {
                        if (DateNow.get(Calendar.DATE) == dateR.get(Calendar.DATE)) {
                            sum_vz = sum_vz + DV.getSum(i1);
                        }
                    } else {
                        if (dateR.getActualMaximum(Calendar.DAY_OF_MONTH) == dateR.get(Calendar.DAY_OF_MONTH)) {
                            sum_vz = sum_vz + DV.getSum(i1);
                        }
                    }

                }

// Ежегодно
                if (DV.getPeriodich(i1) == 5) {

                    // Yearly, only in the entry's own month.
                    if (isValid(DayVZ + "." + MonthVZ + "." + YearVZ)) {
                        if (DateNow.get(Calendar.DATE) == dateR.get(Calendar.DATE)
                                && DateNow.get(Calendar.MONTH) == dateR.get(Calendar.MONTH)) {
                            sum_vz = sum_vz + DV.getSum(i1);
                        }
                    } else {

                        // Yearly fallback: the last day of the entry's month when its day is
                        // missing this year, such as Feb 29 in a non-leap year.
                        if (dateR.getActualMaximum(Calendar.DAY_OF_MONTH) == dateR.get(Calendar.DAY_OF_MONTH)
                                && DateNow.get(Calendar.MONTH) == dateR.get(Calendar.MONTH)) {
                            sum_vz = sum_vz + DV.getSum(i1);
                        }

                    }
                }
            }
        }
        // Positive or zero for top-ups, negative or zero for withdrawals.
        return sum_vz;
    }


    /**
     * True when the two month indexes are equal or differ by a positive multiple of MonthStep,
     * ignoring years. Example: 0 and 6 with step 3 gives 6, then 3, so true; 0 and 4 gives 4, then
     * 1, so false.
     */
    private boolean MonthValid(int StartMonth, int NowMonth, int MonthStep)
    {
        boolean result = true;
        int i = 0;

        // Equal months always qualify, whatever the step.
        if(StartMonth == NowMonth) return true;
        if(StartMonth > NowMonth) i = StartMonth - NowMonth;
        if(StartMonth < NowMonth) i = NowMonth - StartMonth;

        // Repeated subtraction leaves i in 1..MonthStep, so only an exact multiple ends at
        // MonthStep.
        while(i > MonthStep)
        {
            i = i - MonthStep;
        }
        if(i == MonthStep) result = true;
        else result = false;
        return result;
    }

    /**
     * True when the "d.M.yyyy" text is a real calendar date. Used to find out whether a day number
     * exists in a month.
     */
    static boolean isValid(String DayeValid) {
        Locale locale = Locale.getDefault();
        boolean result = false;
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy", locale);
        // Non-lenient parsing rejects dates such as 31.2.2023 instead of rolling them into March.
        formatter.setLenient(false);

        try {
            formatter.parse(DayeValid);
            result = true;
        } catch (ParseException ignored) {
        }
        return result;
    }

    /**
     * Проверяет если имя вклада валидно
     *
     * @param text - Имя вклада
     * @return boolean
     */
    public static boolean isValidName(String text) {

        // True unless creating a temporary file with this name in main_my_vkladi.workDir throws. A
        // file that already exists also gives true.
        boolean result = false;
        // Проверяем чтоб можно было создать файл с таким именем
        try {
            File f2 = new File(main_my_vkladi.workDir + "/" + text + ".tmp");
            // The test file is removed only when this call created it, so an existing file with
            // the same name is left alone.
            if (f2.createNewFile()) f2.delete();
            result = true;
        } catch (Exception ex) {
        }

        return result;
    }



    /**
     * Функция проверки валидности вклада. Если все ОК то true иначе false
     * @param Vk Вклад
     * @return boolean
     */
    private boolean validVklad(Vklad Vk) {

        // Returns false at the first failed check and puts the matching message string in getErr.
        // getErr stays empty only when the deposit passes.
        boolean result = false;
        // Cleared first so that a message from an earlier call is not reported again.
        getErr = "";

        // Проверяем права
        if(MainActivity.isPro) {

            // Проверка имени файла на доступность сохранения
            if ((Vk.NameVkald.trim().length() == 0) && (main_v1.button1.getText().toString().equals(contextC.getString(R.string.button1_caption)))) {
                // An empty name is rejected only while button1 shows its default caption.
                getErr = contextC.getString(R.string.set_name_vk);
                return result;
            }

            // Для нового вклада проверка на занятость имени другим файлом с вкладом
            if (main_my_vkladi.OldFileName.length() == 0) {
                // An empty OldFileName marks a new deposit, which must not reuse the name of an
                // existing saved xml file.
                File f1 = new File(main_my_vkladi.workDir + "/" + Vk.NameVkald + ".xml");
                if (f1.exists()) {
                    getErr = contextC.getString(R.string.vk_conflick_name);
                    return result;
                }
            }

            // Проверка на невозможность сохранения файла

            if (!calculator.isValidName(Vk.NameVkald.trim())) {
                // The trimmed name must be usable as a file name in the work directory.
                getErr = contextC.getString(R.string.vk_name_invalid);
                return result;
            }
        }


        // Проверка если сумма вклада не введена
        if(Vk.SummaVklada == 0){
            // The checks in this chain set a message but leave result false, so the method returns
            // false after the first one that fails.
            getErr = contextC.getString(R.string.fist_vk_sum);
        }
        // Не проставлено кол-во дней вклада
        else if(Vk.Days == 0) getErr = contextC.getString(R.string.wrong_date);
            // Не задан интервал выплат
        else if(Vk.PeriodViplat == 10 && Vk.ZadanIntervaVipla == 0) getErr = contextC.getString(R.string.period_viplat_null);
            // Не заполнена ставка, зависящая от суммы
        else if(Vk.TypeStavka == 1 && Vk.st1.count == 0) getErr = contextC.getString(R.string.error_type_st);
            //  Ошибка в данных периодичной ставки
        else {
            if (Vk.TypeStavka == 2)
            {
                // A day-based rate needs at least one tier.
                if(Vk.st2.count == 0) {getErr = contextC.getString(R.string.error_type_st); return result;}
                for(int i = 0; i < Vk.st2.count; i++) {
                    // Each day tier must start within the term, that is on or before day Days.
                    if (Vk.st2.getDays(i) > Vk.Days) {
                        getErr = contextC.getString(R.string.error_type_st_fist_day);
                        return result;
                    }
                }
            }

            if (Vk.dop_vz.count > 0) {
                for (int i = 0; i < Vk.dop_vz.count; i++) {
                    // Every top-up and withdrawal must be dated between the opening and the
                    // closing date, both included.
                    if ((Vk.dop_vz.getDate(i).getTimeInMillis() < Vk.DateOpen.getTimeInMillis()) || (Vk.dop_vz.getDate(i).getTimeInMillis() > Vk.DateClose.getTimeInMillis())) {
                        getErr = contextC.getString(R.string.error_dop_vz);
                        return result;
                    }
                }
            }
            // Reached only when every check above has passed.
            result = true;
        }
        return result;
    }
}
