/*
 * Holds a key string in a public static field that is not final, so any code can reassign it.
 */
package app.flags;

public abstract class PrefKeys {

    public static String key = "xc.b";
}
