package change;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import app.util.DateTimeUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalTime;
import java.util.Locale;
import java.util.Objects;

/**
 * A value set on the log page together with the summary text (label) shown for it in its section's
 * summary. Indexed values also carry their key: the data pid2 of the record, or the minute of day
 * of timed values. The static summarize* helpers build the label texts.
 */
public class ValueChange {

    private final String label;
    private final Object value;
    private Integer key;

    public ValueChange(String label, Object value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public Object getValue() {
        return value;
    }

    /** The key, or -1 when the change has none. */
    public int getKey() {
        return key == null ? -1 : key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    /** The record index an indexed action sets: the same key. */
    public void setIndex(int index) {
        this.key = index;
    }

    public int getDataPid2() {
        return getKey();
    }

    public boolean isIndexed() {
        return key != null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ValueChange)) return false;
        ValueChange that = (ValueChange) o;
        return TextUtils.equals(label, that.label) && Objects.equals(value, that.value)
                && Objects.equals(key, that.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(label, value, key);
    }

    @Override
    public String toString() {
        return label;
    }

    /** A summary of a time range: "start – end (duration)". */
    public static String of(String start, String end, String duration) {
        return start + " – " + end + " (" + duration + ")";
    }

    /** A value followed by the row's label, or the value alone when the label is empty. */
    private static String join(String value, String label) {
        return TextUtils.isEmpty(label) ? value : value + " " + label;
    }

    /** A duration in minutes, e.g. "1 h 30 min", followed by the label. */
    public static String summarizeInt(Resources resources, String label, int minutes) {
        return join(DateTimeUtils.formatDuration(resources, minutes), label);
    }

    /** A number without a trailing ".0" (at most two decimals) followed by the label. */
    public static String summarizeNumber(String label, Number number) {
        DecimalFormat format = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.getDefault()));
        return join(format.format(number), label);
    }

    /** The number summary under the name dlp uses. */
    public static String format(String label, Number number) {
        return summarizeNumber(label, number);
    }

    public static String summarizeText(String label, String text) {
        return join(text, label);
    }

    /**
     * A time of day given as "HH:mm" in the device's time format (e.g. "8:30 AM"), followed by the
     * label. A text that is not a time is used as it is.
     */
    public static String summarizeLocalized(Context context, String label, String time) {
        String shown;
        try {
            LocalTime localTime = LocalTime.parse(time);
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.set(java.util.Calendar.HOUR_OF_DAY, localTime.getHour());
            calendar.set(java.util.Calendar.MINUTE, localTime.getMinute());
            shown = android.text.format.DateFormat.getTimeFormat(context).format(calendar.getTime());
        } catch (RuntimeException e) {
            shown = time;
        }
        return join(shown, label);
    }
}
