/*
 * Exposes the app's accent colour resource id to form presentation code.
 */
package com.britezo.form.presentation;

import com.britezo.parenting.R;

public abstract class FormColors {
    public static final int ACCENT = R.color.accent;
}
