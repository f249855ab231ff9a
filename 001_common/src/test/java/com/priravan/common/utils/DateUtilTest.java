package com.priravan.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

/**
 * Checks DateUtil's string formats, parsing, day and month arithmetic and its behaviour under
 * concurrent calls; tests that change the default time zone, or the zone of DateUtil.dateFormat2,
 * restore it in finally so later tests see the original zone.
 */
public class DateUtilTest {

    @Test
    public void currentDateAndTimeStrings() {
        assertTrue(DateUtil.getFullDate().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertTrue(DateUtil.getDate().matches("\\d{4}-\\d{2}-\\d{2}"));
        assertTrue(DateUtil.getDateShort().matches("\\d{8}"));
        assertTrue(DateUtil.getTime().matches("\\d{2}:\\d{2}:\\d{2}"));
    }

    @Test
    public void hourIsTheHourOfTheDay() {
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is now 15 o'clock
        int offset = (39 - Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY)) % 24;
        // (39 - h) % 24 equals 15 - h modulo 24 without going negative: at 20 GMT the offset is 19
        // and 20 + 19 = 39 is 15 o'clock; at 0 GMT the offset is 15.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + offset));
        try {
            assertEquals(15, DateUtil.getHour());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void parsesAndFormats() {
        assertEquals("2004-07-07", DateUtil.date2string(DateUtil.string2date("2004-07-07")));
        assertEquals("20040707", DateUtil.date2stringnosep(DateUtil.string2date("2004-07-07")));
        assertEquals("2004-07-07 10:20:30",
                DateUtil.date2fullstring(DateUtil.string2datetime("2004-07-07 10:20:30")));
        // A null date formats to the empty string instead of failing.
        assertEquals("", DateUtil.date2string(null));
    }

    @Test
    public void concurrentCallsGetTheirOwnDates() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Future<String[]>> answers = new ArrayList<Future<String[]>>();
        for (int i = 0; i < 4000; i++) {
            // i = 13 gives 2013-05-13; years 2000 to 2019, months 01 to 09 and days 10 to 19 are
            // all valid, so every input should round-trip unchanged.
            final String date = (2000 + i % 20) + "-0" + (1 + i % 9) + "-1" + (i % 10);
            answers.add(pool.submit(() -> new String[] { date, DateUtil.date2string(DateUtil.string2date(date)) }));
        }
        for (Future<String[]> answer : answers) {
            // Each task returns its own input next to its result, so an answer mixed up between
            // threads fails here; get also rethrows any exception from the task.
            assertEquals(answer.get()[0], answer.get()[1]);
        }
        pool.shutdown();
    }

    @Test
    public void blankOrBadDatesParseToNull() {
        assertNull(DateUtil.string2date(null));
        assertNull(DateUtil.string2date(""));
        assertNull(DateUtil.string2date("July 7"));
        // A date without its time part does not match the date-time format, so it parses to null.
        assertNull(DateUtil.string2datetime("2004-07-07"));
    }

    @Test
    public void dayArithmetic() throws Exception {
        assertEquals("2004-07-10 00:00:00", DateUtil.getSDateByAddDays("2004-07-07", 2));
        Calendar day = Calendar.getInstance();
        // The count is positive for days after today and negative for days before.
        assertEquals(0, DateUtil.getDuringDateByCompare(DateUtil.date2string(day.getTime())));
        day.add(Calendar.DATE, 1);
        assertEquals(1, DateUtil.getDuringDateByCompare(DateUtil.date2string(day.getTime())));
        day.add(Calendar.DATE, -2);
        assertEquals(-1, DateUtil.getDuringDateByCompare(DateUtil.date2string(day.getTime())));

        // spans that take in a change of summer time in Berlin
        TimeZone zone = TimeZone.getDefault();
        TimeZone berlin = TimeZone.getTimeZone("Europe/Berlin");
        TimeZone.setDefault(berlin);
        // dateFormat2 holds a zone of its own, separate from the default, so both are switched to
        // Berlin for the span check.
        DateUtil.dateFormat2.setTimeZone(berlin);
        try {
            for (int days : new int[] { 200, -200 }) {
                day = Calendar.getInstance();
                day.add(Calendar.DATE, days);
                assertEquals(days, DateUtil.getDuringDateByCompare(DateUtil.date2string(day.getTime())));
            }
        } finally {
            TimeZone.setDefault(zone);
            DateUtil.dateFormat2.setTimeZone(zone);
        }
    }

    @Test
    public void monthEndsInALeapYear() throws Exception {
        // 2004 is a leap year, so February ends on the 29th; June shows a 30-day month.
        assertEquals("2004-02-29", DateUtil.getlDate("2004-02"));
        assertEquals("1999-06-30", DateUtil.getlDateFromCompactYearMonth("199906"));
        assertEquals("2004-02-29", DateUtil.getlmonthEnd("2004-03-31"));
        // The day after the last of December rolls into January of the next year.
        assertEquals("2005-01-01", DateUtil.getfmonthStart("2004-12-31"));
    }
}
