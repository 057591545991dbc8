package com.vallelio.tvonline.enums;

/**
 * Which list an AdapterChannel shows; it decides the like icon and the recent-list rules.
 */
public enum ChannelEnum {
    ALL_CHANNEL,
    FAVORITE_CHANNEL,
    LAST_CHANNEL
}
