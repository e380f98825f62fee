package app.validation;

import android.content.res.Resources;

import androidx.annotation.NonNull;

/**
 * Accepts a whole number of at least minValue, with the same check and message as
 * MinValueValidator in integer mode.
 */
public final class SimpleMinValidator implements Validator<String> {
    private final MinValueValidator validator;

    public SimpleMinValidator(@NonNull Resources resources, int minValue) {
        this.validator = new MinValueValidator(resources, minValue, false);
    }

    @Override
    public boolean validate(String value) {
        return validator.validate(value);
    }

    @Override
    public String getErrorMessage() {
        return validator.getErrorMessage();
    }
}
