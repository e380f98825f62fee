/*
 * Implementations check a value and supply error text; the fallback message defaults to null.
 */
package app.validation;

/**
 * Generic validator interface.
 */
public interface Validator<T> {
    boolean validate(T value);
    String getErrorMessage();

    default String getFallbackMessage() {
        return null;
    }
}
