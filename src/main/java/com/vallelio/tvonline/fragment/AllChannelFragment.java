/*
 * Shows every channel in Constants.channelModels as a two-column grid and passes taps on to the
 * host activity. onAttach requires the activity to implement AllChannelFragmentListener and keeps
 * it until onDetach. onCreateView builds the grid with an AdapterChannel tagged ALL_CHANNEL, with
 * cells 50% of the screen wide and 40% high. The adapter reports back through onItemClick and
 * onVpnClick, which reach the listener only while it is attached.
 */
package com.vallelio.tvonline.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class AllChannelFragment extends Fragment implements AdapterChannel.OnItemClickListener {

    private RecyclerView recyclerView;
    private AllChannelFragmentListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycle, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        recyclerView = view.findViewById(R.id.recycleView);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        sendRequest();
    }

    /**
     * Rebuilds the adapter from the shared list on each call without filtering it.
     */
    public void sendRequest() {
        setData(Constants.channelModels);
    }

    private void setData(ArrayList<ChannelModel> channelModels) {
        AdapterChannel adapterChannel =
                new AdapterChannel(getContext(), channelModels,
                        ScreenDimens.getInstance(getActivity()).getPercentWidth(50),
                        ScreenDimens.getInstance(getActivity()).getPercentHeight(40),
                        ChannelEnum.ALL_CHANNEL, getCurrentLang());
        recyclerView.setAdapter(adapterChannel);
        // The fragment itself receives the adapter's clicks and relays them.
        adapterChannel.setOnItemClickListener(this);
    }

    private String getCurrentLang() {
        return SPManager.loadPreferencesStr(getActivity(), "current_lang");
    }

    @Override
    public void onItemClick(ChannelModel channelModel) {
        // listener is null after onDetach, so callbacks that arrive late are dropped instead of
        // reaching a detached activity.
        if (listener != null) {
            listener.onInputAllChannelFrg(channelModel);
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

        // Failing at attach time exposes a host without the interface before any click happens.
        if (context instanceof AllChannelFragmentListener) {
            listener = (AllChannelFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + "Must Implement AllChannelFragmentListener");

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
     * Implemented by the host activity: it receives the tapped channel and the request to show the
     * VPN dialog.
     */
    public interface AllChannelFragmentListener {
        void onInputAllChannelFrg(ChannelModel channelModel);
        void showVpnDialog();
    }


}
