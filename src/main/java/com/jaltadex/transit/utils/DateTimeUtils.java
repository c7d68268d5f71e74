/*
 * Converts Date, Calendar, epoch-millisecond and ISO text values into the display strings the app
 * shows, mostly through shared static English-locale formatters. The ISO-based converters first
 * call parseIsoTime, which turns the string into a Date holding its wall-clock time, and then
 * format that Date. On any failure they report the exception to YandexMetrica and Crashlytics and
 * return the input string unchanged. Times appear as 12-hour h:mm plus a lowercase am or pm chosen
 * by isAmTime from the 0–23 hour. The parsers return null when the text cannot be read.
 */
package com.jaltadex.transit.utils;

import com.crashlytics.android.Crashlytics;
import com.yandex.metrica.YandexMetrica;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;

public class DateTimeUtils {

    /**
     * Shared by formatDate and parseDate, so text made by formatDate parses back with parseDate;
     * Locale.ENGLISH keeps day and month names English whatever the device locale.
     */
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy", Locale.ENGLISH);
    private final static SimpleDateFormat dateApiFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * Month precedes day in this pattern, and the year has two digits.
     */
    private final static SimpleDateFormat refDateFormat = new SimpleDateFormat("MM.dd.yy", Locale.ENGLISH);
    /**
     * 12-hour clock without a marker: 14:05 and 2:05 both print "2:05", so callers append am or pm
     * from formatTimeAM.
     */
    private final static SimpleDateFormat timeFormatWithoutAmPm = new SimpleDateFormat("h:mm", Locale.ENGLISH);
    // Hour of day 0-23
    private final static SimpleDateFormat hourIn24Format = new SimpleDateFormat("H", Locale.ENGLISH);
    private final static SimpleDateFormat saveTripsDate = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.ENGLISH);
    private final static SimpleDateFormat dateForOrderCard = new SimpleDateFormat("MMM dd", Locale.ENGLISH);

    /**
     * Any exception while formatting, e.g. from a null calendar, yields the empty string instead
     * of propagating.
     */
    public static String formatDate(Calendar calendar) {
        try {
            return dateFormat.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String formatDate(Date date) {
        try {
            return dateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String formatApiDate(Date date) {
        try {
            return dateApiFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Example: 14:05 gives "2:05", and the hour 14 is not below 12, so the result is "2:05 pm";
     * 0:30 gives "12:30 am".
     */
    public static String formatTime(Calendar calendar) {
        return timeFormatWithoutAmPm.format(calendar.getTime()) + " " + formatTimeAM(calendar.getTime());
    }

    public static String formatTimeWithoutAmPm(Date date) {
        return timeFormatWithoutAmPm.format(date);
    }

    public static String formatTimeAM(Date date) {
        return isAmTime(date) ? "am" : "pm";
    }

    public static String formatTimeAM(long date) {
        return isAmTime(date) ? "am" : "pm";
    }

    // On failure the input string is returned unchanged
    public static String convertToSaveTripsDate(String fullDate) {
        String convertedDate = fullDate;
        try {
            // parseIsoTime returns null instead of throwing, so a bad string shows up here as an
            // exception from format; it is reported a second time, and then the input is returned.
            convertedDate = saveTripsDate.format(parseIsoTime(fullDate));
        } catch (Exception e) {
            e.printStackTrace();
            YandexMetrica.reportError("", e);
            Crashlytics.logException(e);
        }
        return convertedDate;
    }

    public static String convertToDate(String fullDate) {
        String convertedTime = fullDate;
        try {
            convertedTime = dateForOrderCard.format(parseIsoTime(fullDate));
        } catch (Exception e) {
            e.printStackTrace();
            YandexMetrica.reportError("", e);
            Crashlytics.logException(e);
        }
        return convertedTime;
    }

    public static String convertToTime(String fullDate) {
        String convertedTime = fullDate;
        try {
            // Parses the same string twice, once for the h:mm part and once for the am/pm marker;
            // both yield the same wall-clock time.
            convertedTime = timeFormatWithoutAmPm.format(parseIsoTime(fullDate)) + " "
                    + formatTimeAM(parseIsoTime(fullDate));
        } catch (Exception e) {
            e.printStackTrace();
            YandexMetrica.reportError("", e);
            Crashlytics.logException(e);
        }
        return convertedTime;
    }

    public static String convertAndCountToTime(String fullDate, long timeMillis) {
        String convertedTime = fullDate;
        try {
            long iTime = parseIsoTime(fullDate).getTime();
            // Adds an offset in milliseconds before formatting; e.g. 10:30 plus 5,400,000 ms (90
            // minutes) is 12:00, and hour 12 makes it "12:00 pm".
            iTime += timeMillis;
            convertedTime = timeFormatWithoutAmPm.format(iTime) + " " + formatTimeAM(iTime);
        } catch (Exception e) {
            e.printStackTrace();
            YandexMetrica.reportError("", e);
            Crashlytics.logException(e);
        }
        return convertedTime;
    }

    /**
     * Follows the same steps as convertAndCountToTime, also reading the input through
     * parseIsoTime.
     */
    public static String convertIsoAndCountToTime(String fullDate, long timeMillis) {
        String convertedTime = fullDate;
        try {
            long iTime = parseIsoTime(fullDate).getTime();
            iTime += timeMillis;
            convertedTime = timeFormatWithoutAmPm.format(iTime) + " " + formatTimeAM(iTime);
        } catch (Exception e) {
            e.printStackTrace();
            YandexMetrica.reportError("", e);
            Crashlytics.logException(e);
        }
        return convertedTime;
    }

    public static Date parseIsoTime (String isoTime) {
        Date date = null;
        try {
            DateTime dateTime = DateTime.parse(isoTime);
            // toLocalDateTime keeps the clock fields in the offset written in the string, and
            // toDate rebuilds them in the device zone. So a string ending in T10:30:00+03:00
            // displays as 10:30 on any device.
            date = dateTime.toLocalDateTime().toDate();
        } catch (Exception e) {
            e.printStackTrace();
            YandexMetrica.reportError("", e);
            Crashlytics.logException(e);
        }
        return date;
    }

    public static Date parseDate (String dateString) {
        Date date = null;
        try {
            // The text must match the dateFormat pattern; on a mismatch the error is reported and
            // null is returned, so callers must handle null.
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            YandexMetrica.reportError("", e);
            Crashlytics.logException(e);
        }
        return date;
    }

    public static Date parseRefDate (String dateString) {
        Date date = null;
        try {
            // Reads the month.day.two-digit-year pattern; on a ParseException the error is
            // reported and null is returned.
            date = refDateFormat.parse(dateString);
        } catch (ParseException e) {
            YandexMetrica.reportError("", e);
            Crashlytics.logException(e);
        }
        return date;
    }

    public static boolean isAmTime (Date date) {
        try {
            // Formats the hour as 0–23 and compares it with 12: 11 counts as am and 12 (noon) as
            // pm. Any failure, e.g. a null date, falls back to am.
            return Integer.parseInt(hourIn24Format.format(date)) < 12;
        } catch (Exception e) {
            return true;
        }
    }

    public static boolean isAmTime (long date) {
        // Epoch-millisecond variant used by the offset converters; the same rule applies, with am
        // as the fallback.
        try {
            return Integer.parseInt(hourIn24Format.format(date)) < 12;
        } catch (Exception e) {
            return true;
        }
    }
}
