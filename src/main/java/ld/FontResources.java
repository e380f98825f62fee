package ld;

import com.britezo.parenting.R;

public abstract class FontResources {
    public static final int bold = R.font.bold;
    public static final int light = R.font.light;
    public static final int primary = R.font.primary;
    public static final int primary_italic = R.font.primary_italic;
    public static final int semi_bold = R.font.semi_bold;
}
