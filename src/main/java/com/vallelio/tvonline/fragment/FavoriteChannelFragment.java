/*
 * Shows the channels in Constants.favoriteChannelModels as a two-column grid, or a message when
 * that list is empty. init builds the grid and calls sendRequest, which installs a new
 * AdapterChannel tagged FAVORITE_CHANNEL and switches between the grid and no_data_text.
 * onViewStateRestored calls sendRequest again, so the grid is rebuilt from the shared list each
 * time the view is recreated. Taps and VPN requests go through the adapter's callbacks to the
 * FavoriteChannelFragmentListener, which the host activity must implement and which is held
 * between onAttach and onDetach.
 */
package com.vallelio.tvonline.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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

public class FavoriteChannelFragment extends Fragment implements AdapterChannel.OnItemClickListener {

    private RecyclerView recyclerView;
    private TextView no_data_text;
    private FavoriteChannelFragmentListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycle, container, false);
        init(view);
        return view;
    }

    private void init(View view) {

        recyclerView = view.findViewById(R.id.recycleView);
        no_data_text = view.findViewById(R.id.no_data_text);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        sendRequest();
    }


    /**
     * Requires Constants.favoriteChannelModels to be non-null, since size() is called on it.
     */
    public void sendRequest() {
        setData(Constants.favoriteChannelModels);

        // For an empty list the grid is removed from layout and the empty_fav_list text is shown;
        // otherwise the grid returns and the text is hidden. Both visibilities are set on every
        // call, so switching works in either direction.
        if(Constants.favoriteChannelModels.size() == 0){
            recyclerView.setVisibility(View.GONE);
            no_data_text.setVisibility(View.VISIBLE);
            no_data_text.setText(getString(R.string.empty_fav_list));
        }else {
            recyclerView.setVisibility(View.VISIBLE);
            no_data_text.setVisibility(View.GONE);
        }
    }

    private void setData(ArrayList<ChannelModel> channelModels) {
        // Cells are 50% of the screen wide and 40% high, and the FAVORITE_CHANNEL tag tells the
        // adapter which list it is showing.
        AdapterChannel adapterChannel =
                new AdapterChannel(getContext(), channelModels,
                        ScreenDimens.getInstance(getActivity()).getPercentWidth(50),
                        ScreenDimens.getInstance(getActivity()).getPercentHeight(40),
                        ChannelEnum.FAVORITE_CHANNEL, getCurrentLang());
        recyclerView.setAdapter(adapterChannel);
        adapterChannel.setOnItemClickListener(this);
    }

    /**
     * Reads the same "current_lang" preference as the other pages and passes it to the adapter
     * unchanged.
     */
    public String getCurrentLang() {
        return SPManager.loadPreferencesStr(getActivity(), "current_lang");
    }



    /**
     * Runs after onCreateView, so a recreated view is rebuilt from the shared list and picks up
     * favorites changed while it was away.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        sendRequest();
    }

    @Override
    public void onItemClick(ChannelModel channelModel) {
        // listener is null outside attach and detach, and a tap in that window is ignored.
        if (listener != null) {
            listener.onInputFavoriteChannelFrg(channelModel);
        }
    }

    @Override
    public void onVpnClick() {
        if (listener != null) {
            listener.showVpnDialog();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Failing at attach time exposes a host without the interface before any tap happens.
        if (context instanceof FavoriteChannelFragment.FavoriteChannelFragmentListener) {
            listener = (FavoriteChannelFragment.FavoriteChannelFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + "Must Implement FavoriteChannelFragmentListener");

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference means the fragment no longer holds on to the activity once it
        // detaches.
        listener = null;
    }

    /**
     * Implemented by the host activity: it receives the tapped favorite and the request to show
     * the VPN dialog.
     */
    public interface FavoriteChannelFragmentListener {
        void onInputFavoriteChannelFrg(ChannelModel channelModel);
        void showVpnDialog();
    }

}
