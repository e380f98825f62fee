package app.validation;

/**
 * Accepts any text that is not null or blank; refuses it with the given message otherwise.
 */
public final class RequiredValidator implements Validator<String> {
    private final String errorMessage;

    public RequiredValidator(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public boolean validate(String value) {
        return value != null && !value.trim().isEmpty();
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }
}
