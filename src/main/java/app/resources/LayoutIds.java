package app.resources;

public abstract class LayoutIds {

    /**
     * Constant int fields: callers hold copies, so rebuild them after edits.
     */
    public static final int layoutHeader = 2130903048;
    public static final int layoutItem = 2130903052;
    public static final int layoutDetail = 2130903064;
    public static final int layoutFooter = 2130903065;

}
