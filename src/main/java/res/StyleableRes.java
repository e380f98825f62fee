/*
 * Re-exports the ValidatedTextInputLayout styleable: its int[] for obtainStyledAttributes and
 * three int indices into the TypedArray that call returns.
 */
package res;

import com.britezo.parenting.R;

public abstract class StyleableRes {
    public static final int fontTypeAttr = R.styleable.ValidatedTextInputLayout_fontType;
    public static final int hintEnabledAttr = R.styleable.ValidatedTextInputLayout_accessibilityHintEnabled;
    public static final int tintHintAttr = R.styleable.ValidatedTextInputLayout_tintHintOnError;
    public static final int[] validatedTextInputStyleable = R.styleable.ValidatedTextInputLayout;
}
