/*
 * Renders drawer menu rows, each an icon and a title taken from a RowDrawer. A tapped row is
 * reported to an optional listener by its position alone, so the listener must read that position
 * against the same list that was given to the constructor.
 */
package com.vallelio.tvonline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallelio.tvonline.R;
import com.vallelio.tvonline.model.RowDrawer;

import java.util.ArrayList;

public class AdapterDrawerLayout extends RecyclerView.Adapter<AdapterDrawerLayout.MyViewHolder> {

    private onItemClickListenerDrawer listener;
    private ArrayList<RowDrawer> rowDrawers;
    private Context context;

    public AdapterDrawerLayout(Context context, ArrayList<RowDrawer> rowDrawers) {
        this.context =  context;
        this.rowDrawers = rowDrawers;
    }

    /**
     * The base implementation returns 0 for every position, so all rows share one view type and
     * one layout.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.drawer_recycle_row, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        // idIcon is used as a drawable resource id, and title is used as the row text.
        holder.iconRow.setImageResource(rowDrawers.get(position).idIcon);
        holder.textRow.setText(rowDrawers.get(position).title);

        // The click is attached to the whole row layout and keeps the position from bind time.
        holder.layoutRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRow(position);
            }
        });
    }

    /**
     * When no listener has been set, the tap is ignored.
     */
    private void onClickRow(int position) {

        if (listener != null) {
            listener.onItemClickDrawer(position);
        }
    }

    @Override
    public int getItemCount() {
        return rowDrawers.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView textRow;
        private ImageView iconRow;
        private RelativeLayout layoutRow;

        private MyViewHolder(@NonNull View view) {
            super(view);

            textRow = view.findViewById(R.id.textRow);
            iconRow = view.findViewById(R.id.iconRow);
            layoutRow = view.findViewById(R.id.layoutRow);

        }
    }

    /**
     * Receives only the index of the tapped row, and the caller maps that index back to an action.
     */
    public interface onItemClickListenerDrawer {
        void onItemClickDrawer(int position);
    }

    public void setOnItemClickListenerDrawer(AdapterDrawerLayout.onItemClickListenerDrawer listener) {
        this.listener = listener;
    }
}
