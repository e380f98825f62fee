package com.britezo.ovia.data.model;

/**
 * One row of a search list (articles, hospitals, employers): an id and a name. The search adapter
 * adds one custom row of its own, holding the typed keyword, which answers true to isCustomResult.
 */
public class SearchResult {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isCustomResult() {
        return false;
    }
}
