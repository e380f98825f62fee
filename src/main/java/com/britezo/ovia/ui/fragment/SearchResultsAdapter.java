/*
 * Shows search results in a RecyclerView, with an optional first row that offers the typed keyword
 * itself as a custom result, and a single row while loading. Two lists are kept: sourceItems is
 * the full set given to updateResults and searched by the Filter from getFilter, and items is what
 * is displayed. updateList merges a filtered list into items with per-item insert, remove and move
 * notices. updateResults replaces everything with notifyDataSetChanged. Every item position shifts
 * by one while customResultShown is true.
 */
package com.britezo.ovia.ui.fragment;

import app.resources.ColorResources;
import app.resources.DrawableResources;
import resources.StringRes;
import app.resources.ViewIds;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.britezo.ovia.data.model.SearchResult;
import com.squareup.phrase.Phrase;

import java.util.ArrayList;
import java.util.List;

import adapter.StatefulAdapter;
import errordialog.ErrorDialogConfig;
import app.ui.viewholder.BaseViewHolder;

public abstract class SearchResultsAdapter extends StatefulAdapter implements Filterable {
    private final OnResultClickListener listener;
    /**
     * Text for the custom row. It is empty whenever that row is hidden.
     */
    private String keyword = "";
    private final List items = new ArrayList();
    private final List sourceItems = new ArrayList();
    private boolean loading;
    private boolean customResultShown = false;
    /**
     * Synthetic row bound at position 0. Its name reads keyword live, so a new keyword shows up on
     * the next bind.
     */
    private final SearchResult customResult = new SearchResult() {

        @Override
        public boolean isCustomResult() {
            return true;
        }

        @Override
        public int getId() {
            return 1;
        }

        @Override
        public String getName() {
            return keyword;
        }
    };

    private RecyclerView recyclerView;

    public SearchResultsAdapter(Context context, OnResultClickListener listener) {
        this(context, new ErrorDialogConfig(context, context.getString(StringRes.errorTitle), context.getString(StringRes.errorMessage), DrawableResources.errorIcon), listener);
    }

    public SearchResultsAdapter(Context context, ErrorDialogConfig errorDialogConfig, OnResultClickListener listener) {
        super(context, errorDialogConfig);
        this.listener = listener;
    }

    // Adapter positions shift by one while the custom result row is shown
    private int getCustomResultOffset() {
        return customResultShown ? 1 : 0;
    }

    /**
     * pos indexes items, and the notice adds the offset: pos 2 with the custom row shown is
     * adapter position 3.
     */
    public void addAt(int pos, SearchResult item) {
        items.add(pos, item);
        notifyItemInserted(pos + getCustomResultOffset());
    }

    public void setKeyword(String keyword) {
        // Row 0 is inserted, changed or removed depending on whether the old and new keywords are
        // empty. Empty to "ab" inserts, "a" to "ab" changes, "ab" to empty removes, and empty to
        // empty does nothing.
        final boolean shouldRemove = TextUtils.isEmpty(this.keyword);

        if (TextUtils.isEmpty(keyword)) {
            if (!shouldRemove) {
                notifyItemRemoved(0);
            }
        } else {
            if (shouldRemove) {
                notifyItemInserted(0);
            } else {
                notifyItemChanged(0);
            }
        }
        this.keyword = keyword;
        // Updated last so that customResultShown always agrees with the keyword just stored.
        customResultShown = !TextUtils.isEmpty(this.keyword);
    }

    public SearchResult removeAt(int pos) {
        SearchResult item = (SearchResult) items.remove(pos);
        notifyItemRemoved(pos + getCustomResultOffset());
        return item;
    }

    public void updateList(List list) {
        // An empty list while loading is ignored. An empty list otherwise clears everything and
        // shows the loading row. A non-empty list ends loading and is merged in three passes.
        if (list.isEmpty() && isLoading()) {
            // we are already in waiting state
            // skip all changes while waiting for data
            return;
        } else if (list.isEmpty()) {
            switchToLoading();
        } else {
            // there is something to update
            if (isLoading()) {
                hideLoading();
            }
            // Order matters. Removing first leaves only elements of list in items, so each insert
            // at list index i stays in bounds, because items already holds every element before i.
            // The move pass then only reorders.
            removeMissing(list);
            insertMissing(list);
            moveExisting(list);
        }
    }

    private void moveExisting(List list) {
        // Walks from the end. Once positions above i hold their final items, list[i] can only sit
        // at or below i, so each move leaves the placed tail intact.
        for (int i = list.size() - 1; i >= 0; i--) {
            SearchResult item = (SearchResult) list.get(i);
            int index = items.indexOf(item);
            if (index >= 0 && index != i) {
                moveItem(index, i);
            }
        }
    }

    public void moveItem(int fromPos, int toPos) {
        SearchResult item = (SearchResult) items.remove(fromPos);
        items.add(toPos, item);
        // Both positions get the same offset because the custom row never moves.
        notifyItemMoved(fromPos + getCustomResultOffset(), toPos + getCustomResultOffset());
    }

    private void removeMissing(List list) {
        // Walks backwards so that removing index i does not shift the indices still to be visited.
        for (int i = items.size() - 1; i >= 0; i--) {
            final SearchResult item = (SearchResult) items.get(i);
            if (!list.contains(item)) {
                removeAt(i);
            }
        }
    }

    private void insertMissing(List list) {
        for (int i = 0, size = list.size(); i < size; i++) {
            final SearchResult result = (SearchResult) list.get(i);
            if (!items.contains(result)) {
                addAt(i, result);
            }
        }
    }

    private void hideLoading() {
        this.loading = false;
        // Removes adapter row 0, the single row that getItemCount reports while loading.
        notifyItemRemoved(0);
    }

    private void switchToLoading() {
        // Captured before clearing so that the removal notice covers every visible row, custom row
        // included. The loading row is then announced as the one new row.
        int itemCount = getItemCount();
        items.clear();
        notifyItemRangeRemoved(0, itemCount);
        loading = true;
        notifyItemInserted(0);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    public void updateResults(List results, String query, boolean allowCreateNew) {
        // The custom row is dropped when creating new entries is not allowed, or when a result
        // already has the query as its name ignoring case, as with query "milk" and a result
        // "Milk".
        if (!allowCreateNew || containsName(results, query)) {
            customResultShown = false;
            keyword = "";
        } else {
            setKeyword(query);
        }

        // Null results, or no results when creation is not allowed, put the adapter in loading
        // state with both lists emptied.
        if (results == null || (results.isEmpty() && !allowCreateNew)) {
            loading = true;
            sourceItems.clear();
            items.clear();
            notifyDataSetChanged();
            return;
        } else {
            loading = false;
        }

        // Both lists get the same contents, so a Filter fetched after this starts from the full
        // set.
        sourceItems.clear();
        sourceItems.addAll(results);
        items.clear();
        items.addAll(sourceItems);
        notifyDataSetChanged();
    }

    private boolean containsName(List results, String name) {
        if (results != null) {
            for (Object result : results) {
                // Null entries are skipped. A null name never matches, since equalsIgnoreCase
                // returns false for null.
                if (result != null && ((SearchResult) result).getName().equalsIgnoreCase(name)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Always allows creation, so the custom row shows whenever the query is non-empty and no
     * result already carries it as a name.
     */
    public void setResults(List results, String query) {
        updateResults(results, query, true);
    }

    protected abstract int getLayoutResId();

    protected abstract RecyclerView.ViewHolder createViewHolder(View itemView, OnResultClickListener listener);

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // View type 0 is the custom row. Other positions subtract the offset to index items, so
        // adapter position 1 is items[0] while the custom row shows.
        if (getItemViewType(position) == 0) {
            ((BaseViewHolder) holder).bind(customResult);
        } else {
            ((BaseViewHolder) holder).bind((SearchResult) items.get(position - getCustomResultOffset()));
        }
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new filter over a copy of sourceItems taken now. Results set later
        // are seen only by filters fetched afterwards.
        return new SearchResultFilter(this, sourceItems);
    }

    @Override
    public int getItemCount() {
        // The loading state shows exactly one row, whatever items or the custom row hold.
        if (isLoading()) {
            return 1;
        }
        return items.size() + getCustomResultOffset();
    }

    @Override
    public int getItemViewType(int index) {
        int viewType = super.getItemViewType(index);
        // Only when the parent reports -2 does this adapter choose its own type: 0 for the custom
        // row at position 0, and 1 for any result row.
        if (viewType == -2) {
            if (index == 0 && customResultShown) {
                return 0;
            }
            return 1;
        }
        return viewType;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
        // Both view types inflate the same layout from getLayoutResId and get the same listener.
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(getLayoutResId(), viewGroup, false);
        return createViewHolder(view, listener);
    }

    @Override
    protected boolean isLoading() {
        return loading;
    }

    public void announceResultCount(int count) {
        // Needs recyclerView, which is set only while the adapter is attached. The count fills the
        // number placeholder of the announcement string.
        final Phrase builder = Phrase.from(recyclerView.getResources(), StringRes.resultCountAnnouncement)
                .put("number", count);

        final CharSequence msg = builder.format();
        recyclerView.announceForAccessibility(msg.toString());
    }

    public SearchResult getCustomResult() {
        return customResult;
    }

    public interface OnResultClickListener {
        void onResultClicked(SearchResult result);
    }

    /**
     * Default holder: the name view is the click target and hands the last bound result to the
     * listener.
     */
    public static class ResultViewHolder extends BaseViewHolder implements View.OnClickListener {
        SearchResult result;
        TextView nameView;
        OnResultClickListener listener;

        public ResultViewHolder(View itemView, OnResultClickListener listener) {
            super(itemView);
            this.listener = listener;
            this.nameView = itemView.findViewById(ViewIds.resultName);

            nameView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onResultClicked(result);
        }

        @Override
        public void bind(Object data) {
            bindResult((SearchResult) data);
        }

        public void bindResult(SearchResult result) {
            this.result = result;
            final Resources res = nameView.getResources();

            // Custom results show a label built around the keyword, in the custom-result color.
            // Ordinary results show just the name.
            if (result.isCustomResult()) {
                nameView.setText(Phrase.from(res, StringRes.customResultLabel)
                        .put("keyword", result.getName())
                        .format());
                nameView.setTextColor(ContextCompat.getColor(nameView.getContext(), ColorResources.customResultColor));
            } else {
                nameView.setText(result.getName());
            }

            // A fresh delegate on each bind makes accessibility read the described form of
            // whatever text nameView currently shows.
            ViewCompat.setAccessibilityDelegate(nameView, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);

                    String resultDescription = Phrase.from(itemView.getContext(), StringRes.resultDescription)
                            .put("description", nameView.getText())
                            .format()
                            .toString();

                    info.setText(resultDescription);
                }
            });
        }
    }
}
