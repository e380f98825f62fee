package app.validation;

import java.util.regex.Pattern;

/**
 * Validates a US zip code as the address forms format it: five digits, optionally followed by a
 * dash and four more (12345 or 12345-6789), surrounding spaces ignored.
 */
public final class TextValidator implements Validator<String> {
    private static final Pattern ZIP_CODE = Pattern.compile("\\d{5}(-\\d{4})?");

    private final String errorMessage;

    public TextValidator(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public boolean validate(String value) {
        return isValid(value);
    }

    public boolean isValid(String value) {
        return value != null && ZIP_CODE.matcher(value.trim()).matches();
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }
}
