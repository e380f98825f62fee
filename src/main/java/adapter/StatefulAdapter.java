package adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import errordialog.ErrorDialogConfig;

/**
 * A list adapter with a loading state: while {@link #isLoading()} is true it shows a single
 * progress row; otherwise it shows the subclass's item rows, whose view type is -2 (subclasses may
 * split that type further). The error config is what the list shows when its request fails.
 */
public abstract class StatefulAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected static final int VIEW_TYPE_LOADING = -1;
    protected static final int VIEW_TYPE_ITEM = -2;

    protected final Context context;
    protected final ErrorDialogConfig errorDialogConfig;

    public StatefulAdapter(Context context, ErrorDialogConfig errorDialogConfig) {
        this.context = context;
        this.errorDialogConfig = errorDialogConfig;
    }

    protected abstract boolean isLoading();

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType);

    protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemViewType(int position) {
        return isLoading() ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADING) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ProgressBar progressBar = new ProgressBar(parent.getContext());
            frame.addView(progressBar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return new RecyclerView.ViewHolder(frame) {
            };
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != VIEW_TYPE_LOADING) {
            onBindItemViewHolder(holder, position);
        }
    }
}
