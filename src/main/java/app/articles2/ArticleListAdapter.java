/*
 * Builds a flat RecyclerView list that mixes section header strings with articles grouped by their
 * getCategory2 value, and binds each row to a divider or an article view holder. The constructor
 * sorts the source and inserts a header string before each run of equal categories.
 * getItemViewType then tells rows apart by runtime type, -1 for strings and -2 for articles, and
 * onCreateViewHolder and bindItem pick the holder from that code. With no articles, a single row
 * holding the noArticles text is added instead, shown as a header.
 */
package app.articles2;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.articles.ArticleClickListener;
import app.articles.ArticleViewHolder;

import com.britezo.ovia.data.model.Article;
import com.britezo.parenting.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.ui.viewholder.BaseViewHolder;

public class ArticleListAdapter extends RecyclerView.Adapter {

    private final List items = new ArrayList();
    private ArticleClickListener listener;

    public ArticleListAdapter(List source, ArticleClickListener listener, String noArticles) {
        this.listener = listener;
        // Sorts the caller's list in place, ascending by category, so equal categories sit next to
        // each other and one header per run is enough.
        Collections.sort(source, new Comparator<Article>() {
            @Override
            public int compare(Article lhs, Article rhs) {
                return lhs.getCategory2() - rhs.getCategory2();
            }
        });
        if(!source.isEmpty()) {
            // The first article gets a header unless its own category is -1.
            int previousCategoryId = -1; //invalid category
            for(Object o : source) {
                Article article = (Article) o;
                int category = article.getCategory2();
                // Example: categories 1, 1, 2 give [title, a, a, title, b], and each header's text
                // comes from the first article of its run.
                if(category != previousCategoryId) {
                    items.add(article.getAgeCategoryTitle());
                    previousCategoryId = category;
                }
                items.add(o);
            }
        } else if(!TextUtils.isEmpty(noArticles)) {
            items.add(noArticles);
        }
    }

    public void bindItem(BaseViewHolder holder, int position) {
        if(holder instanceof ArticleViewHolder) {
            ArticleViewHolder viewHolder = (ArticleViewHolder)holder;
            //no line separator on the first item or right after a header
            boolean showDivider = position != 0 && getItemViewType(position - 1) != -1;
            viewHolder.setShowDivider(showDivider);
            viewHolder.bindArticle((Article)items.get(position));
        } else if(holder instanceof DividerViewHolder) {
            ((DividerViewHolder)holder).bindText((String)items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Code -1 marks header and placeholder strings; any other code inflates an article row.
        if(viewType == -1) {
            View headerView = inflater.inflate(R.layout.article_divider_item, viewGroup, false);
            return new DividerViewHolder(headerView);
        }
        View articleView = inflater.inflate(R.layout.article_item, viewGroup, false);
        return new ArticleViewHolder(articleView, listener);
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not an Article, including the noArticles string, is typed as a header
        // row.
        if (items.get(position) instanceof Article) {
            return -2;
        } else {
            return -1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only BaseViewHolder instances.
        bindItem((BaseViewHolder) holder, position);
    }
}
