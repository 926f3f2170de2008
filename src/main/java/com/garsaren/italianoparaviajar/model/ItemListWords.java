package com.garsaren.italianoparaviajar.model;

/**
 * One row of the study list: a header (the name of its title string) or a word key.
 */
public class ItemListWords {
    private String text;
    private boolean header;

    /**
     * Fixed after construction. header decides how text is read: as a title string name or as a
     * word key.
     */
    public ItemListWords(String text, boolean header) {
        this.text = text;
        this.header = header;
    }

    public String getText() {
        return text;
    }

    public boolean isHeader() {
        return header;
    }
}
