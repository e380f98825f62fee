/*
 * Holds a single literal int id as a compile-time constant.
 */
package app.resources;

public abstract class MiscIds {
    public static final int miscId = 2131296260;
}
