package Q5;

import com.britezo.parenting.R;

public abstract class ColorAttrs {
    public static final int defaultTextColor = R.attr.default_text_color;
}
