/*
 * Shows the shared category list as a two-column grid, after first removing categories that no
 * channel belongs to. On view creation, init sets up the RecyclerView and calls sendRequest.
 * sendRequest prunes Constants.categoryModels against Constants.channelModels, then hands that
 * same list to a new AdapterCategory. Pruning edits the static list in place, so every other
 * reader of Constants.categoryModels sees the shorter list afterwards.
 */
package com.vallelio.tvonline.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.vallelio.tvonline.R;
import com.vallelio.tvonline.activity.MainActivity;
import com.vallelio.tvonline.adapter.AdapterCategory;
import com.vallelio.tvonline.model.CategoryModel;
import com.vallelio.tvonline.model.ChannelModel;
import com.vallelio.tvonline.utils.Constants;
import com.vallelio.tvonline.utils.SPManager;
import com.vallelio.tvonline.utils.ScreenDimens;

import java.util.ArrayList;

public class AllCategoryFragment extends Fragment {

    private RecyclerView recyclerView ;
    private ProgressBar progressBar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycle, container, false);
        init(view);
        return view;
    }

    private void init(View view){

        // Both views come from fragment_recycle, the layout the channel pages also inflate.
        recyclerView = view.findViewById(R.id.recycleView);
        progressBar = view.findViewById(R.id.progressBar);

        // Two columns; each cell gets 48% of the screen width in setData, so a pair uses 96% and
        // leaves a small margin.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        sendRequest();

    }

    /**
     * Each call prunes again and replaces the adapter with a new one rather than updating the old
     * adapter.
     */
    public void sendRequest(){
        checkCategoryData();
        setData(Constants.categoryModels);
    }

    // Drops categories that contain no channels
    private void checkCategoryData(){
        // A null category list is skipped here and is still passed on to setData.
        if (Constants.categoryModels != null) {
            for (int i = 0; i < Constants.categoryModels.size(); i++) {
                CategoryModel categoryModel = Constants.categoryModels.get(i);
                // The whole channel list is scanned once per category, so pruning costs categories
                // × channels × tags.
                if (subCategorySize(categoryModel) == 0) {
                    Constants.categoryModels.remove(categoryModel);
                    // Step back after a removal because the next element has shifted into index i.
                    // Example: with [A, B, C] and A empty, A is removed at i=0, i becomes -1, and
                    // the loop's increment returns to 0 to check B.
                    i--;
                }
            }
        }
    }

    /**
     * Counts channels tagged with this category by comparing the id as a string with each trimmed
     * entry of a channel's category list, so an entry " 12" matches id 12. Channels whose id is -1
     * are not counted. A channel that lists the same id twice counts twice, which makes no
     * difference to the zero test in checkCategoryData.
     */
    private int subCategorySize(CategoryModel categoryModel) {
        String catId = String.valueOf(categoryModel.getCategory_id());
        ArrayList<ChannelModel> channelModelArrayList = new ArrayList<>();
        for (int j = 0; j < Constants.channelModels.size(); j++) {
            if (Constants.channelModels.get(j).getChannel_id() != -1) {
                for (String catChanID : Constants.channelModels.get(j).getListCategory()) {
                    if (catId.equals(catChanID.trim())) {
                        channelModelArrayList.add(Constants.channelModels.get(j));
                    }

                }
            }
        }
        return channelModelArrayList.size();
    }

    private void setData(ArrayList<CategoryModel> categoryModels){
        AdapterCategory adapterCategory =
                new AdapterCategory(getContext(), categoryModels,
                        ScreenDimens.getInstance(getActivity()).getPercentWidth(48),getCurrentLang());
        recyclerView.setAdapter(adapterCategory);
    }

    /**
     * Returns whatever SPManager stored under "current_lang"; the adapter receives it unchanged.
     */
    private String getCurrentLang(){
        return  SPManager.loadPreferencesStr(getActivity() , "current_lang");
    }


    /**
     * Makes the adView container visible and adds a banner whose size comes from the host
     * activity, so the host must be MainActivity for the cast to work. If loading fails, the
     * listener asks MainActivity to show its alternative banner in the same container.
     */
    private void setupBannerAd(View view){

        final RelativeLayout layout = view.findViewById(R.id.adView);
        layout.setVisibility(View.VISIBLE);
        final AdView mAdView = new AdView(getActivity());
        MainActivity activity = (MainActivity) getActivity();
        mAdView.setAdUnitId(MainActivity.bannerId);
        mAdView.setAdSize(activity.getAdSize());
        layout.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                ((MainActivity) getActivity()).showAppBrainAdBanner(getActivity(), layout);
            }
        });
    }

    private void showLoading(){
        // INVISIBLE keeps the grid's space in the layout while the spinner shows.
        recyclerView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading(){
        recyclerView.setVisibility(View.VISIBLE);
        // GONE removes the spinner from layout entirely, so it takes no room beside the grid.
        progressBar.setVisibility(View.GONE);
    }







}
