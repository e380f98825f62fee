/*
 * Stores the given AppPreferences in the target's prefs2 field; a null bindingTarget throws
 * NullPointerException.
 */
package app.binding2;

import app.AppPreferences;

public abstract class BindingUtilsKt {

    public static void setTarget(BindingTarget bindingTarget, AppPreferences repository) {
        bindingTarget.prefs2 = repository;
    }
}
