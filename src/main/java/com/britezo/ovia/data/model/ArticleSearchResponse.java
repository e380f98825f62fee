package com.britezo.ovia.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer to an article search: the articles found.
 */
public class ArticleSearchResponse {

    private List<Article> articles = new ArrayList<>();

    public List<Article> getArticles() {
        return articles;
    }
}
