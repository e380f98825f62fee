/*
 * Holds the compile-time constant 1, which Java inlines into each class that reads it.
 */
package app.resources;

public abstract class Defaults {
    public static final int one = 1;
}
