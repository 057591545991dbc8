/*
 * Plain holder pairing a drawer row's title with an icon resource id.
 */
package com.vallelio.tvonline.model;

public class RowDrawer {
    public String title;
    public int idIcon;

    public RowDrawer(String title, int idIcon) {
        this.title = title;
        this.idIcon = idIcon;
    }
}
