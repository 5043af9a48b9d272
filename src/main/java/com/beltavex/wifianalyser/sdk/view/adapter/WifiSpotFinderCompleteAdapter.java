/*
 * Lists the rooms from a finished spot-finder run, each with its name and a Wi-Fi icon coloured by
 * signal level. onBindViewHolder reads the room at the bound position and hides the whole row when
 * its level is zero. Otherwise it shows the row and picks an icon for the level. The activity is
 * used only to reach resources for the drawables.
 */
package com.beltavex.wifianalyser.sdk.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.model.ActWaRoomModel;

import java.util.ArrayList;

public class WifiSpotFinderCompleteAdapter extends RecyclerView.Adapter<WifiSpotFinderCompleteAdapter.ViewHolder> {

    private final FragmentActivity _activity;
    private final ArrayList<ActWaRoomModel> listRoomData;

    public WifiSpotFinderCompleteAdapter(FragmentActivity _activity, ArrayList<ActWaRoomModel> listRoomData) {
        this._activity = _activity;
        this.listRoomData = listRoomData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_wa_row_wifi_spot_finder_complete, parent, false);
        return new ViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.text_room.setText(listRoomData.get(position).getRoomName());

        // A level of zero hides the row's main layout and any other value shows it. A recycled row
        // has to be set back to VISIBLE here, because an earlier bind may have hidden it.
        int SIGNAL = listRoomData.get(position).getSignalLevel();
        if (SIGNAL == 0) {
            holder.mainLayout.setVisibility(View.GONE);
        } else {
            holder.mainLayout.setVisibility(View.VISIBLE);
        }
        if (SIGNAL == 0) {
            holder.mainLayout.setVisibility(View.GONE);
        } else
            holder.mainLayout.setVisibility(View.VISIBLE);



        // Levels 1 to 4 map to red, yellow, light green and green icons; for example, a room with
        // level 2 gets complete_wifi_yellow. Any other value, including 0, sets no icon, so the
        // view keeps whatever drawable it showed before.
        switch (SIGNAL) {
            case 1:
                holder.imgWifiStrength.setImageDrawable(ResourcesCompat.getDrawable(_activity.getResources(), R.drawable.complete_wifi_red, null));
                break;
            case 2:
                holder.imgWifiStrength.setImageDrawable(ResourcesCompat.getDrawable(_activity.getResources(), R.drawable.complete_wifi_yellow, null));
                break;
            case 3:
                holder.imgWifiStrength.setImageDrawable(ResourcesCompat.getDrawable(_activity.getResources(), R.drawable.complete_wifi_light_green, null));
                break;
            case 4:
                holder.imgWifiStrength.setImageDrawable(ResourcesCompat.getDrawable(_activity.getResources(), R.drawable.spot_complete_wifi_green, null));
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return listRoomData.size();
    }

    /**
     * This is a non-static inner class, so each holder keeps a reference to its adapter. It looks
     * up the name text, the strength icon and the layout that is hidden for rooms at level zero.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView text_room;
        private ImageView imgWifiStrength;
        private final LinearLayout mainLayout;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            text_room = itemView.findViewById(R.id.text_room);
            imgWifiStrength = itemView.findViewById(R.id.img_sterength);
            mainLayout = itemView.findViewById(R.id.mainLayout);
        }
    }
}
