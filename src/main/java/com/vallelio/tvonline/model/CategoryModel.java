package com.vallelio.tvonline.model;

/**
 * One category as the server sends it; Gson fills the fields by name.
 */
public class CategoryModel {
    private int category_id;
    private String category_name;
    private String category_name_en;
    private String category_image;

    public int getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getCategoryNameEn() {
        return category_name_en;
    }

    public String getCategory_image() {
        return category_image;
    }
}
