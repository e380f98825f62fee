package com.britezo.ovia.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An article category as the server lists it: its type (the category id), title, slug, the URL of
 * its "see all" page and its subcategories (categories of their own, each with its page URL).
 */
public class ArticleCategory {

    private int type;
    private String title;
    private String slug;
    private String url;
    private List<ArticleCategory> subcategories = new ArrayList<>();

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSlug() {
        return slug;
    }

    public String getUrl() {
        return url;
    }

    public List<ArticleCategory> getSubcategories() {
        return subcategories;
    }
}
