/*
 * Holds the data for one menu row as two card slots, set once in the constructor and read back
 * through getters.
 */
package com.garsaren.italianoparaviajar.model;

import java.util.List;

/**
 * One row of the main menu: two category cards, each with its image, title string, word lists and
 * category name.
 */
public class ItemMenu {
    /**
     * These are the image and title resource ids for the left (1) and right (2) card. The rate row
     * passes 0 for all of them except idImage1.
     */
    private int idImage1, idText1, idImage2, idText2;
    private List<SubCategory> list1, list2;
    private String category1, category2;

    /**
     * The lists are stored and returned as passed in, without copying, and null is accepted, as
     * the rate row passes.
     */
    public ItemMenu(int idImage1, int idText1, List<SubCategory> list1, String category1,
                    int idImage2, int idText2, List<SubCategory> list2, String category2) {
        this.idImage1 = idImage1;
        this.idText1 = idText1;
        this.list1 = list1;
        this.category1 = category1;
        this.idImage2 = idImage2;
        this.idText2 = idText2;
        this.list2 = list2;
        this.category2 = category2;
    }

    public int getIdImage1() {
        return idImage1;
    }

    public int getIdText1() {
        return idText1;
    }

    public List<SubCategory> getList1() {
        return list1;
    }

    public String getCategory1() {
        return category1;
    }

    public int getIdImage2() {
        return idImage2;
    }

    public int getIdText2() {
        return idText2;
    }

    public List<SubCategory> getList2() {
        return list2;
    }

    public String getCategory2() {
        return category2;
    }
}
