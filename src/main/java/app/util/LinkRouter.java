package app.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

/**
 * Days between two dates for DateTimeUtils: calendar days, the times of day left out; negative
 * when the second date is earlier.
 */
public final class LinkRouter {

    private LinkRouter() {
    }

    public static int daysBetween(LocalDateTime from, LocalDateTime to) {
        return daysBetweenDates(from.toLocalDate(), to.toLocalDate());
    }

    public static int daysBetweenDates(LocalDate from, LocalDate to) {
        return (int) ChronoUnit.DAYS.between(from, to);
    }
}
