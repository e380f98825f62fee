/*
 * Short name for one layout id, the full-screen text input layout.
 */
package app.resources;

import com.britezo.parenting.R;

public abstract class LayoutRes {
    public static final int fullScreenTextInputLayout = R.layout.full_screen_text_input_layout;
}
