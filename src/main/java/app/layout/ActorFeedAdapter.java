/*
 * Feeds a RecyclerView from a list of BaseViewModel items, using each item's element type as its
 * view type. setItems replaces the list, rebuilds a type-to-child-ids index and refreshes every
 * row. onCreateViewHolder passes that type's index entry to the ViewHolderFactory, and
 * onBindViewHolder binds the item at the given position.
 */
package app.layout;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import holders.ActorViewHolder;
import holders.ViewHolderFactory;
import app.viewmodel.BaseViewModel;
import app.viewmodel.CellViewModel;

public class ActorFeedAdapter extends RecyclerView.Adapter {

    private ViewHolderFactory viewHolderFactory;

    /**
     * Holds the caller's list itself rather than a copy, so getItems returns that same list.
     */
    private List items = new ArrayList<>();

    private SparseArray viewTypeCreators = new SparseArray<>();

    public ActorFeedAdapter(ViewHolderFactory viewHolderFactory) {
        this.viewHolderFactory = viewHolderFactory;
    }

    /**
     * Keeps only the first CellViewModel's child ids for each type. For example, [cell type 3 ids
     * A, cell type 3 ids B, plain type 5] gives the index {3: A}, and type 5 gets null.
     */
    private void indexCreators(List items) {
        viewTypeCreators.clear();
        for (Object item : items) {
            BaseViewModel model = (BaseViewModel) item;
            int type = model.getElementType();
            if (model instanceof CellViewModel && viewTypeCreators.get(type) == null) {
                viewTypeCreators.put(type, ((CellViewModel) model).getChildIds());
            }
        }
    }

    public List getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ((BaseViewModel) items.get(position)).getElementType();
    }

    public void bindItem(ActorViewHolder viewHolder, int position) {
        BaseViewModel item = (BaseViewModel) items.get(position);
        viewHolder.bind(item);
    }

    @Override
    public ActorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewHolderFactory.create(viewType, parent, (List) viewTypeCreators.get(viewType));
    }

    public void setItems(List items) {
        this.items = items;
        indexCreators(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ActorViewHolder) holder, position);
    }
}
