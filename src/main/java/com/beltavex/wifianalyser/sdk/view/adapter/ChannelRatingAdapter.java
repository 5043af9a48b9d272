/*
 * Binds a list of channel rating models to rows that show the channel number, the access-point
 * count and a five-star rating bar whose filled stars are tinted by score. The band label and the
 * best-channel set are fixed at construction, and onBindViewHolder reads both for every row.
 * update swaps the row data and redraws all rows. Each bind tints two layers of the rating bar's
 * progress drawable through setRatingStarColor, which picks a tint method by API level.
 */
package com.beltavex.wifianalyser.sdk.view.adapter;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.model.ActWaChannelRatingModel;

import java.util.ArrayList;
import java.util.Set;

public class ChannelRatingAdapter extends RecyclerView.Adapter<ChannelRatingAdapter.ViewHolder>
{

    /**
     * Used only to resolve color resources when tinting stars.
     */
    private FragmentActivity _activity;
    /**
     * Shared with the caller: update clears and refills this same list instance rather than
     * replacing the reference.
     */
    private ArrayList<ActWaChannelRatingModel> list_data;
    /**
     * Compared case-insensitively against band labels on every bind, and must be non-null because
     * equalsIgnoreCase is called on it directly.
     */
    private String selectedBand;
    /**
     * Only consulted in the 2.4 GHz branch, where it must be non-null because contains is called
     * on it directly.
     */
    private Set<Integer> bestChannelSet;

    /**
     * bestChannelSet holds channel numbers that get the top rating, but only when selectedBand is
     * "2.4 GHz" or "2g".
     */
    public ChannelRatingAdapter(FragmentActivity activity, ArrayList<ActWaChannelRatingModel> list_data,
                                String selectedBand, Set<Integer> bestChannelSet)
    {
        this._activity = activity;
        this.list_data = list_data;
        this.selectedBand = selectedBand;
        this.bestChannelSet = bestChannelSet;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_wa_row_item_channel_rating, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {

        // With no data the row is left unbound instead of failing on get(position).
        if (list_data == null || list_data.isEmpty()){
            return;
        }
        int channelNum = list_data.get(position).getChannelNum();
        int accesspoint = list_data.get(position).getAccessPoint();
        String band =   list_data.get(position).getBand();

        // The text checks compare against "5g", and against "2g" or "2.4 GHz". A label matching
        // neither text test leaves both TextViews as they were.
        if (selectedBand.equalsIgnoreCase("5g"))
        {
            // In the 5g branch the channel number is always shown, but the access-point count only
            // for channels 36 and above; below 36 the count view keeps whatever text it already
            // had.
            if (channelNum>=36){
                holder.tv_accessPint.setText(String.valueOf(accesspoint));
            }

            holder.tv_channelNumber.setText(String.valueOf(channelNum));
        }
        else if (selectedBand.equalsIgnoreCase("2g") || selectedBand.equalsIgnoreCase("2.4 GHz"))
        {
            // Only channels 1 to 13 fill the two views; any other channel number leaves both
            // untouched.
            if (channelNum>=1 && channelNum<=13)
            {
                holder.tv_accessPint.setText(String.valueOf(accesspoint));
                holder.tv_channelNumber.setText(String.valueOf(channelNum));
            }
        }

        // A RatingBar progress drawable is a LayerDrawable whose layer 0 is the empty-star
        // background and layer 2 the filled-star progress, and the cast and the indices used below
        // rely on that layout.
        LayerDrawable stars = (LayerDrawable) holder.ratingBar.getProgressDrawable();

        // Only the labels "2.4 GHz" and "2g", in any case, take this branch. Every other value,
        // including "5g", uses the access-point-only ladder below.
        if (selectedBand.equalsIgnoreCase("2.4 GHz") || selectedBand.equalsIgnoreCase("2g")){
            // A listed best channel wins regardless of how crowded it is, so channel 6 in the set
            // with 8 access points still gets 5 green stars. Otherwise the count sets the score: 3
            // gives 3 stars, 5 gives 2 yellow, 7 gives 1 red. A negative count matches no branch
            // and leaves the bar's rating and tint unchanged.
            if (bestChannelSet.contains(channelNum)) {
                holder.ratingBar.setRating(5.0f);
                setRatingStarColor(stars.getDrawable(2),
                        ContextCompat.getColor(_activity, R.color.act_wa_green)); // Green
            } else if (accesspoint >= 0 && accesspoint <= 1) {
                holder.ratingBar.setRating(4.0f);
                setRatingStarColor(stars.getDrawable(2),
                        ContextCompat.getColor(_activity, R.color.act_wa_light_green)); // Green
            } else if (accesspoint >= 2 && accesspoint <= 3) {
                holder.ratingBar.setRating(3.0f);
                setRatingStarColor(stars.getDrawable(2),
                        ContextCompat.getColor(_activity, R.color.act_wa_light_green)); // Green

            } else if (accesspoint >= 4 && accesspoint <= 5) {
                holder.ratingBar.setRating(2.0f);
                setRatingStarColor(stars.getDrawable(2),
                        ContextCompat.getColor(_activity, R.color.act_wa_star_yelllow)); // Yellow
            } else if (accesspoint >= 6) {
                holder.ratingBar.setRating(1.0f);
                setRatingStarColor(stars.getDrawable(2),
                        ContextCompat.getColor(_activity, R.color.act_wa_red)); // Red
            }
        }
        else
            {
                // With no best-channel set here, 5 stars need exactly zero access points and one
                // gives 4. From 2 upward the ladder matches the 2.4 GHz one.
                if (accesspoint == 0) {
                    holder.ratingBar.setRating(5.0f);
                    setRatingStarColor(stars.getDrawable(2),
                            ContextCompat.getColor(_activity, R.color.act_wa_green)); // Green
                } else if (accesspoint == 1) {
                    holder.ratingBar.setRating(4.0f);
                    setRatingStarColor(stars.getDrawable(2),
                            ContextCompat.getColor(_activity, R.color.act_wa_light_green)); // Green
                } else if (accesspoint >= 2 && accesspoint <= 3) {
                    holder.ratingBar.setRating(3.0f);
                    setRatingStarColor(stars.getDrawable(2),
                            ContextCompat.getColor(_activity, R.color.act_wa_light_green)); // Green

                } else if (accesspoint >= 4 && accesspoint <= 5) {
                    holder.ratingBar.setRating(2.0f);
                    setRatingStarColor(stars.getDrawable(2),
                            ContextCompat.getColor(_activity, R.color.act_wa_star_yelllow)); // Yellow
                } else if (accesspoint >= 6) {
                    holder.ratingBar.setRating(1.0f);
                    setRatingStarColor(stars.getDrawable(2),
                            ContextCompat.getColor(_activity, R.color.act_wa_red)); // Red
                }
            }

// Set inactive star color
        setRatingStarColor(stars.getDrawable(0),
                ContextCompat.getColor(_activity, R.color.act_wa_gray)); // Gray
    }

    @Override
    public int getItemCount() {
        return list_data.size();
    }
    /**
     * Caches the three row views, looked up once per inflated row, so that binding does no view
     * searches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private final TextView tv_channelNumber;
        private final TextView tv_accessPint;
        private final RatingBar ratingBar;

        public ViewHolder(View itemView)
        {
            super(itemView);
            tv_channelNumber = (TextView)itemView.findViewById(R.id.channelNum);
            tv_accessPint = (TextView)itemView.findViewById(R.id.accesspoint);
            ratingBar = itemView.findViewById(R.id.ratingBar);
        }
    }
    /**
     * Clears and refills the list passed to the constructor, so a caller holding that list sees
     * the new rows. It then redraws every row, because no per-item change is reported.
     */
    public void update(ArrayList<ActWaChannelRatingModel>  data) {
        list_data.clear();
        list_data.addAll(data);
        notifyDataSetChanged();
    }
    // Helper method to set rating star color
    private void setRatingStarColor(Drawable star, int color) {
        // From API 21 DrawableCompat.setTint applies the tint; older versions fall back to a
        // SRC_IN color filter, which paints the color over the star's opaque pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DrawableCompat.setTint(star, color);
        } else {
            star.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
