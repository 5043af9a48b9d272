/*
 * Lists ActWaOptimizedNetwork entries as rows that read the wifi type, a channel label and the
 * current channel number, with a fixed "Auto" in the optimized column. The channel label comes
 * from the host activity's string constants and falls back to a resource when empty. The context
 * is captured in onCreateViewHolder, so binding relies on a holder having been created first.
 */
package com.beltavex.wifianalyser.sdk.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.model.optimize.ActWaOptimizedNetwork;
import com.beltavex.wifianalyser.sdk.view.ActWaSDKHomeMainActivity;

import java.util.ArrayList;

public class ChannelDtsFragmentAdapter extends RecyclerView.Adapter<ChannelDtsFragmentAdapter.MyViewHolder> {

    private final ArrayList<ActWaOptimizedNetwork> nonInterferenceChannelList;
    private Context context;
    private final PositionClickListener listener;
    private String channelTitle="";

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The context is taken from the parent here because the constructor receives none.
        // onBindViewHolder casts it to ActWaSDKHomeMainActivity, so the RecyclerView must be
        // hosted by that activity.
        context = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.act_wa_channel_details_list, parent, false);

        return new MyViewHolder(itemView);
    }

    public ChannelDtsFragmentAdapter(ArrayList<ActWaOptimizedNetwork> nonInterferenceChannelList,
                                     PositionClickListener listener) {
        this.nonInterferenceChannelList = nonInterferenceChannelList;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The label is looked up again on every bind. For example, with wifi type "5G", a label
        // resolved as "Channel" and current channel 36, the row reads "5G Channel 36".
        channelTitle = ((ActWaSDKHomeMainActivity) context).getStringConstant("channel_title");

        if (channelTitle.isEmpty())
            channelTitle = context.getResources().getString(R.string.act_wa_channel_title);

        holder.channelNo.setText(nonInterferenceChannelList.get(position).getWifiType()+" "+channelTitle+" "+nonInterferenceChannelList.get(position).getCurrentChannelNo());
        holder.optimizedChannelNo.setText("Auto");
    }

    @Override
    public int getItemCount() {
        return nonInterferenceChannelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView ssid, channelNo, optimizedChannelNo;

        public MyViewHolder(View view) {
            super(view);
            channelNo = (TextView) view.findViewById(R.id.channelNo);
            optimizedChannelNo = (TextView) view.findViewById(R.id.optimizedChannelNo);
        }

    }

    public interface PositionClickListener {
        /**
         * Receives a channel row's position; the adapter stores the instance passed to its
         * constructor.
         */
        void onChannelClick(int position);
    }
}
