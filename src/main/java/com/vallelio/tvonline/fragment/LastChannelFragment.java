/*
 * Shows the channels in Constants.lastChannelModels as a two-column grid, or a message when that
 * list is empty. init builds the grid and calls sendRequest once the views exist. After that, each
 * setMenuVisibility(true) calls sendRequest again and rebuilds the adapter from the shared list,
 * so changes made on other pages show up. Taps and VPN requests are passed through the adapter's
 * callbacks to the LastChannelFragmentListener, which the host activity must implement and which
 * is kept only between onAttach and onDetach.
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

public class LastChannelFragment extends Fragment implements AdapterChannel.OnItemClickListener{

    private RecyclerView recyclerView;
    private TextView no_data_text;
    private LastChannelFragmentListener listener;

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
     * A null list changes nothing: no adapter is set and neither view's visibility is touched.
     */
    public void sendRequest() {
        if (Constants.lastChannelModels != null) {
            setData(Constants.lastChannelModels);
            // For an empty list the grid is removed from layout and the empty_recent_list text is
            // shown; otherwise the grid returns and the text is hidden. Both visibilities are set
            // on every call, so repeated refreshes switch cleanly either way.
            if(Constants.lastChannelModels.size() == 0){
                recyclerView.setVisibility(View.GONE);
                no_data_text.setVisibility(View.VISIBLE);
                no_data_text.setText(getString(R.string.empty_recent_list));
            }else {
                recyclerView.setVisibility(View.VISIBLE);
                no_data_text.setVisibility(View.GONE);
            }
        }
    }

    private void setData(ArrayList<ChannelModel> channelModels) {
        // Cells are 50% of the screen wide and 40% high, and the LAST_CHANNEL tag tells the
        // adapter which list it is showing.
        AdapterChannel adapterChannel =
                new AdapterChannel(getContext(), channelModels,
                        ScreenDimens.getInstance(getActivity()).getPercentWidth(50),
                        ScreenDimens.getInstance(getActivity()).getPercentHeight(40),
                        ChannelEnum.LAST_CHANNEL, getCurrentLang());
        recyclerView.setAdapter(adapterChannel);
        adapterChannel.setOnItemClickListener(this);
    }

    /**
     * Reads the saved "current_lang" preference and passes it to the adapter unchanged.
     */
    private String getCurrentLang() {
        return SPManager.loadPreferencesStr(getActivity(), "current_lang");
    }

    // Refreshes the list each time the page becomes visible
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // sendRequest touches recyclerView and no_data_text. Before onCreateView has run, init
        // calls it once the views exist.
        if (menuVisible && recyclerView != null) {
            sendRequest();
        }
    }

    @Override
    public void onItemClick(ChannelModel channelModel) {
        // listener is null after onDetach, so a late tap is dropped instead of reaching a detached
        // activity.
        if (listener != null) {
            listener.onInputLastChannelFrg(channelModel);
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

        // Failing at attach time exposes a host without the interface before any refresh or tap
        // happens.
        if (context instanceof LastChannelFragment.LastChannelFragmentListener) {
            listener = (LastChannelFragment.LastChannelFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + "Must Implement LastChannelFragmentListener");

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
    public interface LastChannelFragmentListener {
        void onInputLastChannelFrg(ChannelModel channelModel);
        void showVpnDialog();
    }

}
