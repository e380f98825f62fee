/*
 * Re-exports the TextView styleable from R: the attribute array for obtainStyledAttributes and
 * eight indices into the TypedArray it returns.
 */
package resources;

import com.britezo.parenting.R;

public abstract class Styleable {
    /**
     * Holds the same array object as R, not a copy, so writing into it would change R's array too.
     */
    public static final int[] TextView = R.styleable.TextView;
    public static final int TextView_capChars = R.styleable.TextView_capChars;
    public static final int TextView_capSentences = R.styleable.TextView_capSentences;
    public static final int TextView_capWords = R.styleable.TextView_capWords;
    public static final int TextView_drawableEnd = R.styleable.TextView_drawableEnd;
    public static final int TextView_drawableStart = R.styleable.TextView_drawableStart;
    public static final int TextView_drawableTint = R.styleable.TextView_drawableTint;
    public static final int TextView_drawableTop = R.styleable.TextView_drawableTop;
    public static final int TextView_fontType = R.styleable.TextView_fontType;
}
