package strings;

import com.britezo.parenting.R;

//  String resource ids shared by the design system's views.
public final class SharedStrings {

    /** Phrase template with a {position} key, read out for each pager indicator. */
    public static final int pagerIndicatorDescription = R.string.pager_indicator_description;

    private SharedStrings() {}
}
