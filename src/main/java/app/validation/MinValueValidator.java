/*
 * Checks that a text value parses as a number no smaller than a fixed minimum, parsing as a double
 * or an int depending on the decimal flag, and builds the matching error text.
 */
package app.validation;

import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.squareup.phrase.Phrase;

import kotlin.text.StringsKt;

import strings.StringIds;

/**
 * Validates that the provided number is greater than or equal to a given minimum value.
 * Negative minimums are treated as zero.
 */
public final class MinValueValidator implements Validator<String> {
    private final int minValue;
    private final boolean decimal;
    private final Resources resources;

    public MinValueValidator(@NonNull Resources resources, int minValue, boolean decimal) {
        this.resources = resources;
        this.decimal = decimal;
        this.minValue = minValue < 0 ? 0 : minValue;
    }

    @Override
    public boolean validate(String value) {
        return isValid(value);
    }

    /**
     * A null or unparseable string is invalid in both modes; in integer mode "5.0" fails
     * toIntOrNull and is rejected, while decimal mode accepts it when minValue is at most 5.
     */
    public boolean isValid(String value) {
        if (decimal) {
            Double decimalValue = (value != null) ? StringsKt.toDoubleOrNull(value) : null;
            // The int minimum widens to double for the comparison, so with minValue 3, "2.99"
            // gives false and "3.0" gives true.
            return (decimalValue != null) && (decimalValue >= minValue);
        } else {
            Integer intValue = (value != null) ? StringsKt.toIntOrNull(value) : null;
            return (intValue != null) && (intValue >= minValue);
        }
    }

    @Override
    public String getErrorMessage() {
        // Fills the min_value placeholder with the clamped minimum, so a validator built with -4
        // reports 0.
        return Phrase.from(resources, StringIds.minValueError)
                .put("min_value", minValue)
                .format()
                .toString();
    }
}
