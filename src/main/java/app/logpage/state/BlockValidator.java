package app.logpage.state;

/**
 * Checks a block's state before the page is left or saved.
 */
interface BlockValidator {

    /** The error message to show, or null when the state is acceptable. */
    String validate(BaseLogState state);
}
