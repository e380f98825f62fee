package app.validation;

/**
 * Validates a password: at least minLength characters. The error message shows beside the field;
 * the summary message is what the error summary lists.
 */
public final class PasswordValidator implements Validator<String> {
    private final String errorMessage;
    private final int minLength;
    private final String summaryMessage;

    public PasswordValidator(String errorMessage, int minLength, String summaryMessage) {
        this.errorMessage = errorMessage;
        this.minLength = minLength;
        this.summaryMessage = summaryMessage;
    }

    @Override
    public boolean validate(String value) {
        return value != null && value.length() >= minLength;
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
