/*
 * Search-results adapter for articles: each row is inflated from the article list-item layout and
 * wrapped in an ArticleViewHolder, which receives the click listener.
 */
package app.articles;

import app.resources.LayoutResources;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.britezo.ovia.ui.fragment.SearchResultsAdapter;

public class ArticleListAdapter extends SearchResultsAdapter {

    public ArticleListAdapter(Context context, OnResultClickListener listener) {
        super(context, listener);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutResources.articleListItem;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(View v, SearchResultsAdapter.OnResultClickListener clickListener) {
        return new ArticleViewHolder(v, clickListener);
    }
}
