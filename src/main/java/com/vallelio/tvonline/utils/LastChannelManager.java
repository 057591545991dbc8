/*
 * Adds a played channel to the shared recent list, matched by channel id. A channel already in the
 * list stays where it is. A new one is added at the end, after the oldest is dropped if five are
 * already held.
 */
package com.vallelio.tvonline.utils;

import com.vallelio.tvonline.model.ChannelModel;

public class LastChannelManager {
    public static void addChannel(ChannelModel channelModel) {
        int i;

        for (i = 0; i < Constants.lastChannelModels.size(); i++) {
            if (Constants.lastChannelModels.get(i).getChannel_id() == channelModel.getChannel_id())
                break;
        }
        if (i >= Constants.lastChannelModels.size()) {
            if (Constants.lastChannelModels.size() >= 5)
                Constants.lastChannelModels.remove(0);
            Constants.lastChannelModels.add(channelModel);
        }
    }
}
