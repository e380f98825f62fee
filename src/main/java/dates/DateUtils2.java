package dates;

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date conversions and checks. Server dates are "yyyy-MM-dd" and "yyyy-MM-dd HH:mm:ss" in the
 * device's time zone; parse methods give null for text that does not match the pattern
 * (parse itself throws).
 */
public final class DateUtils2 {

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    private DateUtils2() {
    }

    private static DateTimeFormatter formatter(String pattern) {
        // "uuuu" for "yyyy" lets STRICT resolve dates without an era.
        return DateTimeFormatter.ofPattern(pattern.replace("yyyy", "uuuu"), Locale.getDefault())
                .withResolverStyle(ResolverStyle.STRICT);
    }

    // ---- parsing

    /** The date in value, read with pattern; throws DateTimeParseException when it does not match. */
    public static LocalDate parse(String value, String pattern) {
        if (pattern.contains("H") || pattern.contains("h")) {
            return LocalDateTime.parse(value, formatter(pattern)).toLocalDate();
        }
        return LocalDate.parse(value, formatter(pattern));
    }

    public static LocalDate parseDate(String value, String pattern) {
        if (value == null) return null;
        try {
            return parse(value, pattern);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** A "yyyy-MM-dd" date, or null. */
    public static LocalDate parseLocalDate(String value) {
        return parseDate(value, DATE_PATTERN);
    }

    public static LocalDateTime parseDateTime(String value, String pattern) {
        if (value == null) return null;
        try {
            return LocalDateTime.parse(value, formatter(pattern));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    public static LocalDateTime parseLocalDateTime(String value, String pattern) {
        return parseDateTime(value, pattern);
    }

    // ---- validation

    /** True when value matches pattern and names a real date. */
    public static boolean isValidFormat(String value, String pattern) {
        if (value == null) return false;
        try {
            formatter(pattern).parse(value);
            return true;
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    public static boolean isValidDate(String value, String pattern) {
        return isValidFormat(value, pattern);
    }

    /** A "yyyy-MM-dd" date check. */
    public static boolean isValidDate(String value) {
        return isValidFormat(value, DATE_PATTERN);
    }

    /** A parsed date is valid when there is one. */
    public static boolean isValidDate(LocalDate date) {
        return date != null;
    }

    // ---- formatting

    public static String reformatDate(String value, String fromPattern, String toPattern) {
        LocalDate date = parseDate(value, fromPattern);
        return date == null ? null : DateTimeFormatter.ofPattern(toPattern, Locale.getDefault()).format(date);
    }

    public static String formatDate(String value, String fromPattern, String toPattern) {
        return reformatDate(value, fromPattern, toPattern);
    }

    public static String convertFormat(String value, String fromPattern, String toPattern) {
        return reformatDate(value, fromPattern, toPattern);
    }

    public static String formatDate(Calendar calendar, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }

    public static String format(Calendar calendar, String pattern) {
        return formatDate(calendar, pattern);
    }

    // ---- conversions

    public static LocalDateTime toLocalDateTime(Calendar calendar) {
        return fromEpochMillis(calendar.getTimeInMillis());
    }

    public static LocalDateTime toLocalDateTime(long epochMillis) {
        return fromEpochMillis(epochMillis);
    }

    public static LocalDateTime fromDate(java.util.Date date) {
        return fromEpochMillis(date.getTime());
    }

    public static LocalDateTime fromCalendar(Calendar calendar) {
        return fromEpochMillis(calendar.getTimeInMillis());
    }

    public static LocalDateTime fromEpochMillis(long epochMillis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(epochMillis), ZoneId.systemDefault());
    }

    public static long toEpochMillis(LocalDateTime dateTime) {
        return dateTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    public static long toEpochMillis(LocalDate date) {
        return toEpochMillis(date.atStartOfDay());
    }

    /** The time on the SystemClock.elapsedRealtime() clock at which dateTime is (or was). */
    public static long toElapsedRealtime(LocalDateTime dateTime) {
        return toEpochMillis(dateTime) - System.currentTimeMillis() + SystemClock.elapsedRealtime();
    }

    public static LocalDate toLocalDate(Calendar calendar) {
        return toLocalDateTime(calendar).toLocalDate();
    }

    public static LocalDate toLocalDate(long epochMillis) {
        return fromEpochMillis(epochMillis).toLocalDate();
    }

    /** A "yyyy-MM-dd" date, or null. */
    public static LocalDate toLocalDate(String value) {
        return parseLocalDate(value);
    }

    public static Calendar toCalendar(LocalDateTime dateTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(toEpochMillis(dateTime));
        return calendar;
    }

    // ---- checks against today

    public static boolean isToday(LocalDate date) {
        return LocalDate.now().equals(date);
    }

    /** Days up to today can be picked; later days cannot. */
    public static boolean isSelectableDate(LocalDate date) {
        return !date.isAfter(LocalDate.now());
    }

    /** Before today; null is not. */
    public static boolean isPast(LocalDate date) {
        return date != null && date.isBefore(LocalDate.now());
    }

    public static boolean isInPast(LocalDate date) {
        return isPast(date);
    }

    // ---- a child's age from a "yyyy-MM-dd" birthday; no readable birthday passes no check

    /** Younger than the given number of whole years. */
    public static boolean isYoungerThan(String birthday, int years) {
        LocalDate date = parseLocalDate(birthday);
        return date != null && ChronoUnit.YEARS.between(date, LocalDate.now()) < years;
    }

    public static boolean isYoungerThan(LocalDate birthday, int years) {
        return birthday != null && ChronoUnit.YEARS.between(birthday, LocalDate.now()) < years;
    }

    public static boolean checkAge(String birthday, int years) {
        return isYoungerThan(birthday, years);
    }

    /** At least the given number of whole months old. */
    public static boolean isEligible(String birthday, int months) {
        LocalDate date = parseLocalDate(birthday);
        return date != null && ChronoUnit.MONTHS.between(date, LocalDate.now()) >= months;
    }

    /** True when flags has every bit of flag set. */
    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }
}
