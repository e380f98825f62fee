package com.britezo.ovia.data.model;

import com.squareup.moshi.Json;

/**
 * An article as the server lists it: its page URL, title, image, the age category it belongs to
 * (category2) and, for video articles, the video's URLs. Its search-row name is its title.
 * ageCategoryTitle is not sent: the article pager fills it in from the category list.
 */
public class Article extends SearchResult {

    private String url;
    private String text;
    private String image;
    private int category;
    private int category2;
    @Json(name = "encoded_video_uri")
    private String encodedVideoUri;
    @Json(name = "video_url")
    private String videoUrl;
    private transient String ageCategoryTitle;

    @Override
    public String getName() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }

    public int getCategory() {
        return category;
    }

    public int getCategory2() {
        return category2;
    }

    public String getEncodedVideoUri() {
        return encodedVideoUri;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getAgeCategoryTitle() {
        return ageCategoryTitle;
    }

    public void setAgeCategoryTitle(String ageCategoryTitle) {
        this.ageCategoryTitle = ageCategoryTitle;
    }
}
