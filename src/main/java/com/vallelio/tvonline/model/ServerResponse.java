package com.vallelio.tvonline.model;

import java.util.ArrayList;

/**
 * The ad info reply: {"ads": [...]}.
 */
public class ServerResponse {
    private ArrayList<Ad> ads;

    public ArrayList<Ad> getAds() {
        return ads;
    }
}
