package app.resources.ids;

/**
 * Holds the toolbar resource identifier.
 */
public abstract class ToolbarResIds {
    /**
     * Main toolbar resource id.
     */
    public static final int toolbarRes = 2131362190;
}
