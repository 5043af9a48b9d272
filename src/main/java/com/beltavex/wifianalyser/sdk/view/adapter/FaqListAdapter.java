/*
 * Displays a list of WifiAnsweredDataModel entries, showing each entry's title in a row and
 * passing a tapped entry to the supplied ItemClickListener. RecyclerView calls onCreateViewHolder
 * to inflate a row and look up its title view once in FaqViewHolder. It then calls
 * onBindViewHolder to fill that row from the entry at the given position and attach a click
 * handler for it.
 */
package com.beltavex.wifianalyser.sdk.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.model.wifianswered.ItemClickListener;
import com.beltavex.wifianalyser.sdk.model.wifianswered.WifiAnsweredDataModel;

import java.util.List;

public class FaqListAdapter extends RecyclerView.Adapter<FaqListAdapter.FaqViewHolder> {
    /**
     * The caller's list is kept by reference, so later changes to it show here once the caller
     * notifies the adapter; getItemCount and each bind read it directly.
     */
    private List<WifiAnsweredDataModel> faqList;
    Context context;
    ItemClickListener<WifiAnsweredDataModel> itemClickListener;

    public FaqListAdapter(List<WifiAnsweredDataModel> list, Context context, ItemClickListener<WifiAnsweredDataModel> itemClickListener) {
        this.faqList = list;
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public FaqViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_faq_junction, viewGroup, false);
        return new FaqViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FaqViewHolder faqViewHolder, int i) {
        WifiAnsweredDataModel faq = faqList.get(i);
        faqViewHolder.titleText.setText(faq.getTitle());
        faqViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler reports the entry captured when the row was last bound, so a click
                // always names the entry the row is showing.
                itemClickListener.onItemClick(faq);
            }
        });
    }

    @Override
    public int getItemCount() {
        return faqList.size();
    }

    /**
     * Holds the title view found once at creation, so binding only sets its text.
     */
    public static class FaqViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public FaqViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title_text);
        }
    }

}
