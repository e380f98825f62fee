/*
 * Holds its own field with the same literal as PrefKeys.prefKey, so reassigning one leaves the
 * other unchanged.
 */
package app.prefs;

public abstract class StorageKeys {
    public static String storageKey = "ac.a";
}
