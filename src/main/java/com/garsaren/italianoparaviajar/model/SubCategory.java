package com.garsaren.italianoparaviajar.model;

import java.io.Serializable;
import java.util.List;

/**
 * A group of words: the name of the string resource shown as its header, and its word keys.
 */
public class SubCategory implements Serializable {
    private String title;
    private List<String> items;

    public SubCategory(String title, List<String> items) {
        this.title = title;
        // The list is stored as given, not copied, so later changes by the caller show up in this
        // group.
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getItems() {
        return items;
    }
}
