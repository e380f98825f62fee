/*
 * Holds four literal layout ids, which Java inlines into callers as compile-time constants, and
 * two ids taken from the generated R.layout class.
 */
package app.resources;

import com.britezo.parenting.R;

public abstract class LayoutIds {

    public static final int layoutHeader = 2130903048;
    public static final int layoutItem = 2130903052;
    public static final int layoutDetail = 2130903064;
    public static final int layoutFooter = 2130903065;

    public static final int layout_default_fragment_container = R.layout.layout_default_fragment_container;
    public static final int layout_fragment_container = R.layout.layout_fragment_container;
}
