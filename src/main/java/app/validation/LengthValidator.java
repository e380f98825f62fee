package app.validation;

import android.util.Patterns;

/**
 * Validates an email address (the text, trimmed, must read as one). The error message shows
 * beside the field; the summary message, when given, is what the error summary lists.
 */
public final class LengthValidator implements Validator<String> {
    private final String errorMessage;
    private final String summaryMessage;

    public LengthValidator() {
        this("", null);
    }

    public LengthValidator(String errorMessage) {
        this(errorMessage, null);
    }

    public LengthValidator(String errorMessage, String summaryMessage) {
        this.errorMessage = errorMessage;
        this.summaryMessage = summaryMessage;
    }

    @Override
    public boolean validate(String value) {
        return isValid(value);
    }

    public boolean isValid(String value) {
        return value != null && Patterns.EMAIL_ADDRESS.matcher(value.trim()).matches();
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String getFallbackMessage() {
        return summaryMessage;
    }
}
