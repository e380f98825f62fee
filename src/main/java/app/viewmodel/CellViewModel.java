/*
 * View model for a cell element; it holds the cell's two actors and a list of child view models.
 */
package app.viewmodel;

import com.britezo.layoutapi.domain.model.CellElement;
import com.britezo.ovia.domain.model.OviaActor;

import java.util.ArrayList;
import java.util.List;

import app.layout.FeedDrawableIds;

public class CellViewModel extends BaseViewModel {
    private OviaActor cellActor;
    private OviaActor actor;
    private List children;
    private int viewType;

    public CellViewModel(CellElement cellElement, List viewModels) {
        super(cellElement);
        cellActor = cellElement.getCellActor();
        actor = cellElement.getActor();
        this.children = viewModels;
        // Starts as FeedDrawableIds.VIEW_TYPE; setViewType can replace it.
        viewType = FeedDrawableIds.VIEW_TYPE;
    }

    @Override
    public OviaActor getActor() {
        return actor;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    public OviaActor getCellActor() {
        return cellActor;
    }

    public List getChildIds() {
        // Returns null, not an empty list, when there are no children.
        if (children == null || children.isEmpty()) {
            return null;
        }

        List<Integer> ids = new ArrayList<>(children.size());

        for (int i = 0; i < children.size(); i++) {
            // Collects each child's element type in list order. Every child must be a
            // BaseViewModel, or the cast throws.
            ids.add(((BaseViewModel)children.get(i)).getElementType());
        }

        return ids;
    }

    public List getChildren() {
        return children;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
