/*
 * Shows the channels of one category in a two-column grid inside the drawer base screen, with a
 * banner above or below it. The category comes from the CATEGORY_POSITION extra, which indexes the
 * shared Constants.categoryModels list, and matching channels are picked from
 * Constants.channelModels by category id. Tapping a channel goes through the interstitial callback
 * before the player opens. onResume adds the main banner once it exists and has finished loading.
 */
package com.vallelio.tvonline.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallelio.tvonline.R;
import com.vallelio.tvonline.adapter.AdapterChannel;
import com.vallelio.tvonline.enums.ChannelEnum;
import com.vallelio.tvonline.model.ChannelModel;
import com.vallelio.tvonline.utils.Constants;
import com.vallelio.tvonline.utils.SPManager;
import com.vallelio.tvonline.utils.ScreenDimens;

import java.util.ArrayList;

public class CategoryActivity extends BaseDrawerActivity implements AdapterChannel.OnItemClickListener {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView no_data_text;
    private RelativeLayout adView;

    /**
     * This flag keeps setupMainBanner from adding the banner to adView more than once. It is
     * cleared when the player opens, so the banner is set up again on return.
     */
    private boolean isAddedBanner = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_category);
        initViews();
        setData();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recycleView);
        progressBar = findViewById(R.id.progressBar);
        no_data_text = findViewById(R.id.no_data_text);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adView = findViewById(R.id.adView);
        // The main banner is used only when it exists and is no longer loading. Otherwise the
        // other banner helper fills adView.
        if (mAdViewBanner != null && !mAdViewBanner.isLoading()) {
            isAddedBanner = true;
            setupMainBanner(adView);
        } else {
            showAppBrainAdBanner(this, adView);
        }
    }

    private void setData() {
        showLoading();
        // When the extra is missing, the first category, position 0, is used.
        int position = getIntent().getIntExtra("CATEGORY_POSITION", 0);
        if (Constants.categoryModels != null) {
            if (Constants.categoryModels.get(position) != null) {
                String categoryId = String.valueOf(Constants.categoryModels.get(position).getCategory_id());
                ArrayList<ChannelModel> channelModels = new ArrayList<>();
                for (int i = 0; i < Constants.channelModels.size(); i++) {
                    for (String id : Constants.channelModels.get(i).getListCategory()) {
                        // Ids are trimmed, so a list entry " 5" still matches category id 5.
                        if (categoryId.equals(id.trim())) {
                            channelModels.add(Constants.channelModels.get(i));
                        }
                    }
                }
                hideLoading();
                // Each cell is sized to 50% of the screen width and 40% of its height.
                AdapterChannel adapterChannel = new AdapterChannel(this, channelModels, ScreenDimens.getInstance(this).getPercentWidth(50), ScreenDimens.getInstance(this).getPercentHeight(40), ChannelEnum.ALL_CHANNEL, getCurrentLang());
                recyclerView.setAdapter(adapterChannel);
                adapterChannel.setOnItemClickListener(this);
                // An empty match list hides the grid and shows the no-data text instead.
                if (channelModels.size() == 0) {
                    no_data_text.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    no_data_text.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            } else {
                hideLoading();
            }
        } else {
            hideLoading();
        }
    }

    private void showLoading() {
        recyclerView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        recyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back only closes this screen. It skips the base class's drawer check and two-press exit.
        finish();
    }

    private void openVideoPlayerActivity(ChannelModel channelModel) {
        startActivity(new Intent(this, VideoPlayerActivity.class).putExtra("CHANNEL_MODEL", channelModel));
        isAddedBanner = false;
    }

    @Override
    public void onItemClick(ChannelModel channelModel) {
        // The player opens from inside the interstitial callback, and the callback's state value
        // is ignored.
        showInterstitialAd(state -> openVideoPlayerActivity(channelModel));
    }

    @Override
    public void onVpnClick() {
        showVPNDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdViewBanner == null) {
            // A new banner is requested only while the stored countRequestBanner is below 2.
            if (SPManager.loadPreferencesInt(this, "countRequestBanner") < 2) {
                isAddedBanner = false;
                initialMainActivityBanner();
            }
        } else {
            if (!mAdViewBanner.isLoading() && !isAddedBanner) {
                isAddedBanner = true;
                setupMainBanner(adView);
            }
        }
    }
}
