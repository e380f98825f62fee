/*
 * Holds a tag string in a public static field that is not final, so any code can reassign it.
 */
package app.flags;

public abstract class LogTags {

    public static String tag = "xc.b";
}
