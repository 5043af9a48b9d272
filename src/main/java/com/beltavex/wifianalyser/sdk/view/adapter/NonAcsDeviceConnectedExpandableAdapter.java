/*
 * Binds a list of NW device entries into rows showing name, addresses, band and type, and reports
 * a tap on a row's dropdown button to the supplied ItemClickListener with that row's NW. Entries
 * of type Ethernet get a wired layout with the IP shown. All others get the wireless layout, whose
 * titles come from the hosting ActWaNonAcsDeviceConnectedActivity's getStringConstant or, when
 * that returns empty, from packaged strings. getIPAddress finds this device's own IPv4 address so
 * the matching row can show the me_image marker. The context saved in onCreateViewHolder is the
 * one every bind casts to that activity.
 */
package com.beltavex.wifianalyser.sdk.view.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.model.connectedDevices.NW;
import com.beltavex.wifianalyser.sdk.model.wifianswered.ItemClickListener;
import com.beltavex.wifianalyser.sdk.portauthority.activity.ActWaNonAcsDeviceConnectedActivity;
import com.beltavex.wifianalyser.sdk.view.SendSignalStrength;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

/**
 * Lists connected devices. A device whose standard is "R" is shown as the router,
 * any other standard gets the generic device image.
 */

public class NonAcsDeviceConnectedExpandableAdapter extends RecyclerView.Adapter<NonAcsDeviceConnectedExpandableAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder both read this same list.
     */
    private final List<NW> connectedDeviceList;
    private Context context;
    /**
     * Position-to-expanded flags, seeded false for the initial size and changed only by
     * onClickButton.
     */
    private final SparseBooleanArray expandState = new SparseBooleanArray();
    /**
     * Receives the NW of a row when that row's dropdown button is tapped.
     */
    private final ItemClickListener<NW> nwItemClickListener;
    private SendSignalStrength sendSignalStrength;



    /**
     * Stores all three arguments as given and records false in expandState for each index of the
     * initial list; connectedDeviceList must be non-null here because size() is read.
     */
    public NonAcsDeviceConnectedExpandableAdapter(List<NW> connectedDeviceList, ItemClickListener<NW> listener, SendSignalStrength sendSignalStrength) {
        this.connectedDeviceList = connectedDeviceList;
        this.sendSignalStrength = sendSignalStrength;
        this.nwItemClickListener = listener;
        for (int i = 0; i < connectedDeviceList.size(); i++) {
            expandState.append(i, false);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Saved here because onBindViewHolder gets no parent to ask; RecyclerView always creates a
        // holder before binding it.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_non_wa_row_connected_device_layout, parent, false);


        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Marks the holder as not recyclable, so its views are not handed to another position.
        holder.setIsRecyclable(false);

        if (connectedDeviceList != null) {
            // Captured as final so the click lambda delivers the entry bound here, not whatever
            // this position holds later.
            final NW nw = connectedDeviceList.get(position);
            // An empty host name falls back to the MAC address; getHostName must be non-null since
            // isEmpty is called on it.
            if (!connectedDeviceList.get(position).getHostName().isEmpty()) {
                holder.tv_deviceName.setText(connectedDeviceList.get(position).getHostName());
            } else {
                holder.tv_deviceName.setText(connectedDeviceList.get(position).getMACAddress());
            }
            // getIpAddress must be non-null here, and an empty IP leaves the earlier text in
            // place.
            if (!connectedDeviceList.get(position).getIpAddress().isEmpty()) {
                holder.ip_address.setText(connectedDeviceList.get(position).getIpAddress());
            }
            // Type "NW2" is labelled 5 GHz and "NW1" 2.4 GHz. Any other type, including
            // "Ethernet", gets the unknown text, and for Ethernet the branch below then hides that
            // view.
            if (connectedDeviceList.get(position).getType().equalsIgnoreCase("NW2")) {
                holder.tv_connected_band.setText("5 GHz");
            } else if (connectedDeviceList.get(position).getType().equalsIgnoreCase("NW1")) {
                holder.tv_connected_band.setText("2.4 GHz");
            } else {
                // The cast requires the row's context to be ActWaNonAcsDeviceConnectedActivity; an
                // empty constant selects the packaged act_wa_unknown string.
                String unknown = ((ActWaNonAcsDeviceConnectedActivity) context).getStringConstant("unknown");
                String unknownnew = "";
                if (unknown.isEmpty()) {
                    unknownnew = context.getResources().getString(R.string.act_wa_unknown);
                } else {
                    unknownnew = unknown;
                }
                holder.tv_connected_band.setText(unknownnew);
            }

            holder.tv_mac_address.setText(connectedDeviceList.get(position).getMACAddress());
            // The raw type string is also shown in the vendor field, e.g. "NW1".
            holder.connected_vendor.setText(connectedDeviceList.get(position).getType());
            // A case-insensitive "Ethernet" selects the wired layout: LAN icon, with the signal,
            // band and RSSI sections hidden and the IP section shown.
            if (connectedDeviceList.get(position).getType().equalsIgnoreCase("Ethernet")) {
                holder.imgWifiStrength.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.act_wa_connected_wifi_lan, null));
                holder.llSignalLevel.setVisibility(View.GONE);
                holder.band_layout.setVisibility(View.GONE);
                holder.rssi_layout.setVisibility(View.GONE);
                holder.ip_layout.setVisibility(View.VISIBLE);
                holder.tv_ip_address.setVisibility(View.VISIBLE);
                holder.tv_connected_band.setVisibility(View.GONE);
                // The IP text is written only when non-null and non-empty; otherwise the view
                // keeps what it held.
                if (connectedDeviceList.get(position).getIpAddress() != null  && !connectedDeviceList.get(position).getIpAddress().isEmpty()) {
                    holder.tv_ip_address.setText(connectedDeviceList.get(position).getIpAddress());
                }
            } else {
                // Wireless rows resolve every label the same way: an empty result from
                // getStringConstant selects the packaged resource string of matching name.
                holder.band_layout.setVisibility(View.VISIBLE);
                holder.ip_layout.setVisibility(View.GONE);
                holder.tv_ip_address.setVisibility(View.GONE);
                String rssi = ((ActWaNonAcsDeviceConnectedActivity) context).getStringConstant("rssi");
                String ip_address = ((ActWaNonAcsDeviceConnectedActivity) context).getStringConstant("ip_address");
                String mac_address = ((ActWaNonAcsDeviceConnectedActivity) context).getStringConstant("mac_address");
                String band = ((ActWaNonAcsDeviceConnectedActivity) context).getStringConstant("band");

                String yourSignalStrength = ((ActWaNonAcsDeviceConnectedActivity) context).getStringConstant("act_wa_your_signal_strength");
                String poor = ((ActWaNonAcsDeviceConnectedActivity) context).getStringConstant("act_wa_strength_poor");
                String good = ((ActWaNonAcsDeviceConnectedActivity) context).getStringConstant("act_wa_strength_good");
                String excellent = ((ActWaNonAcsDeviceConnectedActivity) context).getStringConstant("act_wa_strength_excellent");
                String fair = ((ActWaNonAcsDeviceConnectedActivity) context).getStringConstant("act_wa_strength_fair");

                String rssinew = "";
                String ip_addressnew = "";
                String mac_addressnew = "";
                String bandnew = "";
                String yourSignalStrengthnew = "";
                String poornew = "";
                String goodnew = "";
                String excellentnew = "";
                String fairnew = "";

                if (rssi.isEmpty()) {
                    rssinew = context.getResources().getString(R.string.act_wa_rssi);
                } else {
                    rssinew = rssi;
                }
                if (ip_address.isEmpty()) {
                    ip_addressnew = context.getResources().getString(R.string.act_wa_ip_address);
                } else {
                    ip_addressnew = ip_address;
                }
                if (mac_address.isEmpty()) {
                    mac_addressnew = context.getResources().getString(R.string.act_wa_mac_address);
                } else {
                    mac_addressnew = mac_address;
                }
                if (band.isEmpty()) {
                    bandnew = context.getResources().getString(R.string.act_wa_band);
                } else {
                    bandnew = band;
                }

                if (yourSignalStrength.isEmpty()) {
                    yourSignalStrengthnew = context.getResources().getString(R.string.act_wa_your_signal_strength);
                } else {
                    yourSignalStrengthnew = yourSignalStrength;
                }
                if (poor.isEmpty()) {
                    poornew = context.getResources().getString(R.string.act_wa_strength_poor);
                } else {
                    poornew = poor;
                }
                if (good.isEmpty()) {
                    goodnew = context.getResources().getString(R.string.act_wa_strength_good);
                } else {
                    goodnew = good;
                }
                if (excellent.isEmpty()) {
                    excellentnew = context.getResources().getString(R.string.act_wa_strength_excellent);
                } else {
                    excellentnew = excellent;
                }
                if (fair.isEmpty()) {
                    fairnew = context.getResources().getString(R.string.act_wa_strength_fair);
                } else {
                    fairnew = fair;
                }
                holder.tvTitleRssi.setText(rssinew);
                holder.tvTitleIp.setText(ip_addressnew);
                holder.tvTitleMac.setText(mac_addressnew);
                holder.tvTitleBand.setText(bandnew);
                // A row is marked as this device when its IP equals the first non-loopback IPv4
                // from getIPAddress; if that lookup returns null, the marker's visibility stays as
                // it was and only a debug log is written.
                String ip = getIPAddress();
                if (ip != null) {
                    if (connectedDeviceList.get(position).getIpAddress().equals(ip)) {
                        holder.me_image.setVisibility(View.VISIBLE);
                    } else {
                        holder.me_image.setVisibility(View.GONE);
                    }
                } else {
                    Log.d(">>>>ipaddress", "ipaddress null");
                }

                // Router rows also get margins of 20 px left and right and 50 px bottom, and
                // requestLayout makes the changed params take effect. The card's layout params
                // must be MarginLayoutParams for the cast to succeed.
                if (connectedDeviceList.get(position).getStandard().equalsIgnoreCase("R")) {
                    Drawable icon = ((ImageView) holder.generic_image).getContext().getResources().getDrawable(R.drawable.router_image);
                    ((ImageView) holder.generic_image).setImageDrawable(icon);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.main_card.getLayoutParams();
                    params.setMargins(20, 0, 20, 50);
                    holder.main_card.requestLayout();
                } else if (connectedDeviceList.get(position).getStandard().equalsIgnoreCase("M")) {
                    Drawable icon = ((ImageView) holder.generic_image).getContext().getResources().getDrawable(R.drawable.generic_image);
                    ((ImageView) holder.generic_image).setImageDrawable(icon);

                } else {
                    Drawable icon = ((ImageView) holder.generic_image).getContext().getResources().getDrawable(R.drawable.generic_image);
                    ((ImageView) holder.generic_image).setImageDrawable(icon);

                }

                // The RSSI value is cleared, and the signal field shows only its label text.
                holder.tv_rssi.setText("");
                holder.txtSignalStrength.setText(yourSignalStrengthnew);

            }

            //  Binding  data in click event
            holder.img_dropButtonLayout.setOnClickListener(view -> {
                // Runs on every tap with the NW captured above; the listener must be non-null or
                // this call throws.
                nwItemClickListener.onItemClick(nw);
            });

        }

    }

    @Override
    public int getItemCount() {
        return connectedDeviceList.size();
    }

    /**
     * Toggles one row. An expanded row collapses with a 180-to-0 arrow turn and a slide-up, and
     * the dropdown button shows again; a collapsed row does the reverse and hides that button. The
     * new state is stored in expandState under position.
     */
    private void onClickButton(final LinearLayout expandableLayout, final ImageView arrow, final int position, final ImageView img_dropButtonLayout) {
        Animation slideDown = AnimationUtils.loadAnimation(context, R.anim.act_wa_slide_down);
        Animation slideup = AnimationUtils.loadAnimation(context, R.anim.act_wa_slide_up);
        ObjectAnimator objectAnimator1 = null;
        if (expandableLayout.getVisibility() == View.VISIBLE) {
            img_dropButtonLayout.setVisibility(View.VISIBLE);
            objectAnimator1 = createRotateAnimator(arrow, 180f, 0f);
            objectAnimator1.start();
            expandableLayout.startAnimation(slideup);
            expandableLayout.setVisibility(View.GONE);
            expandState.put(position, false);
        } else {
            img_dropButtonLayout.setVisibility(View.GONE);
            objectAnimator1 = createRotateAnimator(arrow, 0f, 180f);
            objectAnimator1.start();
            expandableLayout.startAnimation(slideDown);
            expandableLayout.setVisibility(View.VISIBLE);
            expandState.put(position, true);
        }
    }

    /**
     * Builds, without starting, a 300 ms linear animator on the view's rotation property; e.g.
     * from 0 to 180 turns the arrow half a turn, and the caller must call start.
     */
    private ObjectAnimator createRotateAnimator(final View target, final float from, final float to) {
        final ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }


    /**
     * Looks up each row view once per inflation; an id absent from the layout leaves its field
     * null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView main_card;
        private final TextView tv_deviceName;
        public LinearLayout expandableLayout;
        public RelativeLayout connected_layout;
        public LinearLayout band_layout;
        public LinearLayout rssi_layout;
        public LinearLayout ip_layout;
        private final ImageView img_dropButtonLayout;
        private final TextView tv_connected_band;
        private final TextView tv_ip_address;
        private final TextView tv_mac_address;
        private final TextView connected_vendor;
        private final TextView tv_rssi;
        private final ImageView img_wifi;

        private final TextView tvTitleBand;
        private final TextView tvTitleMac;
        private final TextView tvTitleIp;
        private final TextView tvTitleRssi;

        public LinearLayout llSignalLevel;
        private final ImageView imgWifiStrength;

        private final TextView ip_address;
        private final ImageView me_image;
        ImageView generic_image;
        private final TextView txtSignalStrength;
        private final TextView txtSignalStrengthStatus;

        public ViewHolder(View viewItem) {
            super(viewItem);
            main_card = viewItem.findViewById(R.id.main_card);
            tv_deviceName = viewItem.findViewById(R.id.device_name);
            expandableLayout = viewItem.findViewById(R.id.expandableLayout);
            band_layout = viewItem.findViewById(R.id.bandLayout);
            rssi_layout = viewItem.findViewById(R.id.rssi_layout);
            ip_layout = viewItem.findViewById(R.id.layout_ip);
            img_dropButtonLayout = viewItem.findViewById(R.id.dropdown);
            tv_connected_band = viewItem.findViewById(R.id.connected_band);
            tv_ip_address = viewItem.findViewById(R.id.connected_ip_address);
            tv_mac_address = viewItem.findViewById(R.id.connected_mac_address);
            connected_vendor = viewItem.findViewById(R.id.connected_vendor);
            tv_rssi = viewItem.findViewById(R.id.connected_rssi);

            tvTitleBand = viewItem.findViewById(R.id.titleBand);
            tvTitleMac = viewItem.findViewById(R.id.titleMac);
            tvTitleIp = viewItem.findViewById(R.id.titleIp);
            tvTitleRssi = viewItem.findViewById(R.id.titleRssi);

            llSignalLevel = viewItem.findViewById(R.id.layout_signal);
            imgWifiStrength = viewItem.findViewById(R.id.img_sterength);
            ip_address = viewItem.findViewById(R.id.ip_address);
            me_image = viewItem.findViewById(R.id.me_image);
            generic_image = viewItem.findViewById(R.id.generic_image);

            // itemView is the view passed to super, so these lookups search the same root as the
            // others.
            txtSignalStrength = (TextView) itemView.findViewById(R.id.txt_signal_strength_value);
            txtSignalStrengthStatus = (TextView) itemView.findViewById(R.id.signal_strength_status);

            connected_layout = viewItem.findViewById(R.id.connected_layout);
            img_wifi = viewItem.findViewById(R.id.wifi_img);

        }
    }

    /**
     * Walks every network interface and returns the dotted-decimal text of the first address that
     * is not loopback and is 4 bytes long, i.e. IPv4; 16-byte IPv6 addresses are skipped. Which
     * interface wins depends on enumeration order. Any exception is printed, ends the search, and
     * leads to null.
     */
    public static String getIPAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // Check if it's a non-loopback IPv4 address
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        // Returning from inside both loops means no later interface is examined
                        // once one address matches.
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null; // If no suitable address is found
    }

    /**
     * Maps RSSI in dBm linearly onto 0..numLevels inclusive, clamped at -100 and -55 and truncated
     * toward zero. With numLevels 4, -80 gives 20*4/45 = 1.77, so 1, and -56 gives 44*4/45 = 3.91,
     * so 3. Any value of -55 or higher gives 4, and -100 or lower gives 0.
     */
    public int calculateSignalLevel(int rssi, int numLevels) {
        int MIN_RSSI = -100;
        int MAX_RSSI = -55;
        if (rssi <= MIN_RSSI) {
            return 0;
        } else if (rssi >= MAX_RSSI) {
            return numLevels;
        } else {
            int inputRange = MAX_RSSI - MIN_RSSI;
            int outputRange = numLevels;
            int inputValue = rssi - MIN_RSSI;
            // Multiplying in float before dividing keeps the fraction until the final cast;
            // integer division first would give 0 for every mid value, since inputValue is always
            // below 45.
            return (int) (((float) inputValue * (float) outputRange) / inputRange);
        }
    }

}
