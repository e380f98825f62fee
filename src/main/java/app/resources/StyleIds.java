/*
 * Holds four literal style ids as compile-time constants, inlined into each class that reads them.
 */
package app.resources;

public abstract class StyleIds {
    public static final int styleDefault = 2132083108;
    public static final int styleDialog = 2132083152;
    public static final int styleTheme = 2132083749;
    public static final int styleButton = 2132083758;
}
