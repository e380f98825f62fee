package com.britezo.ovia.data.model.logpage;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The information dialog of a section (its info button): title, text (with literal "\n" line
 * breaks) and the links shown in it.
 */
public class Modal {

    @SerializedName("title")
    private String title;
    @SerializedName("text")
    private String text;
    @SerializedName("links")
    private List<Link> links;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text == null ? "" : text;
    }

    public List<Link> getLinks() {
        return links;
    }

    /** A link of the dialog: the text shown and the address it opens. */
    public static class Link {

        @SerializedName("text")
        private String text;
        @SerializedName("url")
        private String url;

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }
    }
}
