package com.vallelio.tvonline.model;

/**
 * Ad unit ids from the server's ad info; stored as Gson JSON by SPManager.
 */
public class Ad {
    private String inter_id;
    private String banner_id;
    private String rate_id;

    public String getInter_id() {
        return inter_id;
    }

    public String getBanner_id() {
        return banner_id;
    }

    public String getRate_id() {
        return rate_id;
    }
}
