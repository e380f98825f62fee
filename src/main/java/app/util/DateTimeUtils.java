/*
 * Static helpers that parse, compare and format dates, times and durations for display, mixing
 * java.util Calendar and Date with java.time types. All string parsing of Calendar and Date goes
 * through parseDateWithFormat, which returns null instead of throwing, so callers of the parse
 * methods must handle null. Methods that take a pattern string build a new US-locale
 * SimpleDateFormat on each call, while DATE_FORMAT and DATE_TIME_FORMAT are single static
 * instances. Day differences come from LinkRouter, and user-facing words come from the Strings and
 * Plurals resources.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import dates.DateUtils2;

import res.Plurals;
import res.Strings;

import phrase.PhraseBuilder;

import timber.log.Timber;

import static java.time.format.DateTimeFormatter.ofLocalizedDate;
import static java.time.format.DateTimeFormatter.ofPattern;
import static java.time.format.FormatStyle.MEDIUM;
import static java.util.Calendar.HOUR_OF_DAY;
import static java.util.Calendar.MINUTE;
import static java.util.concurrent.TimeUnit.HOURS;
import static java.util.concurrent.TimeUnit.MINUTES;

public abstract class DateTimeUtils {

    /**
     * 7 days, which is 604,800,000 ms.
     */
    public static final long WEEK_MILLIS = TimeUnit.DAYS.toMillis(7);
    public static final long TWO_HOURS_MILLIS = TimeUnit.HOURS.toMillis(2);
    /**
     * This constant is in seconds, not milliseconds: 10 × 60 = 600.
     */
    public static final long TEN_MINUTES_SECONDS = TimeUnit.MINUTES.toSeconds(10);

    /** How long the log page's cached search results stay fresh (SearchCacheDatabase). */
    public static final long CACHE_MAX_AGE_MILLIS = WEEK_MILLIS;

    /**
     * Locale.US keeps the digits and separators the same whatever the device locale is.
     */
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public static final DateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);


    /**
     * A null argument on either side gives false. Each calendar's fields are read in that
     * calendar's own time zone.
     */
    public static boolean isSameDay(Calendar c1, Calendar c2) {
        return c1 != null && c2 != null && matchesDate(c1, c2.get(Calendar.YEAR), c2.get(Calendar.MONTH), c2.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Unlike isTodayOrPast, this has no null check. DateUtils.isToday compares against the current
     * day in the default time zone.
     */
    public static boolean isToday(Calendar calendar) {
        return DateUtils.isToday(calendar.getTimeInMillis());
    }

    /**
     * Compares the argument with the current year and month, not with a second calendar.
     */
    public static boolean isSameMonth(Calendar calendar) {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && now.get(Calendar.MONTH) == calendar.get(Calendar.MONTH);
    }

    /**
     * Any time later today also counts, because isToday is checked before the instant comparison.
     */
    public static boolean isTodayOrPast(Calendar calendar) {
        return calendar != null && (isToday(calendar) || isPast(calendar));
    }

    public static boolean isTodayOrFuture(Calendar calendar) {
        return isToday(calendar) || isFuture(calendar);
    }

    /**
     * Example: 14:35 gives 14 × 60 + 35 = 875. The result ranges from 0 to 1439.
     */
    public static int minutesOfDay(Calendar cal) {
        return (int) MINUTES.convert(cal.get(HOUR_OF_DAY), HOURS) + cal.get(MINUTE);
    }

    public static Calendar parseDefaultCalendar(String value) {
        return parseCalendar(value, DATE_FORMAT);
    }

    /**
     * Uses a new formatter for the pattern, and the returned Calendar has the default zone set to
     * the parsed instant.
     */
    public static Calendar parseCalendarWithPattern(String value, String format) {
        Date date = parseDate(value, format);
        if (date == null) {
            return null;
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            return cal;
        }
    }

    public static Calendar parseCalendar(String value, DateFormat dateFormat) {
        Date date = parseDateWithFormat(value, dateFormat);
        if (date == null) {
            return null;
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            return cal;
        }
    }

    /**
     * Same layout as DATE_FORMAT, but parsed with a new formatter instance.
     */
    public static Date parseDefaultDate(String value) {
        return parseDate(value, "yyyy-MM-dd");
    }

    public static Date parseDate(String value, String format) {
        return parseDateWithFormat(value, new SimpleDateFormat(format, Locale.US));
    }

    /**
     * Empty input returns null without logging. A ParseException is logged and also returns null.
     * SimpleDateFormat is lenient by default, so out-of-range fields can roll over instead of
     * failing.
     */
    public static Date parseDateWithFormat(String value, DateFormat dateFormat) {
        if (value == null || value.length() == 0) {
            return null;
        }

        try {
            return dateFormat.parse(value);
        } catch (ParseException e) {
            Timber.e(e);
            return null;
        }
    }

    /**
     * Copies hour, minute and second from now, leaving the date and the milliseconds unchanged. A
     * null calendar is ignored.
     */
    public static void setTimeToNow(Calendar cal) {
        if (cal == null) {
            return;
        }
        Calendar now = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
        cal.set(Calendar.SECOND, now.get(Calendar.SECOND));
    }

    /**
     * An instant equal to now is neither future nor past.
     */
    public static boolean isFuture(Calendar calendar) {
        java.util.Date calendarDate = calendar.getTime();
        java.util.Date now = Calendar.getInstance().getTime();
        return calendarDate.getTime() > now.getTime();
    }

    public static boolean isPast(Calendar calendar) {
        java.util.Date calendarDate = calendar.getTime();
        java.util.Date now = Calendar.getInstance().getTime();
        return calendarDate.getTime() < now.getTime();
    }

    /**
     * Turns a wall-clock time into the elapsedRealtime timebase by subtracting its age. Example: a
     * time 5,000 ms old with elapsedRealtime at 100,000 gives 95,000. A time from before boot
     * gives a negative result.
     */
    public static long toElapsedRealtime(long utcTime) {
        long timeSince = System.currentTimeMillis() - utcTime;
        return SystemClock.elapsedRealtime() - timeSince;
    }

    /**
     * Returns "" when parsing throws DateTimeParseException. Otherwise it returns the time for a
     * 0-day difference, the "yesterday" string for 1, and a medium localized date for anything
     * else.
     */
    public static String formatRelativeDateTime(Context context, String value) {
        java.time.LocalDateTime date;
        try {
            date = DateUtils2.parseDateTime(value, "yyyy-MM-dd HH:mm:ss");
        } catch (DateTimeParseException ex) {
            return "";
        }
        java.time.LocalDateTime now = java.time.LocalDateTime.now();
        int days = LinkRouter.daysBetween(date, now);

        if (days == 0) {
            return formatTime(context, date, true);
        } else if (days == 1) {
            return context.getString(Strings.yesterday);
        }

        String formattedDate = date.format(ofLocalizedDate(MEDIUM));
        if (date.getYear() == now.getYear()) {
            // Removes the year digits and every comma, then trims. For a "month day, year" medium
            // format this leaves only month and day. The result depends on the locale's layout.
            formattedDate = formattedDate.replace(String.valueOf(date.getYear()), "").replace(",", "").trim();
        }

        return formattedDate;
    }

    /**
     * Returns "" when source is null or after target. Otherwise it uses bands: 0 days, 1 to 28
     * days as days, 29 to 84 days as weeks and days, under a year as months and weeks, and
     * otherwise years and months. The same four-slot format (number, word, number, word) serves
     * the last three bands.
     */
    public static String formatAge(Resources resources, java.time.LocalDate source, java.time.LocalDate target, String weeksAndDaysFormat, boolean lowerCase) {
        if (source == null || source.isAfter(target)) {
            return "";
        }

        String text;
        int days = LinkRouter.daysBetweenDates(source, target);
        Period duration = Period.between(source, target);
        // getDays is only the Period's day part (0 to 30), not the total days. For 3 months 17
        // days, weeks is 17 / 7 = 2.
        int weeks = duration.getDays() / 7;

        if (days <= 0) {
            text = resources.getQuantityString(Plurals.age_days, 0, 0);
        } else if (days <= 28) {
            text = resources.getQuantityString(Plurals.age_days, days, days);
        } else if (days <= 84) {
            // Example: 60 days gives 8 weeks and 4 days.
            text = formatWeeksAndDays(days, weeksAndDaysFormat, resources);
        } else if (duration.getYears() < 1) {
            // No format arguments are passed, so the plural string is returned raw. The quantity
            // only picks the singular or plural form.
            String days_text = resources.getQuantityString(Plurals.months, duration.getMonths());
            String weeked_text = resources.getQuantityString(Plurals.weeks, weeks);
            text = String.format(weeksAndDaysFormat, duration.getMonths(), days_text, weeks, weeked_text);
        } else {
            int year = duration.getYears();
            // Months left over after whole years. For 1 year 5 months, 17 − 12 = 5.
            int months = (int) (duration.toTotalMonths() - Period.ofYears(year).toTotalMonths());
            String years_text = resources.getQuantityString(Plurals.years, year);
            String days_text = resources.getQuantityString(Plurals.months, months);
            text = String.format(weeksAndDaysFormat, year, years_text, months, days_text);
        }

        // toLowerCase uses the default locale.
        return lowerCase ? text.toLowerCase() : text;
    }



    public static String formatDateTime(Calendar calendar) {
        return formatCalendar(calendar, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Returns 0 for a null argument and when conversion or daysBetween throws
     * IllegalArgumentException. A result of 0 can therefore also mean "same day".
     */
    public static int compareDays(Date a, Date b) {
        if (a == null || b == null) {
            return 0;
        }

        try {
            return LinkRouter.daysBetween(DateUtils2.fromDate(a), DateUtils2.fromDate(b));
        } catch (IllegalArgumentException ex) {
            return 0;
        }
    }

    /**
     * Negative input gives "". Example: 17 days gives 2 weeks and 3 days, passed to format as (2,
     * weekWord, 3, dayWord).
     */
    public static String formatWeeksAndDays(int days, String format, Resources resources) {
        if (days < 0) {
            return "";
        }

        int weeks = days / 7;
        days -= weeks * 7;

        String week_text = resources.getQuantityString(Plurals.weeks, weeks);
        String day_text = resources.getQuantityString(Plurals.days, days);

        return String.format(format, weeks, week_text, days, day_text);
    }

    /**
     * 0 and negative values give "", so midnight shows as empty. Example: 875 becomes 14:35.
     * Values of 1440 or more make withHour throw, because hour 24 is invalid.
     */
    public static String formatMinutesOfDay(Context context, int minuteOfDay) {
        if (minuteOfDay > 0) {
            java.time.LocalDateTime time = java.time.LocalDateTime.now().withHour(minuteOfDay / 60).withMinute(minuteOfDay % 60);
            return formatTime(context, time, false);
        }
        return "";
    }

    public static String getCurrentDate() {
        return formatDate(Calendar.getInstance());
    }


    /**
     * Returns null for empty input and for text the old pattern can't parse (after logging).
     * Otherwise it reformats with a US-locale formatter.
     */
    public static String reformatDate(String date, String oldPattern, String newPattern) {

        if (TextUtils.isEmpty(date))
            return null;
        java.util.Date oldDate = null;
        DateFormat oldFormat = new SimpleDateFormat(oldPattern, Locale.US);

        try {
            oldDate = oldFormat.parse(date);
        } catch (ParseException e) {
            Timber.e(e);
        }
        return oldDate != null ? formatDateWithPattern(oldDate, newPattern) : null;
    }

    public static String formatDate(Calendar calendar) {
        return DATE_FORMAT.format(calendar.getTime());
    }

    public static String formatCalendar(Calendar calendar, String format) {
        return formatDateWithPattern(calendar.getTime(), format);
    }

    public static String formatCalendarWithFormat(Calendar calendar, DateFormat dateFormat) {
        return formatWithFormat(calendar.getTime(), dateFormat);
    }

    public static String formatDateWithPattern(Date date, String format) {
        return formatDateWithLocale(date, format, Locale.US);
    }

    public static String formatDateWithLocale(Date date, String format, Locale locale) {
        return formatWithFormat(date, new SimpleDateFormat(format, locale));
    }

    public static String formatWithFormat(Date date, DateFormat dateFormat) {
        return dateFormat.format(date);
    }

    /**
     * Milliseconds are truncated to whole seconds. Example: 125,500 ms gives 125 s, shown as
     * "02:05".
     */
    public static String formatElapsedTime(long time) {
        time /= 1000;
        return DateUtils.formatElapsedTime(new StringBuilder(), time);
    }

    /**
     * exact drops the leading zero on the hour. When the device uses 24-hour time, "HH:mm"
     * overrides both 12-hour patterns.
     */
    public static String formatTime(Context context, java.time.LocalDateTime dateTime, boolean exact) {
        String format = exact ? "h:mm a" : "hh:mm a";
        DateTimeFormatter formatter = ofPattern(android.text.format.DateFormat.is24HourFormat(context) ? "HH:mm" : format);
        return dateTime.format(formatter);
    }

    public static String formatLocalTime(Context context, java.time.LocalTime dateTime, boolean exact) {
        String format = exact ? "h:mm a" : "hh:mm a";
        DateTimeFormatter formatter = ofPattern(android.text.format.DateFormat.is24HourFormat(context) ? "HH:mm" : format);
        return dateTime.format(formatter);
    }

    /**
     * Always uses the zero-padded 12-hour pattern unless the device is set to 24-hour time.
     */
    public static String formatCalendarTime(Context context, java.util.Calendar dateTime) {
        return formatTime(context, DateUtils2.fromCalendar(dateTime), false);
    }


    /**
     * The coaching inbox's date for a time in epoch milliseconds: the same bands as
     * formatRelativeDateTime (time today, "yesterday", else a medium date).
     */
    public static String getAlternateRelativeTimeSpanString(Context context, long timeMillis) {
        // Converts to a string in the default time zone so it can go through
        // formatRelativeDateTime's parser. Milliseconds are lost along the way.
        return formatRelativeDateTime(context, formatDateWithPattern(new Date(timeMillis), "yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * An empty or unparseable timestamp becomes -1, which selects the "unknown" text. A timestamp
     * in the future gives negative minutes and the same text.
     */
    public static String formatDurationSince(Context context, String creationTimestamp) {
        Resources resources = context.getResources();

        if (TextUtils.isEmpty(creationTimestamp)) {
            return formatDuration(resources, -1);
        }
        java.time.LocalDateTime creation;
        try {

            creation = DateUtils2.parseDateTime(creationTimestamp, "yyyy-MM-dd HH:mm:ss");
        } catch (DateTimeParseException e) {
            return formatDuration(resources, -1);
        }

        long duration = java.time.Duration.between(creation, java.time.LocalDateTime.now()).toMinutes();
        return formatDuration(resources, (int) duration);
    }


    /**
     * The array order must match the indexes that formatDurationFromStrings reads.
     */
    public static String formatDuration(Resources resources, int minutes) {
        String[] durationText = new String[]{
                resources.getString(Strings.duration_unknown),
                resources.getString(Strings.duration_too_long),
                resources.getString(Strings.duration_zero),
                resources.getString(Strings.duration_minutes),
                resources.getString(Strings.duration_hours),
                resources.getString(Strings.duration_hours_minutes)
        };

        return formatDurationFromStrings(durationText, minutes);
    }


    /**
     * Requires exactly six strings, in this order: negative, too long, zero, minutes, hours, and
     * hours with minutes. Any other count throws IllegalArgumentException.
     */
    public static String formatDurationFromStrings(String[] durationText, int minutes) {
        if (durationText.length != 6) {
            throw new IllegalArgumentException("Invalid amount of resources provided");
        }

        final String NEGATIVE = durationText[0];
        final String TOO_LONG = durationText[1];
        final String ZERO = durationText[2];
        final String MINUTES_ONLY = durationText[3];
        final String HOURS_ONLY = durationText[4];
        final String HOURS_AND_MINUTES = durationText[5];

        if (minutes < 0) {
            return NEGATIVE;
        }

        // Hours are truncated. 779 minutes is 12 hours and is formatted, while 780 minutes is 13
        // hours and gives TOO_LONG.
        int hours = (int) MINUTES.toHours(minutes);
        if (hours > 12) {
            return TOO_LONG;
        }
        if (minutes == 0) {
            return ZERO;
        }
        if (hours < 1) {
            return PhraseBuilder
                    .from(MINUTES_ONLY)
                    .put("minutes", minutes)
                    .format()
                    .toString();
        }
        // Example: 125 minutes gives 2 hours and 5 minutes, while 120 minutes leaves 0 and takes
        // the hours-only template.
        minutes = minutes % 60;
        if (minutes == 0) {
            return PhraseBuilder
                    .from(HOURS_ONLY)
                    .put("hours", hours)
                    .format()
                    .toString();
        } else {
            return PhraseBuilder
                    .from(HOURS_AND_MINUTES)
                    .put("hours", hours)
                    .put("minutes", minutes)
                    .format()
                    .toString();
        }
    }


    /**
     * A difference of 0 gives "today", 1 gives "yesterday", and any other value below 4 gives the
     * days-ago plural. Everything else shows month and day in the default locale.
     */
    public static String formatRelativeDay(Resources resources, java.time.LocalDateTime date) {
        java.time.LocalDateTime today = java.time.LocalDateTime.now();
        int days = LinkRouter.daysBetween(date, today);
        if (days == 0) {
            return resources.getString(Strings.today);
        } else if (days == 1) {
            return resources.getString(Strings.yesterday);
        } else if (days < 4) {
            return resources.getQuantityString(Plurals.days_ago, days, days);
        } else {
            return date.format(ofPattern("MMM d"));
        }
    }

    /**
     * month is compared with Calendar.MONTH, which is zero-based, so January is 0.
     */
    public static boolean matchesDate(Calendar cal, int year, int month, int day) {
        return cal.get(Calendar.YEAR) == year &&
                cal.get(Calendar.MONTH) == month &&
                cal.get(Calendar.DAY_OF_MONTH) == day;
    }
}
