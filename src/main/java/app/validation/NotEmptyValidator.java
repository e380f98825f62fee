package app.validation;

/**
 * Accepts any text that is not null or empty; refuses it with the given message otherwise.
 */
public final class NotEmptyValidator implements Validator<String> {
    private final String errorMessage;

    public NotEmptyValidator(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public boolean validate(String value) {
        return value != null && !value.isEmpty();
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }
}
