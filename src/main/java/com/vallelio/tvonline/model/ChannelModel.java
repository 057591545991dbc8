/*
 * Holds one channel's fields as a Serializable bean and derives category data lazily.
 * getListCategory splits the comma-separated category_name into trimmed ids once. The two title
 * getters match the first id against the shared Constants.categoryModels list and cache the name
 * found. category_name must be set before the id list is built, and Constants.categoryModels
 * before a title is read.
 */
package com.vallelio.tvonline.model;

import com.vallelio.tvonline.utils.Constants;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelModel implements Serializable {
    private String category_name;
    private String vpn;
    private String stars;
    private String channel_url;
    private int channel_id;
    private String channel_name, channel_name_en;
    private String channel_image;
    private String category_title, category_title_en;
    private String type;
    private boolean like;

    /**
     * Built on the first getListCategory call and reused after. An empty list means "not yet
     * built", so it is rebuilt only while it stays empty.
     */
    private ArrayList<String> listCategory = new ArrayList<>();


    public ChannelModel() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVpn() {
        return vpn;
    }

    public void setVpn(String vpn) {
        this.vpn = vpn;
    }

    /**
     * Compares each category id, as a string, with the first id in the list. For category_name "7,
     * 12" that id is "7". The first match is cached; if nothing matches, the field stays null and
     * the search runs again on the next call.
     */
    public String getCategory_title() {
        if (category_title == null) {
            for (int i = 0; i < Constants.categoryModels.size(); i++) {
                if (String.valueOf(Constants.categoryModels.get(i).getCategory_id()).equals(getListCategory().get(0).trim())) {
                    setCategory_title(Constants.categoryModels.get(i).getCategory_name());
                    break;
                }
            }
        }
        return category_title;
    }

    public void setCategory_title(String category_title) {
        this.category_title = category_title;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getChannel_image() {
        // Adds Constants.BASE_URL in front of the stored path on every read, so the setter takes
        // the relative path alone.
        return Constants.BASE_URL + channel_image;
    }

    public void setChannel_image(String channel_image) {
        this.channel_image = channel_image;
    }

    public String getChannel_url() {
        return channel_url;
    }

    public void setChannel_url(String channel_url) {
        this.channel_url = channel_url;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getStars() {
        return stars;
    }

    public void setStars(String stars) {
        this.stars = stars;
    }

    public ArrayList<String> getListCategory() {
        // Splits and trims only once. For example, " 3 ,5" gives ["3", "5"], and a name without
        // commas gives one id. category_name must be non-null here.
        if (listCategory.size() == 0) {
            String[] parts = getCategory_name().split(",");
            for (String s : parts) {
                listCategory.add(s.trim());
            }
        }
        return listCategory;
    }

    public String getChannelNameEn() {
        return channel_name_en;
    }

    public void setChannelNameEn(String channelNameEn) {
        this.channel_name_en = channelNameEn;
    }

    /**
     * Same lookup as getCategory_title, but caches the English name in its own field.
     */
    public String getCategory_title_en() {
        if (category_title_en == null) {
            for (int i = 0; i < Constants.categoryModels.size(); i++) {
                if (String.valueOf(Constants.categoryModels.get(i).getCategory_id()).equals(getListCategory().get(0).trim())) {
                    setCategory_title_en(Constants.categoryModels.get(i).getCategoryNameEn());
                    break;
                }
            }
        }
        return category_title_en;
    }

    public void setCategory_title_en(String category_title_en) {
        this.category_title_en = category_title_en;
    }
}
