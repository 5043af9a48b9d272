/*
 * Shows scanned Wi-Fi networks as expandable rows and marks the network whose MAC address matches
 * the stored connected one. It also flags neighbours that share or overlap the connected network's
 * channel. Labels come from the hosting ActWaSDKHomeMainActivity's string constants, falling back
 * to string resources when a constant is empty, and channel numbers come from its
 * getChannelNumber. A row's mesh children are the meshList entries with the same SSID, gathered
 * into the shared childList on each bind and dropdown click. Expansion per position lives in
 * expandState, which onClickButton toggles and onBindViewHolder reads back.
 */
package com.beltavex.wifianalyser.sdk.view.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.Util.ActWaUtil;
import com.beltavex.wifianalyser.sdk.localDB.ActWaLocalStore;
import com.beltavex.wifianalyser.sdk.model.ActWaNetworkInfo;
import com.beltavex.wifianalyser.sdk.view.ActWaSDKHomeMainActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class NeighbourWifiAdapter extends RecyclerView.Adapter<NeighbourWifiAdapter.ViewHolder> {

    /**
     * Channel number of the connected network, compared as a string, ignoring case, with each
     * neighbour's channel number.
     */
    private final String connected_channelnum;
    /**
     * Lowest and highest channel of the connected network's span, parsed as integers for the 2.4
     * GHz overlap test; that test is skipped when either one is null or empty.
     */
    private final String connected_start;
    private final String connected_end;
    private final String connected_ssid;
    /**
     * Networks shown one per row; getItemCount counts only this list.
     */
    private final ArrayList<ActWaNetworkInfo> networkInfo;
    /**
     * Mesh entries that appear only inside an expanded row, matched to a row by SSID, ignoring
     * case.
     */
    private final ArrayList<ActWaNetworkInfo> meshList;
    /**
     * Expanded flag per adapter position; a key that was never stored reads as false.
     */
    private final SparseBooleanArray expandState = new SparseBooleanArray();
    /**
     * Set from the parent in onCreateViewHolder, so it holds the hosting activity before any row
     * is bound or clicked.
     */
    private Context context;
    /**
     * Gathers the SSIDs of neighbours flagged as interfering; entries are only added.
     */
    private Set<String> ssid_hashSet = new HashSet<>();
    /**
     * Scratch list shared by every bind and click; it holds the children of whichever position
     * filled it last, so nested adapters are given copies of it.
     */
    private ArrayList<ActWaNetworkInfo> childList = new ArrayList<>();

    /**
     * One pool shared by every row's nested list, so child row views can be reused from one row to
     * another.
     */
    private final RecyclerView.RecycledViewPool viewPool
            = new RecyclerView.RecycledViewPool();
    private FirebaseAnalytics mFirebaseAnalytics;

    public NeighbourWifiAdapter(ArrayList<ActWaNetworkInfo> networkInfoArrayList, String channelnum, String start, String end, String ssid,
                                ArrayList<ActWaNetworkInfo> meshArrayList, FirebaseAnalytics mFirebaseAnalytics) {
        this.networkInfo = networkInfoArrayList;
        connected_channelnum = channelnum;
        connected_start = start;
        connected_end = end;
        connected_ssid = ssid;
        meshList = meshArrayList;
        this.mFirebaseAnalytics = mFirebaseAnalytics;
        // Seeds every starting position as collapsed.
        for (int i = 0; i < networkInfoArrayList.size(); i++) {
            expandState.append(i, false);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.act_wa_row_neighbour_wifi_layouts, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Because this holder is kept out of the recycle pool, state set here does not carry over
        // to another position. That includes visibilities that some branches below leave
        // untouched.
        viewHolder.setIsRecyclable(false);
        String connetcdtd_macadd = ActWaLocalStore.getConnectedMacAddress(context);
        // The context is cast to ActWaSDKHomeMainActivity here and throughout the bind. This makes
        // the adapter work only inside that activity, since any other host makes the cast throw.
        String unknown = ((ActWaSDKHomeMainActivity) context).getStringConstant("unknown");
        if (unknown.isEmpty()) {
            unknown = context.getResources().getString(R.string.act_wa_unknown);
        }
        // The row whose MAC address matches the stored one, ignoring case, is labelled as
        // connected. Its channel number is written back to the local store each time it is bound.
        if (networkInfo.get(i).getMacAddress().equalsIgnoreCase(connetcdtd_macadd)) {
            viewHolder.tv_currently_connected.setVisibility(View.VISIBLE);
            String currently_connected = ((ActWaSDKHomeMainActivity) context).
                    getStringConstant("currently_connected");
            if (currently_connected.isEmpty()) {
                currently_connected = context.getResources().getString(R.string.act_wa_currently_connected);
            }
            viewHolder.tv_currently_connected.setText(currently_connected);
            String currentChannelValue = ((ActWaSDKHomeMainActivity) context).getChannelNumber(networkInfo.get(i).getFrequency());
            ActWaLocalStore.setCurrentChannel(context, currentChannelValue);
        } else {
            viewHolder.tv_currently_connected.setVisibility(View.GONE);
        }
        // A null or empty SSID, or band below, shows the unknown label instead.
        if (networkInfo.get(i).getSSID() != null && !networkInfo.get(i).getSSID().isEmpty()) {
            viewHolder.tv_ssid.setText(networkInfo.get(i).getSSID());
        } else {
            viewHolder.tv_ssid.setText(unknown);
        }
        if (networkInfo.get(i).getBandWidth() != null && !networkInfo.get(i).getBandWidth().isEmpty()) {
            viewHolder.tv_band.setText(networkInfo.get(i).getBandWidth());
        } else {
            viewHolder.tv_band.setText(unknown);
        }
        // The width is shown as given with a unit added, so 20 becomes "20 MHz".
        viewHolder.tv_freq.setText(networkInfo.get(i).getFrequencyWidth() + " MHz");

        // Each title uses the activity's constant when that is non-empty and the bundled string
        // otherwise.
        String rssi_title = ((ActWaSDKHomeMainActivity) context).getStringConstant("rssi_title");
        String band_title = ((ActWaSDKHomeMainActivity) context).getStringConstant("band_title_colon");
        String channel_title = ((ActWaSDKHomeMainActivity) context).
                getStringConstant("channel_title_colon");
        if (rssi_title.isEmpty()) {
            rssi_title = context.getResources().getString(R.string.act_wa_rssi_title);
        }
        if (band_title.isEmpty()) {
            band_title = context.getResources().getString(R.string.act_wa_band_title_colon);
        }
        if (channel_title.isEmpty()) {
            channel_title = context.getResources().getString(R.string.act_wa_channel_title_colon);
        }
        viewHolder.tv_title_rssi.setText(rssi_title);
        viewHolder.tv_title_band.setText(band_title);
        viewHolder.tv_title_channel.setText(channel_title);

        // A null value here leaves the view's current text unchanged.
        if (networkInfo.get(i).getSignalStrength() != null) {
            viewHolder.tv_signal.setText(networkInfo.get(i).getSignalStrength());
        }
        if (networkInfo.get(i).getSecurity() != null) {
            viewHolder.tv_security.setText(networkInfo.get(i).getSecurity());
        }

        // Only a whole-string match, ignoring case, of WPA2, WPA, WEP or PSK gets the secure icon.
        // So "wpa2" does, while "WPA2-PSK" gets the unsecured icon, and a null value leaves the
        // icon unset.
        if (networkInfo.get(i).getSecurity() != null) {
            if (networkInfo.get(i).getSecurity().equalsIgnoreCase("WPA2")) {
                viewHolder.img_security.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.act_wa_secure, null));
            } else if (networkInfo.get(i).getSecurity().equalsIgnoreCase("WPA")) {
                viewHolder.img_security.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.act_wa_secure, null));
            } else if (networkInfo.get(i).getSecurity().equalsIgnoreCase("WEP")) {
                viewHolder.img_security.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.act_wa_secure, null));
            } else if (networkInfo.get(i).getSecurity().equalsIgnoreCase("PSK")) {
                viewHolder.img_security.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.act_wa_secure, null));
            } else {
                viewHolder.img_security.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.act_wa_unsuce, null));
            }
        }
        if (networkInfo.get(i).getRssi() != null) {
            viewHolder.tv_rssi.setText(networkInfo.get(i).getRssi());
        }

        // Rows carrying the connected SSID skip both interference tests, so their interference
        // icon keeps the visibility it was inflated with.
        if (!networkInfo.get(i).getSSID().equalsIgnoreCase(connected_ssid)) {
            String neighbour_channelnum = ((ActWaSDKHomeMainActivity) context).getChannelNumber(networkInfo.get(i).getFrequency());
            String neighbour_start = ((ActWaSDKHomeMainActivity) context).getChannelNumber(String.valueOf(networkInfo.get(i).getStartFrequency()));
            String neighbour_end = ((ActWaSDKHomeMainActivity) context).getChannelNumber(String.valueOf(networkInfo.get(i).getEndFrequency()));

            // First test: the neighbour has the same channel number as the connected network.
            if (connected_channelnum.equalsIgnoreCase(neighbour_channelnum)) {
                ssid_hashSet.add(networkInfo.get(i).getSSID());
                viewHolder.img_interference.setVisibility(View.VISIBLE);
            } else {
                viewHolder.img_interference.setVisibility(View.GONE);
            }
            // Second test, for 2.4 GHz rows only. When all four span bounds are present and
            // non-empty, its result replaces the visibility set by the first test.
            if ("2.4 GHz".equalsIgnoreCase(networkInfo.get(i).getBandWidth())) {

                if (connected_start != null && connected_end != null && neighbour_start != null && neighbour_end != null) {
                    if (!connected_start.isEmpty() && !connected_end.isEmpty() && !neighbour_start.isEmpty() && !neighbour_end.isEmpty()) {
                        // Flags the neighbour when the connected span's start or end falls inside
                        // the neighbour's span, bounds included. For example, connected 1 to 5
                        // against neighbour 3 to 7 matches because 5 lies within 3 to 7, while
                        // connected 1 to 3 against 6 to 10 does not. Each bound must be a numeric
                        // string, since parseInt throws otherwise.
                        if (((Integer.parseInt(connected_start) >= Integer.parseInt(neighbour_start)) &&
                                (Integer.parseInt(connected_start) <= Integer.parseInt(neighbour_end))) ||
                                (Integer.parseInt(connected_end) >= Integer.parseInt(neighbour_start)) && Integer.parseInt(connected_end) <= Integer.parseInt(neighbour_end)) {
                            ssid_hashSet.add(networkInfo.get(i).getSSID());
                            viewHolder.img_interference.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.img_interference.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
        // The channel shown is the one getChannelNumber derives from this network's frequency; a
        // null result leaves the previous text in place.
        String channelValue = ((ActWaSDKHomeMainActivity) context).
                getChannelNumber(networkInfo.get(i).getFrequency());


        if (channelValue != null) {
            viewHolder.tv_channel.setText(channelValue);
        }
        if (networkInfo.get(i).getRssi() != null) {
            viewHolder.tv_rssi.setText(networkInfo.get(i).getRssi());
        }
        // The signal level picks the badge tint: 1 is new_red_color, 2 yellow, 3 light green and 4
        // green. Any other number, such as 0 or 5, gets act_wa_red, and a non-numeric level makes
        // parseInt throw.
        switch (Integer.parseInt(networkInfo.get(i).getSignalLevel())) {
            case 1:
                viewHolder.tv_signal.setBackgroundResource(R.drawable.wifi_update_button_color);
                viewHolder.tv_signal.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.new_red_color)));
                viewHolder.tv_signal.setTextColor(context.getResources().getColor(R.color.act_wa_white));
                break;
            case 2:
                viewHolder.tv_signal.setBackgroundResource(R.drawable.wifi_update_button_color);
                viewHolder.tv_signal.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.act_wa_yellow)));
                viewHolder.tv_signal.setTextColor(context.getResources().getColor(R.color.act_wa_white));
                break;
            case 3:
                viewHolder.tv_signal.setBackgroundResource(R.drawable.wifi_update_button_color);
                viewHolder.tv_signal.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.act_wa_light_green)));
                viewHolder.tv_signal.setTextColor(context.getResources().getColor(R.color.act_wa_white));
                break;
            case 4:
                viewHolder.tv_signal.setBackgroundResource(R.drawable.wifi_update_button_color);
                viewHolder.tv_signal.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.act_wa_green)));
                viewHolder.tv_signal.setTextColor(context.getResources().getColor(R.color.act_wa_white));
                break;
            default:
                viewHolder.tv_signal.setBackgroundResource(R.drawable.wifi_update_button_color);
                viewHolder.tv_signal.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.act_wa_red)));
                viewHolder.tv_signal.setTextColor(context.getResources().getColor(R.color.act_wa_white));
                break;
        }
        // Children are rebuilt for this position on every bind, so the count badge follows the
        // current meshList.
        childList.clear();
        for (int j = 0; j < meshList.size(); j++) {
            if (networkInfo.get(i).getSSID().equalsIgnoreCase(meshList.get(j).getSSID())) {
                childList.add(meshList.get(j));
            }
        }
        boolean isExpanded = expandState.get(i);
        // The arrow and count appear only when the row has children. The expandable layout's
        // visibility set in this block is replaced just below by the stored expanded flag.
        if (childList.size() > 0) {
            viewHolder.expandableLayout.setVisibility(View.VISIBLE);
            viewHolder.img_dropButtonLayout.setVisibility(View.VISIBLE);
            viewHolder.tv_child_count.setVisibility(View.VISIBLE);
            viewHolder.tv_child_count.setText("(" + childList.size() + ")");
        } else {
            viewHolder.expandableLayout.setVisibility(View.GONE);
            viewHolder.img_dropButtonLayout.setVisibility(View.GONE);
            viewHolder.tv_child_count.setVisibility(View.GONE);
        }

        // Restores the open or closed state that onClickButton last stored for this position, with
        // the arrow at 180 degrees when open and 0 when closed.
        viewHolder.expandableLayout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        viewHolder.img_dropButtonLayout.setRotation(expandState.get(i) ? 180f : 0f);
        // A row bound while expanded, such as one scrolled back into view on a fresh holder, gets
        // its nested list's own copy of its children here, as a click would give it.
        if (isExpanded) {
            viewHolder.childRecycleView.setAdapter(new NeighbourWifiChildMeshAdapter(new ArrayList<>(childList)));
        }
        // The handler uses the position i captured at bind time, both for its children and for the
        // expandState key.
        viewHolder.img_dropButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActWaUtil.analyticsBundle(context, mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_nw_back));
                // Refilled because binds of other rows may have overwritten the shared list since
                // this row was bound.
                childList.clear();
                for (int j = 0; j < meshList.size(); j++) {
                    if (networkInfo.get(i).getSSID().equalsIgnoreCase(meshList.get(j).getSSID())) {
                        childList.add(meshList.get(j));
                    }
                }
                // Toggles visibility and expandState first; the nested list is then rebuilt on
                // each click, collapse included.
                onClickButton(viewHolder.expandableLayout, viewHolder.img_dropButtonLayout, i);

                LinearLayoutManager layoutManager
                        = new LinearLayoutManager(
                        viewHolder.childRecycleView.getContext(),
                        RecyclerView.VERTICAL,
                        false);

                // Asks the layout manager to prefetch as many rows as this network has children.
                layoutManager.setInitialPrefetchItemCount(childList.size());

                viewHolder.childRecycleView.setHasFixedSize(true);

                // The child adapter receives its own copy of the shared childList, so a later bind
                // or click on another row leaves what this nested list holds unchanged.
                NeighbourWifiChildMeshAdapter childItemAdapter
                        = new NeighbourWifiChildMeshAdapter(new ArrayList<>(childList));
                viewHolder.childRecycleView.setLayoutManager(layoutManager);
                viewHolder.childRecycleView.setAdapter(childItemAdapter);
                // All nested lists draw their child views from the one adapter-wide pool.
                viewHolder.childRecycleView.setRecycledViewPool(viewPool);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts only top-level networks; mesh children are not items of this adapter.
        return networkInfo.size();
    }

    /**
     * Chooses the direction from the layout's current visibility rather than from expandState,
     * then records the new state under position i so that a later bind restores it. Each call
     * loads fresh slide animations.
     */
    private void onClickButton(LinearLayout expandableLayout, ImageView arrow, int i) {
        Animation slideDown = AnimationUtils.loadAnimation(context, R.anim.act_wa_slide_down);
        Animation slideUp = AnimationUtils.loadAnimation(context, R.anim.act_wa_slide_up);
        // If the expandable view is already visible, then hide it
        if (expandableLayout.getVisibility() == View.VISIBLE) {
            // Rotate the arrow back to 0 degrees
            createRotateAnimator(arrow, 180f, 0f).start();
            expandableLayout.startAnimation(slideUp);
            expandableLayout.setVisibility(View.GONE);
            expandState.put(i, false);
        } else {
            // Rotate the arrow by 180 degrees
            createRotateAnimator(arrow, 0f, 180f).start();
            expandableLayout.startAnimation(slideDown);
            expandableLayout.setVisibility(View.VISIBLE);
            expandState.put(i, true);
        }
    }

    /**
     * Builds, without starting, a 300 ms linear animator of the view's rotation property between
     * the two angles in degrees; the caller starts it.
     */
    private ObjectAnimator createRotateAnimator(final View target, final float from, final float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

    /**
     * Looks up every row view once at creation, so each bind only sets values on these fields.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_ssid;
        private final TextView tv_signal;

        private final TextView tv_freq;
        private final TextView tv_channel;
        private final TextView tv_security;
        private final TextView tv_rssi;
        private final ImageView img_security;
        private final ImageView img_interference;
        public TextView tv_child_count, tv_currently_connected;
        private final TextView tv_band;
        private final TextView tv_title_channel;
        private final TextView tv_title_band;
        private final TextView tv_title_rssi;

        private final RecyclerView childRecycleView;

        private final ImageView img_dropButtonLayout;

        public LinearLayout expandableLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_ssid = itemView.findViewById(R.id.neighbour_ssid);
            tv_signal = itemView.findViewById(R.id.signaldbm);
            tv_band = itemView.findViewById(R.id.band_value);
            tv_freq = itemView.findViewById(R.id.freq_value);
            tv_channel = itemView.findViewById(R.id.txt_channel);
            tv_security = itemView.findViewById(R.id.security);
            tv_rssi = itemView.findViewById(R.id.txt_rssi);
            tv_title_channel = itemView.findViewById(R.id.title_channel);
            tv_title_band = itemView.findViewById(R.id.title_band);
            tv_title_rssi = itemView.findViewById(R.id.title_rssi);
            tv_child_count = itemView.findViewById(R.id.child_count);
            tv_currently_connected = (TextView) itemView.findViewById(R.id.currently_connected);

            img_security = itemView.findViewById(R.id.security_img);
            img_interference = itemView.findViewById(R.id.interference_image);
            img_dropButtonLayout = itemView.findViewById(R.id.dropdown);

            expandableLayout = itemView.findViewById(R.id.neighbour_expandableLayout);
            childRecycleView = itemView.findViewById(R.id.child_recyclerview);
        }
    }
}
