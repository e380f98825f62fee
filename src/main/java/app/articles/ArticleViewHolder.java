/*
 * Binds one Article to a row and passes taps to whichever listener the constructor received; each
 * constructor sets one listener field and leaves the other null. onClick reads the article stored
 * by the last bind, so a recycled holder always reports its current row.
 */
package app.articles;

import android.view.View;
import android.widget.TextView;

import com.britezo.ovia.data.model.Article;
import com.britezo.ovia.data.model.SearchResult;
import com.britezo.ovia.ui.fragment.SearchResultsAdapter;
import com.britezo.parenting.R;

import app.ui.viewholder.BaseViewHolder;

/**
 * One article row: its title, and a divider below it unless hidden. A tap goes to the article
 * listener (article lists) or to the search result listener (article search).
 */
public class ArticleViewHolder extends BaseViewHolder implements View.OnClickListener {

    private final TextView titleView;
    private final View dividerView;
    private ArticleClickListener articleListener;
    private SearchResultsAdapter.OnResultClickListener resultListener;
    private Article article;

    public ArticleViewHolder(View itemView, ArticleClickListener listener) {
        super(itemView);
        this.articleListener = listener;
        titleView = itemView.findViewById(R.id.article_title);
        dividerView = itemView.findViewById(R.id.article_divider);
        itemView.setOnClickListener(this);
    }

    public ArticleViewHolder(View itemView, SearchResultsAdapter.OnResultClickListener listener) {
        super(itemView);
        this.resultListener = listener;
        titleView = itemView.findViewById(R.id.article_title);
        dividerView = itemView.findViewById(R.id.article_divider);
        itemView.setOnClickListener(this);
    }

    public void setShowDivider(boolean showDivider) {
        dividerView.setVisibility(showDivider ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bind(Object data) {
        // The cast throws ClassCastException if the data is not an Article.
        bindArticle((Article) data);
    }

    public void bindArticle(Article article) {
        this.article = article;
        titleView.setText(article.getText());
    }

    @Override
    public void onClick(View v) {
        // The article listener takes precedence when both are set.
        if (articleListener != null) {
            // getAdapterPosition can be NO_POSITION (-1) if the row is tapped while it is being
            // removed.
            articleListener.onArticleClicked(article, getAdapterPosition());
        } else if (resultListener != null) {
            // Search mode casts the bound Article to SearchResult, so it must be one.
            resultListener.onResultClicked((SearchResult) article);
        }
    }
}
