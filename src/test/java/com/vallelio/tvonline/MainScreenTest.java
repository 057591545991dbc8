/*
 * Drives the main screen, the category screen and the player through Robolectric. Each test starts
 * from the harness's toMain or splashToNext, then reads views, started intents and the static
 * lists in Constants and SPManager. Favourites, recent channels and current_lang are seeded before
 * the main screen is built, because the tab set and the card texts are read at that point. The
 * channels helper picks records out of stubs/data/channels.json, so the saved lists match the
 * served data.
 */
package com.vallelio.tvonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.vallelio.tvonline.activity.CategoryActivity;
import com.vallelio.tvonline.activity.MainActivity;
import com.vallelio.tvonline.activity.VideoPlayerActivity;
import com.vallelio.tvonline.fragment.AllCategoryFragment;
import com.vallelio.tvonline.fragment.AllChannelFragment;
import com.vallelio.tvonline.fragment.FavoriteChannelFragment;
import com.vallelio.tvonline.fragment.LastChannelFragment;
import com.vallelio.tvonline.model.ChannelModel;
import com.vallelio.tvonline.utils.Constants;
import com.vallelio.tvonline.utils.LastChannelManager;
import com.vallelio.tvonline.utils.SPManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

public class MainScreenTest extends AppHarness {

    /** Channels of the server's data, as the app saves them. */
    private static ArrayList<ChannelModel> channels(int... ids) throws Exception {
        // Parses the whole file on every call and returns matches in the order of ids, not file
        // order. An id with no match adds nothing, and an id given twice is added twice. For
        // example, channels(3, 1) yields the record with id 3 and then the record with id 1.
        ChannelModel[] all = new Gson().fromJson(Files.readString(Path.of("stubs/data/channels.json")), ChannelModel[].class);
        ArrayList<ChannelModel> list = new ArrayList<>();
        for (int id : ids) {
            for (ChannelModel channel : all) {
                if (channel.getChannel_id() == id) {
                    list.add(channel);
                }
            }
        }
        return list;
    }

    private static String text(View view, int id) {
        // Throws ClassCastException if the view with that id is not a TextView, and
        // NullPointerException if view has no such child.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsShowCategoriesAndAllChannelsInPersian() throws Exception {
        // With no language saved, valid data leaves current_lang at fa (see SplashTest), so tab
        // and card texts come out in Persian.
        MainActivity main = toMain(true);
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // Only two tabs: categories, shown by icon alone, and all channels, which is selected.
        // Favourites and recent are absent because nothing was saved.
        assertEquals(2, tabs.getTabCount());
        assertNotNull(tabs.getTabAt(0).getIcon());
        assertEquals(main.getString(R.string.AllChannel), tabs.getTabAt(1).getText().toString());
        assertTrue(tabs.getTabAt(1).isSelected());

        // The documentary category lists no channel and is dropped.
        assertEquals(3, Constants.categoryModels.size());
        // card returns the card with the given title on a page; on the category page, the
        // description holds the category's channel count, here 2.
        View news = card(page(main, AllCategoryFragment.class), "خبری");
        assertEquals("2 کانال", text(news, R.id.textDesc));
        // card returns null when no card has that title, which is how the dropped category is
        // checked.
        assertNull(card(page(main, AllCategoryFragment.class), "مستند"));

        // On the channel page, the description holds the channel's category name instead of a
        // count.
        View sportOne = card(page(main, AllChannelFragment.class), "ورزش یک");
        assertEquals("ورزشی", text(sportOne, R.id.textDesc));
    }

    @Test
    public void favouriteAndRecentTabsAppearWhenNotEmpty() throws Exception {
        // Both lists are saved before the main screen starts, so it finds them non-empty when it
        // builds its tabs.
        SPManager.setFavoriteChannel(app, channels(1));
        SPManager.setLastChannel(app, channels(3));
        SPManager.savePreferencesStr(app, "current_lang", "en");
        MainActivity main = toMain(true);
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // Four tabs in order: categories, favourites, recent and all channels, with the last one
        // selected.
        assertEquals(4, tabs.getTabCount());
        assertEquals(main.getString(R.string.FavoriteChannel), tabs.getTabAt(1).getText().toString());
        assertEquals(main.getString(R.string.LastChannel), tabs.getTabAt(2).getText().toString());
        assertTrue(tabs.getTabAt(3).isSelected());
        // With current_lang set to en, the same card shows the English name and category.
        View sportOne = card(page(main, AllChannelFragment.class), "Sport One");
        assertEquals("Sports", text(sportOne, R.id.textDesc));
    }

    @Test
    public void categoryScreenShowsItsChannels() throws Exception {
        SPManager.savePreferencesStr(app, "current_lang", "en");
        MainActivity main = toMain(true);
        card(page(main, AllCategoryFragment.class), "Sports").performClick();
        // The click only records the intent on the shadow, so the test starts CategoryActivity
        // itself with start(intent).
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());
        CategoryActivity category = (CategoryActivity) start(intent).get();
        // Lets posted work run, so the recycler view has bound its cards before they are searched.
        idle();
        View list = category.findViewById(R.id.recycleView);
        assertNotNull(card(list, "Sport One"));
        assertNotNull(card(list, "Sport Two"));
        // The news channel is absent, so the list is filtered by category, and the no-data text
        // stays hidden.
        assertNull(card(list, "News Network"));
        assertEquals(View.GONE, category.findViewById(R.id.no_data_text).getVisibility());

        // Back finishes the category screen directly.
        category.onBackPressed();
        assertTrue(category.isFinishing());
    }

    @Test
    public void categoryWithoutChannelsShowsNoData() throws Exception {
        // Only the splash runs, so the lists hold all four categories, and the main screen has not
        // yet dropped the empty one.
        serve(true);
        splashToNext();
        // Position 3, documentary, before the main screen drops it.
        Intent intent = new Intent(app, CategoryActivity.class).putExtra("CATEGORY_POSITION", 3);
        // setup() takes the activity through create, start and resume, so its views already
        // reflect the empty category.
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, category.findViewById(R.id.no_data_text).getVisibility());
        assertEquals(View.GONE, category.findViewById(R.id.recycleView).getVisibility());
    }

    @Test
    public void playingChannelsAddsRecentShowsEveryOtherInterstitialAndOpensPlayer() throws Exception {
        SPManager.savePreferencesStr(app, "current_lang", "en");
        MainActivity main = toMain(true);
        View all = page(main, AllChannelFragment.class);

        // First play: the channel goes into recent and the interstitial counter reaches 1 with no
        // ad, so the player intent is started at once.
        card(all, "News Network").findViewById(R.id.cardView).performClick();
        Intent first = shadowOf(main).getNextStartedActivity();
        assertEquals(1, Constants.lastChannelModels.size());
        assertEquals(1, SPManager.loadPreferencesInt(app, "counterShowInterstitialOnChannel"));
        // The player is built from the started intent, and this channel's stream URL goes to the
        // VideoView.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, first).setup().get();
        VideoView video = player.findViewById(R.id.videoView);
        ShadowVideoView shadowVideo = shadowOf(video);
        assertEquals("http://localhost:18080/live/news.m3u8", shadowVideo.getVideoURIString());
        // onPrepared is fired by hand because no media loads under Robolectric; the player then
        // starts playback.
        shadowVideo.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());

        // The second channel shows an interstitial first; the player opens when it is closed.
        card(all, "Sport One").findViewById(R.id.imageThumbnail).performClick();
        // Nothing has started yet, because the interstitial reports presented and then dismissed
        // on later looper turns, and the player intent waits for the dismissal.
        assertNull(shadowOf(main).peekNextStartedActivity());
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The counter drops back to 0 after the ad, so an interstitial comes on every second play.
        assertEquals(0, SPManager.loadPreferencesInt(app, "counterShowInterstitialOnChannel"));
        player = Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // This channel opens in the WebView with JavaScript enabled and loads its embed URL
        // instead of using the VideoView.
        WebView web = player.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals("http://localhost:18080/embed/sport_one", shadowOf(web).getLastLoadedUrl());
        // Both played channels are now in recent.
        assertEquals(2, Constants.lastChannelModels.size());
    }

    @Test
    public void recentKeepsFiveWithoutDuplicates() {
        // Starts from an empty list, so the count comes only from the loop.
        Constants.lastChannelModels = new ArrayList<>();
        // Trace: ids 1 to 5 fill five slots; the second 1 is already present and adds nothing; 6
        // evicts the oldest, 1, leaving 2, 3, 4, 5, 6, which matches the asserts below.
        for (int id : new int[]{1, 2, 3, 4, 5, 1, 6}) {
            ChannelModel channel = new ChannelModel();
            channel.setChannel_id(id);
            LastChannelManager.addChannel(channel);
        }
        assertEquals(5, Constants.lastChannelModels.size());
        assertEquals(2, Constants.lastChannelModels.get(0).getChannel_id());
        assertEquals(6, Constants.lastChannelModels.get(4).getChannel_id());
    }

    @Test
    public void likeAndUnlikeKeepFavouritesAcrossStarts() throws Exception {
        SPManager.savePreferencesStr(app, "current_lang", "en");
        // One recent channel is saved, so the main screen also builds a recent tab.
        SPManager.setLastChannel(app, channels(1));
        MainActivity main = toMain(true);
        View cartoon = card(page(main, AllChannelFragment.class), "Cartoon");
        cartoon.findViewById(R.id.imageLike).performClick();
        idle();
        // Cartoon sits at index 2 of channelModels and has id 3; a like sets its flag and puts it
        // into favourites.
        assertTrue(Constants.channelModels.get(2).isLike());
        assertEquals(3, Constants.favoriteChannelModels.get(0).getChannel_id());
        cartoon = card(page(main, AllChannelFragment.class), "Cartoon");
        // The card is looked up again so it reflects the rebound view, and the icon is checked by
        // the resource id its drawable was created from.
        assertEquals(R.mipmap.like, shadowOf(((android.widget.ImageView) cartoon.findViewById(R.id.imageLike)).getDrawable()).getCreatedFromResId());

        // The first main screen is paused and stopped and the app cleaned, so the like seen after
        // the next start must come from what was saved.
        mainController.pause().stop();
        cleanApp();
        MainActivity next = toMain(true);
        assertTrue(Constants.channelModels.get(2).isLike());
        TabLayout tabs = next.findViewById(R.id.tabLayout);
        // A favourites tab at position 1 shows that the like survived the restart.
        assertEquals(main.getString(R.string.FavoriteChannel), tabs.getTabAt(1).getText().toString());

        // Unliked from the all-channel tab, the favourites tab is empty once it is shown again.
        card(page(next, AllChannelFragment.class), "Cartoon").findViewById(R.id.imageLike).performClick();
        // Unliking clears the flag and empties the in-memory favourites list straight away.
        assertFalse(Constants.channelModels.get(2).isLike());
        assertEquals(0, Constants.favoriteChannelModels.size());
        // The favourites page is read only after another tab is selected and the looper idles, and
        // its empty text then reflects the cleared list.
        tabs.getTabAt(2).select();
        idle();
        View favourites = page(next, FavoriteChannelFragment.class);
        assertEquals(main.getString(R.string.empty_fav_list), text(favourites, R.id.no_data_text));
    }

    @Test
    public void emptyRecentTabShowsItsText() throws Exception {
        SPManager.setLastChannel(app, channels(3));
        MainActivity main = toMain(true);
        // The saved recent channel makes the recent tab exist at position 1; the in-memory list is
        // then emptied so the page shows its empty text.
        Constants.lastChannelModels.clear();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        idle();
        View recent = page(main, LastChannelFragment.class);
        assertEquals(View.VISIBLE, recent.findViewById(R.id.no_data_text).getVisibility());
        assertEquals(main.getString(R.string.empty_recent_list), text(recent, R.id.no_data_text));

        // The pager may mark a new recent page visible before its view is made.
        new LastChannelFragment().setMenuVisibility(true);
    }

    @Test
    public void vpnBadgeOpensVpnDialog() throws Exception {
        SPManager.savePreferencesStr(app, "current_lang", "en");
        MainActivity main = toMain(true);
        View all = page(main, AllChannelFragment.class);
        // Only channels marked for VPN show the badge; the others use INVISIBLE rather than GONE,
        // so the icon still takes its space.
        assertEquals(View.INVISIBLE, card(all, "News Network").findViewById(R.id.imageVpn).getVisibility());
        View badge = card(all, "Sport One").findViewById(R.id.imageVpn);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Clicking the badge shows an AlertDialog whose message is the vpn_desc string.
        badge.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.vpn_desc), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
