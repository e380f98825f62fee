/*
 * Short name for the article list item layout id in R.layout.
 */
package app.resources;

import com.britezo.parenting.R;

public abstract class LayoutResources {
    public static final int articleListItem = R.layout.article_list_item;
}
