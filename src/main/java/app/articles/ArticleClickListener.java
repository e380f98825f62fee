/*
 * Callback contract for reacting to a tapped article and its list position.
 */
package app.articles;

import com.britezo.ovia.data.model.Article;

public interface ArticleClickListener {
    void onArticleClicked(Article article, int itemPosition);
}
