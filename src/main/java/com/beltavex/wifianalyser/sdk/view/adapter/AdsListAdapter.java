/*
 * Binds a list of AdsListDataModel into RecyclerView rows, each showing a title and a thumbnail
 * loaded with Glide. A tap on a row's card is forwarded to the ItemClickListener given at
 * construction. The constructor stores the list itself rather than a copy, so getItemCount and
 * binding read whatever the list holds at that moment.
 */
package com.beltavex.wifianalyser.sdk.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.model.adslist.AdsListDataModel;
import com.beltavex.wifianalyser.sdk.model.wifianswered.ItemClickListener;
import com.bumptech.glide.Glide;

import java.util.List;

public class AdsListAdapter extends RecyclerView.Adapter<AdsListAdapter.AdsViewHolder> {
    private List<AdsListDataModel> adsListDataModels;
    Context context;
    ItemClickListener<AdsListDataModel> itemClickListener;

    public AdsListAdapter(List<AdsListDataModel> adsListDataModels, Context context,ItemClickListener<AdsListDataModel> itemClickListener) {
        this.adsListDataModels = adsListDataModels;
        this.context = context;
        this.itemClickListener = itemClickListener;
        // This runs before the adapter is attached to any RecyclerView, so there are no observers
        // to notify yet.
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public AdsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_all_ads_list, parent, false);
        return new AdsViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull AdsViewHolder holder, int position) {
        // Each bind sets a fresh click listener that captures this position's model and replaces
        // the listener from the row's earlier use. Recycled rows therefore report the item they
        // currently show.
        AdsListDataModel adsListDataModel = adsListDataModels.get(position);
        holder.ads_title_text.setText(adsListDataModel.getTitle());
        Glide.with(context).load(adsListDataModel.thumbnail_url).into(holder.tumbNailImage);
        holder.cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(adsListDataModel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return adsListDataModels.size();
    }

    /**
     * Looks up the row's views once, when the row is inflated, so each bind reuses them without
     * searching the view tree again.
     */
    public static class AdsViewHolder extends RecyclerView.ViewHolder {

        TextView titleText, ads_title_text;
        ImageView tumbNailImage, play_button;
        CardView cardview;

        public AdsViewHolder(@NonNull View itemView) {
            super(itemView);
            tumbNailImage = itemView.findViewById(R.id.imageView);
            ads_title_text = itemView.findViewById(R.id.ads_title_text);
            play_button = itemView.findViewById(R.id.play_button);
            cardview = itemView.findViewById(R.id.cardview);
        }
    }
}
