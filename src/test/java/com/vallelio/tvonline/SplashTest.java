package com.vallelio.tvonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.vallelio.tvonline.activity.MainActivity;
import com.vallelio.tvonline.utils.Constants;

import org.junit.Test;

public class SplashTest extends AppHarness {

    @Test
    public void launcherShowsSplash() throws Exception {
        serve(true);
        Activity splash = launch();
        assertNotNull(splash.findViewById(R.id.imageSplash));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.imageSplash).getVisibility());
    }

    @Test
    public void onlineStartLoadsListsAndOpensMain() throws Exception {
        serve(true);
        Intent next = splashToNext();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, Constants.channelModels.size());
        assertEquals("Sport One", Constants.channelModels.get(1).getChannelNameEn());
        assertEquals(4, Constants.categoryModels.size());
        assertTrue(start(next).get() instanceof MainActivity);
    }
}
