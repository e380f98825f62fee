/*
 * Holds one public, non-final String field that any class can read or reassign.
 */
package app.prefs;

public abstract class PrefKeys {
    public static String prefKey = "ac.a";
}
