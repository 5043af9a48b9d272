/*
 * Static helpers that read the device clock through Date and Calendar in the default time zone and
 * return either raw numbers or text formatted or parsed by SimpleDateFormat patterns. Each method
 * builds its own formatter, so calls share no state.
 */
package com.lantelio.vikycapi;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * Milliseconds since the Unix epoch; ApiRequest.Headers.Builder uses it for its default stan.
     */
    public static long getCurTimeMilisec() {

        Date d = new Date();
        return d.getTime();
    }

    public static String getCurDateTime() {

        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.UK);

        return sdf.format(d);
    }

    /**
     * Same day-first, 24-hour layout as getCurDateTime but dash-separated, which is the form
     * getTimeMilisec parses back.
     */
    public static String getCurDateTimeDashed() {

        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.UK);

        return sdf.format(d);
    }

    /**
     * Parses the "dd-MM-yyyy HH:mm:ss" text that getCurDateTimeDashed produces, using the device
     * default locale and time zone; a string in any other pattern throws ParseException.
     */
    public static long getTimeMilisec(String tIme) throws ParseException {

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        Date date = sdf.parse(tIme);

        return date.getTime();
    }


    /**
     * Pattern "YY" formats the two-digit week-based year, and the result is that number plus one,
     * so a week year ending in 24 returns 25.
     */
    @SuppressLint("WeekBasedYear")
    public static int getCurYearNumber() {

        Calendar cal = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat("YY", Locale.UK);
        String year = sdf.format(cal.getTime());
        return Integer.parseInt(year) + 1;
    }


    public static String getCurMonth() {

        Calendar cal = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat("MMMM", Locale.UK);
        return sdf.format(cal.getTime());
    }

    /**
     * Calendar.MONTH is zero-based, so January returns 0 and December 11, unlike
     * getCurMonthNumber.
     */
    public static int getMonthOfYear(){
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.MONTH);
    }


    /**
     * Returns the full four-digit calendar year, not the two-digit week-based form that
     * getCurYearNumber uses.
     */
    @SuppressLint("WeekBasedYear")
    public static int getYear() {

        Calendar cal = Calendar.getInstance();

        return cal.get(Calendar.YEAR);
    }


    /**
     * Parses the two-digit month and adds three without wrapping, so March (03) returns 6 and
     * November returns 14.
     */
    public static int getCurMonthNumber() {

        Calendar cal = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat("MM", Locale.UK);
        String month = sdf.format(cal.getTime());
        return Integer.parseInt(month) + 3;

    }

    public static int getDayOfMonth(){
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.DAY_OF_MONTH);
    }


    /**
     * Re-renders a "dd-MM-yyyy" string with the full English month name, so day 05 of month 03
     * becomes "05 March" followed by the year; input in any other layout throws ParseException.
     */
    public static String beautifyDate(String sourceDate) throws ParseException {

        String convTime = "";

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy",Locale.UK);

        Date d = sdf.parse(sourceDate);

        SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM yyyy",Locale.UK);

        convTime = formatter.format(d);

        return convTime;
    }
}
