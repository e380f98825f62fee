/*
 * Runs a fixed array of actions as one: execute calls execute on each child in array order, and
 * finish calls finish on each child in the same order.
 */
package event;

public class CompositeAction extends EditAction {

    EditAction[] children;

    public CompositeAction(EditAction[] actions) {
        // Has no range of its own, so -1 is used for both ends.
        super(-1, -1);
        // The array is stored as given and must be non-null.
        children = actions;
    }

    @Override
    public void execute() {
        if (children.length != 0) {
            for (EditAction child : children) {
                child.execute();
            }
        }
    }

    @Override
    public void finish() {
        if (children.length != 0) {
            for (EditAction child : children) {
                child.finish();
            }
        }
    }
}
