/*
 * Gives the web-view fragment's layout id a Java name.
 */
package appres;

import com.britezo.parenting.R;

public abstract class LayoutRes {
    public static final int fragment_web_view = R.layout.fragment_web_view;
}
