package com.britezo.ovia.ui.logpage;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britezo.ovia.data.model.logpage.ButtonRowItem;

import java.util.ArrayList;
import java.util.List;

import app.logpage.LogPageRow;
import app.logpage.ToggleRowGroup;
import app.logpage.state.RowItemWrapper;
import app.ui.viewholder.BaseViewHolder;

/**
 * The log page's list: the rows LogPageAdapterManager builds (RowItemWrappers), each bound with
 * its wrapped row. A row's view type is its row type; button rows (type 5) carry their layout in
 * the type (ButtonRowLayouts). Holders come from the screen's ViewHolderFactory.
 */
public class LogPageAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private final ViewHolderFactory factory;
    private final FragmentManager fragmentManager;
    private List rows = new ArrayList();
    private RecyclerView recyclerView;

    public LogPageAdapter(ViewHolderFactory factory, FragmentManager fragmentManager) {
        this.factory = factory;
        this.fragmentManager = fragmentManager;
    }

    /** Takes the manager's row list itself (the manager edits it and notifies). */
    public void setItems(List rows) {
        this.rows = rows == null ? new ArrayList() : rows;
        notifyDataSetChanged();
    }

    private LogPageRow rowAt(int position) {
        LogPageRow row = (LogPageRow) rows.get(position);
        return row instanceof RowItemWrapper ? ((RowItemWrapper) row).getRowItem() : row;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        LogPageRow row = rowAt(position);
        if (row instanceof ToggleRowGroup) {
            return ButtonRowLayouts.encodeButtonRow((List<ButtonRowItem>) (List) ((ToggleRowGroup) row).getRows());
        }
        return row.getType();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return factory.createViewHolder(parent, viewType, fragmentManager);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(rowAt(position));
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void scrollToPosition(int position) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(position);
        }
    }

    /** Scrolls to the row and moves the accessibility focus to it once it is laid out. */
    public void focusPosition(int position) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.scrollToPosition(position);
        recyclerView.post(() -> {
            if (recyclerView == null) {
                return;
            }
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                holder.itemView.sendAccessibilityEvent(android.view.accessibility.AccessibilityEvent.TYPE_VIEW_FOCUSED);
                holder.itemView.requestFocus(View.FOCUS_DOWN);
            }
        });
    }
}
