/*
 * Shows channels as cards with a thumbnail, a localized title and category, a star rating, a VPN
 * marker and a like toggle. Taps are passed on to an optional OnItemClickListener. Opening a
 * channel records it in LastChannelManager, unless this adapter is showing the last-channel list
 * itself. Liking or unliking edits both the row's model and the shared lists in Constants, and
 * then refreshes the list in a way that depends on channelEnum.
 */
package com.vallelio.tvonline.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vallelio.tvonline.R;
import com.vallelio.tvonline.enums.ChannelEnum;
import com.vallelio.tvonline.model.ChannelModel;
import com.vallelio.tvonline.utils.Constants;
import com.vallelio.tvonline.utils.LastChannelManager;

import java.util.ArrayList;

public class AdapterChannel extends RecyclerView.Adapter<AdapterChannel.MyViewHolder> {

    private OnItemClickListener listener;
    private Context context;
    private ArrayList<ChannelModel> channelModels;
    private int cardWidth, cardHeight;
    private ChannelEnum channelEnum;
    private String language;
    private final static int CONTENT_TYPE = 0;
    private final static int AD_TYPE = 1;

    /**
     * cardWidth and cardHeight are pixel sizes applied to each card's root layout; language "fa"
     * selects Persian text and anything else selects English text.
     */
    public AdapterChannel(Context context, ArrayList<ChannelModel> channelModels, int cardWidth, int cardHeight, ChannelEnum channelEnum, String language) {
        this.context = context;
        this.cardWidth = cardWidth;
        this.cardHeight = cardHeight;
        this.channelEnum = channelEnum;
        this.channelModels = channelModels;
        this.language = language;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_channel, viewGroup, false));

    }

    @Override
    public int getItemCount() {
        return channelModels.size();
    }


    @Override
    public int getItemViewType(int position) {
        // A channel_id of -1 marks the row as an ad, and every other id marks content.
        if (channelModels.get(position).getChannel_id() == -1){
            return AD_TYPE;
        }
        return CONTENT_TYPE;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int position) {

            Glide.with(context)
                    .load(channelModels.get(position).getChannel_image())
                    .fitCenter()
                    .error(R.drawable.defaultt)
                    .placeholder(R.drawable.defaultt)
                    .into(myViewHolder.imageThumbnail);

            // Run on each bind, because a reused holder would otherwise keep the VPN icon state of
            // its previous row.
            checkVpn(myViewHolder, position);

            if (language.equals("fa")){
                myViewHolder.textTitle.setText(channelModels.get(position).getChannel_name());
                myViewHolder.textDesc.setText(channelModels.get(position).getCategory_title());
            }else {
                myViewHolder.textTitle.setText(channelModels.get(position).getChannelNameEn());
                myViewHolder.textDesc.setText(channelModels.get(position).getCategory_title_en());
            }

            // Stars arrive as a string, so "3.5" shows three and a half stars. Text that is not a
            // number makes parseFloat throw NumberFormatException and fails the bind.
            myViewHolder.ratingBar.setRating(Float.parseFloat(channelModels.get(position).getStars()));

            // The thumbnail and the card share the same handling. The channel is recorded in
            // LastChannelManager, except in last-channel mode, and then the listener, if set, gets
            // the model. The lambda keeps the position from bind time.
            myViewHolder.imageThumbnail.setOnClickListener(view -> {
                if (channelEnum != ChannelEnum.LAST_CHANNEL){
                    LastChannelManager.addChannel(channelModels.get(position));
                }
                if (listener != null) {
                    listener.onItemClick(channelModels.get(position));
                }
            });

            myViewHolder.cardView.setOnClickListener(view -> {
                if (channelEnum != ChannelEnum.LAST_CHANNEL){
                    LastChannelManager.addChannel(channelModels.get(position));
                }
                if (listener != null) {
                    listener.onItemClick(channelModels.get(position));
                }
            });

            // Set on every bind, because holders are reused and would otherwise show the previous
            // row's like state.
            if (channelModels.get(position).isLike()) {
                myViewHolder.imageLike.setImageResource(R.mipmap.like);
            } else {
                myViewHolder.imageLike.setImageResource(R.mipmap.un_like);
            }

            myViewHolder.imageLike.setOnClickListener(view -> {
                // The flag is flipped first, so the check below reads the new state, and true
                // means the channel was just liked.
                channelModels.get(position).setLike(!channelModels.get(position).isLike());
                if (channelModels.get(position).isLike()) {

                    // Liking appends this adapter's own model object to the shared favorites and
                    // redraws only this row.
                    addToFavorite(channelModels.get(position));
                    notifyItemChanged(position);

                } else {
                    removeFromFavorite(channelModels.get(position), position);
                }

            });
            myViewHolder.imageVpn.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onVpnClick();
                }
            });
    }

    /**
     * Unliking matches by channel id, not by object. Every entry in Constants.channelModels with
     * that id has its flag cleared, and only the first favorite with that id is removed.
     */
    private void removeFromFavorite(ChannelModel channelModel, int position) {

        // change status
        for (int i = 0; i < Constants.channelModels.size(); i++) {
            if (Constants.channelModels.get(i).getChannel_id() == channelModel.getChannel_id()) {
                Constants.channelModels.get(i).setLike(false);
            }
        }

        // remove from main Collection
        int index = Constants.favoriteChannelModels.size();
        for (int i = 0; i < Constants.favoriteChannelModels.size(); i++) {
            if (Constants.favoriteChannelModels.get(i).getChannel_id() == channelModel.getChannel_id()) {
                index = i;
                break;
            }
        }
        if (index < Constants.favoriteChannelModels.size()) {
            Constants.favoriteChannelModels.remove(index);
        }

        // In favorites mode every row is redrawn, and in all-channels mode only this row is
        // redrawn. Any other channelEnum value gets no refresh from this method.
        switch (channelEnum) {
            case FAVORITE_CHANNEL:
                notifyDataSetChanged();
                break;

            case ALL_CHANNEL:
                notifyItemChanged(position);
                break;
        }
    }

    private void addToFavorite(ChannelModel channelModel) {
        Constants.favoriteChannelModels.add(channelModel);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private View layoutRoot;
        private ImageView imageLike, imageVpn, imageThumbnail;
        private TextView textTitle, textDesc;
        private RatingBar ratingBar;
        private FrameLayout frameLayout;
        private View loading_layout;


        private MyViewHolder(@NonNull View view) {
            super(view);

            cardView = view.findViewById(R.id.cardView);
            layoutRoot = view.findViewById(R.id.layoutRoot);
            imageLike = view.findViewById(R.id.imageLike);
            imageVpn = view.findViewById(R.id.imageVpn);
            imageThumbnail = view.findViewById(R.id.imageThumbnail);
            textTitle = view.findViewById(R.id.textTitle);
            textDesc = view.findViewById(R.id.textDesc);
            ratingBar = view.findViewById(R.id.ratingBar);
            frameLayout = view.findViewById(R.id.fl_adplaceholder);
            loading_layout = view.findViewById(R.id.loading_layout);

            // Tints the stars with starEnable. The null check lets this holder work with a layout
            // that has no rating bar.
            if (ratingBar != null) {
                ratingBar.getProgressDrawable().setColorFilter(
                        context.getResources().getColor(R.color.starEnable), PorterDuff.Mode.SRC_ATOP);
            }

            // The size is applied once per holder, at creation, so a reused holder keeps it.
            ViewGroup.LayoutParams params = layoutRoot.getLayoutParams();
            params.width = cardWidth;
            params.height = cardHeight;
            layoutRoot.setLayoutParams(params);

            // In the last-channel list the like icon is hidden but keeps its space, because it is
            // set INVISIBLE and not GONE.
            if (channelEnum == ChannelEnum.LAST_CHANNEL) {
                if (imageLike != null) {
                    imageLike.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void checkVpn(MyViewHolder myViewHolder, int position) {

        if (channelModels != null) {
            // Only the string "1" shows the VPN icon. Any other value hides it but keeps its
            // space.
            if (channelModels.get(position).getVpn().equals("1")) {
                myViewHolder.imageVpn.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.imageVpn.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * onItemClick gets the tapped channel's model, and onVpnClick gets a bare tap on the VPN icon.
     * Without a listener, both kinds of tap reach no one.
     */
    public interface OnItemClickListener {
        void onItemClick(ChannelModel channelModel);

        void onVpnClick();
    }

    public void setOnItemClickListener(AdapterChannel.OnItemClickListener listener) {
        this.listener = listener;
    }
}
