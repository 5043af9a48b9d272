/*
 * Static helpers that read the device clock through Date, Calendar or System and return it as
 * formatted strings or numeric fields, plus two parsers for strings in the "dd-MM-yyyy" style.
 * Each call builds its own SimpleDateFormat, so no formatter instance is shared between threads.
 * The formatting patterns use Locale.UK, so month names come out in English.
 */
package com.lantelio.base.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
  public static String getCurDateTime() {
    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.UK);
    Date curDate = new Date();
    return df.format(curDate);
  }

  /**
   * Uses the same pattern that getTimeMilisec parses, so this output can be passed straight back
   * to that method.
   */
  public static String getCurDateTimeDashed() {
    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.UK);
    Date curDate = new Date();
    return df.format(curDate);
  }

  public static String getCurMonth() {
    Calendar calendar = Calendar.getInstance();
    SimpleDateFormat sdf = new SimpleDateFormat("MMMM", Locale.UK);
    return sdf.format(calendar.getTime());
  }

  public static int getCurMonthNumber() {
    Calendar calendar = Calendar.getInstance();
    SimpleDateFormat sdf = new SimpleDateFormat("MM", Locale.UK);
    String currentMonth = sdf.format(calendar.getTime());
    return Integer.parseInt(currentMonth) + 3;
  }

  public static long getCurTimeMilisec() {
    return System.currentTimeMillis();
  }

  public static int getCurYearNumber() {
    Calendar calendar = Calendar.getInstance();
    SimpleDateFormat sdf = new SimpleDateFormat("YY", Locale.UK);
    String currentYear = sdf.format(calendar.getTime());
    return Integer.parseInt(currentYear) + 1;
  }

  public static int getDayOfMonth() {
    Calendar calendar = Calendar.getInstance();
    return calendar.get(Calendar.DAY_OF_MONTH);
  }

  /**
   * Calendar.MONTH is zero-based, so January gives 0 and December 11, unlike the 1-based day
   * returned by getDayOfMonth.
   */
  public static int getMonthOfYear() {
    Calendar calendar = Calendar.getInstance();
    return calendar.get(Calendar.MONTH);
  }

  public static long getTimeMilisec(String dateString) throws ParseException {
    // No Locale is given here, so parsing uses the device's default locale and time zone; a string
    // that does not match the pattern throws ParseException.
    @SuppressLint("SimpleDateFormat") Date d = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").parse(dateString);
    return d.getTime();
  }

  public static int getYear() {
    Calendar calendar = Calendar.getInstance();
    return calendar.get(Calendar.YEAR);
  }

  /**
   * Rewrites a "dd-MM-yyyy" string as day, full English month name and four-digit year; input in
   * any other shape throws ParseException.
   */
  public static String beautifyDate(String oldDate) throws ParseException {
    SimpleDateFormat in = new SimpleDateFormat("dd-MM-yyyy", Locale.UK);
    Date m = in.parse(oldDate);
    SimpleDateFormat out = new SimpleDateFormat("dd MMMM yyyy", Locale.UK);
    return out.format(m);
  }
}
