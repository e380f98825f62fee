/*
 * Assigns preferences onto a BaseFragment's prefs field for injection.
 */
package app.articles;

import app.AppPreferences;

public abstract class BaseFragmentInjector {
    public static void injectDependency(BaseFragment fragment, AppPreferences prefs) {
        fragment.prefs = prefs;
    }
}
