/*
 * Shows a list over a range through the callback when executed, and on finish shows the items
 * again only if execute has already run.
 */
package event;

import java.util.ArrayList;
import java.util.List;

public class ListAction extends EditAction {

    private List items = new ArrayList();

    private LogPageCallback view;

    /**
     * Set by execute; finish skips showItems while it is false.
     */
    private boolean shown;

    public ListAction(int start, int end, LogPageCallback view, List items) {
        super(start, end);
        this.view = view;
        // Replaces the empty default list with the caller's list as passed.
        this.items = items;
    }

    @Override
    public void execute() {
        view.showList(start, end, items);
        shown = true;
    }

    @Override
    public void finish() {
        if (shown) {
            view.showItems(start, items);
        }
    }
}
