package com.britezo.ovia.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's list of the articles of one category.
 */
public class ArticlesByCategoryResponse {

    private List<Article> data = new ArrayList<>();

    public List<Article> getData() {
        return data;
    }
}
