/*
 * Binds a list of categories into square cards, each showing an image, a title chosen by language
 * and the number of channels filed under that category. The channel count is worked out again on
 * each bind by scanning the shared channel list in Constants. Tapping a card opens
 * CategoryActivity and passes only the row's position, not the category object.
 */
package com.vallelio.tvonline.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vallelio.tvonline.R;
import com.vallelio.tvonline.activity.CategoryActivity;
import com.vallelio.tvonline.model.CategoryModel;
import com.vallelio.tvonline.model.ChannelModel;
import com.vallelio.tvonline.utils.Constants;

import java.util.ArrayList;

public class AdapterCategory extends RecyclerView.Adapter<AdapterCategory.MyViewHolder> {

    private Context context;
    private ArrayList<CategoryModel> categoryModels;
    private int cardSize;
    private String language;

    /**
     * cardSize is a pixel size applied to both the width and the height of each card, which makes
     * the cards square; language "fa" selects Persian names and any other value selects English
     * names.
     */
    public AdapterCategory(Context context, ArrayList<CategoryModel> categoryModels, int cardSize, String language) {
        this.context = context;
        this.categoryModels = categoryModels;
        this.cardSize = cardSize;
        this.language = language;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_category, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int position) {
        // The same default drawable is shown while the image loads and when loading fails.
        Glide.with(context)
                .load(categoryModels.get(position).getCategory_image())
                .fitCenter()
                .error(R.drawable.defaultt)
                .placeholder(R.drawable.defaultt)
                .into(myViewHolder.imageThumbnail);

        myViewHolder.textTitle.setText(language.equals("fa") ? categoryModels.get(position).getCategory_name() : categoryModels.get(position).getCategoryNameEn());
        int subCategorySize = subCategorySize(position);
        // Example: three matching channels produce "3 " followed by the channel string resource.
        myViewHolder.textDesc.setText(subCategorySize + " " + context.getString(R.string.channel));

        myViewHolder.cardView.setOnClickListener(view -> {
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity; the
            // receiver gets only the int position.
            Intent i = new Intent(context, CategoryActivity.class);
            i.putExtra("CATEGORY_POSITION", position);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return categoryModels == null ? 0 : categoryModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private ImageView imageThumbnail;
        private TextView textTitle, textDesc;

        private MyViewHolder(@NonNull View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.cardView);
            imageThumbnail = itemView.findViewById(R.id.imageThumbnail);
            textTitle = itemView.findViewById(R.id.textTitle);
            textDesc = itemView.findViewById(R.id.textDesc);

            ViewGroup.LayoutParams params = cardView.getLayoutParams();
            params.width = cardSize;
            params.height = cardSize;
            cardView.setLayoutParams(params);
        }
    }

    /**
     * Counts the channels in Constants.channelModels whose category id list contains the id of the
     * category at this position in Constants.categoryModels. Ids are compared as strings after
     * trimming, so " 5" matches 5. A channel that lists the same id twice is counted twice,
     * because the inner loop does not stop at the first match.
     */
    private int subCategorySize(int position) {
        String categoryId = String.valueOf(Constants.categoryModels.get(position).getCategory_id());
        ArrayList<ChannelModel> channelModels = new ArrayList<>();
        for (int i = 0; i < Constants.channelModels.size(); i++) {
            for (String id : Constants.channelModels.get(i).getListCategory()) {
                if (categoryId.equals(id.trim())) {
                    channelModels.add(Constants.channelModels.get(i));
                }
            }
        }
        return channelModels.size();
    }
}
