package res;

/**
 * Default style attribute of the app's text input fields (ValidatedTextInputLayout): material's
 * textInputStyle, the attribute TextInputLayout itself styles from.
 */
public abstract class BaseApplication {
    public static final int defaultStyleAttr = com.google.android.material.R.attr.textInputStyle;
}
