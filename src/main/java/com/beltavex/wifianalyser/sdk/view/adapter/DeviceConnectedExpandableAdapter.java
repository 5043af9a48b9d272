/*
 * Shows the devices on the network as cards, each with a name, a band, a MAC address, and either
 * an IP address for wired devices or RSSI-based signal details for wireless ones.
 * onCreateViewHolder stores the parent's Context, which onBindViewHolder casts to
 * ActWaSDKHomeMainActivity to fetch localized labels, falling back to string resources when a
 * label comes back empty; a holder must therefore be created before any bind. Each wireless bind
 * turns the RSSI into a level of 0 to 4 with calculateSignalLevel, picks icons and a status label
 * from it, and reports that label to SendSignalStrength. getIPAddress decides which card is marked
 * as this device, and a card tap goes to analytics and then to DeviceItemClicked.
 */
package com.beltavex.wifianalyser.sdk.view.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Base64;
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
import com.beltavex.wifianalyser.sdk.Util.ActWaUtil;
import com.beltavex.wifianalyser.sdk.model.connectedDevices.NW;
import com.beltavex.wifianalyser.sdk.model.selecteddevices.DeviceItemClicked;
import com.beltavex.wifianalyser.sdk.view.ActWaSDKHomeMainActivity;
import com.beltavex.wifianalyser.sdk.view.SendSignalStrength;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

public class DeviceConnectedExpandableAdapter extends RecyclerView.Adapter<DeviceConnectedExpandableAdapter.ViewHolder> {

    /**
     * Holds one entry per device at construction, all collapsed; onClickButton overwrites a
     * position's entry whenever it toggles that row.
     */
    private final SparseBooleanArray expandState = new SparseBooleanArray();
    private List<NW> connectedDeviceList;
    /**
     * Set in onCreateViewHolder rather than the constructor, so it is null until the first holder
     * is created.
     */
    private Context context;
    private DeviceItemClicked<NW> deviceItemClicked;
    private SendSignalStrength sendSignalStrength;
    /**
     * Passed to the analytics helper on each card click.
     */
    FirebaseAnalytics mFirebaseAnalytics;

    public DeviceConnectedExpandableAdapter(List<NW> connectedDeviceList, DeviceItemClicked<NW> deviceItemClicked
            , SendSignalStrength sendSignalStrength, FirebaseAnalytics mFirebaseAnalytics) {
        super();
        this.connectedDeviceList = connectedDeviceList;
        this.sendSignalStrength = sendSignalStrength;
        this.mFirebaseAnalytics=mFirebaseAnalytics;
        this.deviceItemClicked = deviceItemClicked;
        // Sizes the expand state to the list as it is now; the list reference itself is stored as
        // given.
        for (int i = 0; i < connectedDeviceList.size(); i++) {
            expandState.append(i, false);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.act_wa_row_connected_device_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Marks the holder non-recyclable, so it does not return to the pool and one row's view
        // state does not carry over to another position.
        holder.setIsRecyclable(false);


        if (connectedDeviceList != null) {
            NW networkDevice = connectedDeviceList.get(position);
            // The host name is shown when non-empty, otherwise the MAC address; getHostName must
            // be non-null because isEmpty is called on it. A host name of "*" is then overwritten
            // with "Generic".
            if (!connectedDeviceList.get(position).getHostName().isEmpty()) {
                holder.tv_deviceName.setText(connectedDeviceList.get(position).getHostName());
            } else {
                holder.tv_deviceName.setText(connectedDeviceList.get(position).getMACAddress());
            }

            if (!connectedDeviceList.get(position).getHostName().isEmpty() && connectedDeviceList.get(position).getHostName().equalsIgnoreCase("*")) {
                holder.tv_deviceName.setText("Generic");
            }

            // The type code picks the band label: NW2 is 5 GHz and NW1 is 2.4 GHz. Anything else,
            // Ethernet included, gets the localized unknown text, which the Ethernet branch then
            // hides.
            if (connectedDeviceList.get(position).getType().equalsIgnoreCase("NW2")) {
                holder.tv_connected_band.setText("5 GHz");
            } else if (connectedDeviceList.get(position).getType().equalsIgnoreCase("NW1")) {
                holder.tv_connected_band.setText("2.4 GHz");
            } else {
                // The cast requires the list to be hosted in ActWaSDKHomeMainActivity, or a
                // ClassCastException follows. An empty localized value falls back to the bundled
                // string.
                String locale_unknown_txt = ((ActWaSDKHomeMainActivity) context).getStringConstant("unknown");
                if (locale_unknown_txt.isEmpty()) {
                    locale_unknown_txt = context.getResources().getString(R.string.act_wa_unknown);
                }
                holder.tv_connected_band.setText(locale_unknown_txt);
            }


            holder.tv_mac_address.setText(connectedDeviceList.get(position).getMACAddress());
            // Wired devices show the LAN icon and the IP only, with the signal, band and RSSI rows
            // hidden. The IP text is set only when it is non-null and non-empty; otherwise the
            // views keep their previous text.
            if (connectedDeviceList.get(position).getType().equalsIgnoreCase("Ethernet"))
            {
                holder.imgWifiStrength.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.act_wa_connected_wifi_lan, null));
                holder.llSignalLevel.setVisibility(View.GONE);
                holder.band_layout.setVisibility(View.GONE);
                holder.rssi_layout.setVisibility(View.GONE);
                holder.ip_layout.setVisibility(View.VISIBLE);
                holder.tv_ip_address.setVisibility(View.VISIBLE);
                holder.tv_connected_band.setVisibility(View.GONE);

                if (connectedDeviceList.get(position).getIpAddress() != null) {
                    if (!connectedDeviceList.get(position).getIpAddress().isEmpty()) {
                        holder.tv_ip_address.setText(connectedDeviceList.get(position).getIpAddress());
                        holder.ip_address.setText(connectedDeviceList.get(position).getIpAddress());
                    }
                }
            }
            else if (connectedDeviceList.get(position).getSignalStrength() != null) {
                if (!connectedDeviceList.get(position).getSignalStrength().isEmpty()) {
                    // A value of "0" hides the RSSI and signal rows. It still parses as 0, which
                    // is at least -55, so it yields level 4 and an excellent report.
                    if (connectedDeviceList.get(position).getSignalStrength().equalsIgnoreCase("0")) {
                        holder.rssi_layout.setVisibility(View.GONE);
                        holder.llSignalLevel.setVisibility(View.GONE);
                    } else {
                        holder.llSignalLevel.setVisibility(View.VISIBLE);
                        holder.rssi_layout.setVisibility(View.VISIBLE);

                    }
                    holder.band_layout.setVisibility(View.VISIBLE);
                    holder.ip_layout.setVisibility(View.GONE);
                    holder.tv_ip_address.setVisibility(View.GONE);


                    // Every label is fetched from the activity first, and each empty result is
                    // replaced by the matching string resource.
                    String locale_rssi = ((ActWaSDKHomeMainActivity) context).getStringConstant("rssi");
                    String locale_ip = ((ActWaSDKHomeMainActivity) context).getStringConstant("ip_address");
                    String locale_mac_address = ((ActWaSDKHomeMainActivity) context).getStringConstant("mac_address");
                    String locale_band = ((ActWaSDKHomeMainActivity) context).getStringConstant("band");
                    String locale_strength = ((ActWaSDKHomeMainActivity) context).getStringConstant("act_wa_your_signal_strength");
                    String locale_strength_poor = ((ActWaSDKHomeMainActivity) context).getStringConstant("act_wa_strength_poor");
                    String locale_strength_good = ((ActWaSDKHomeMainActivity) context).getStringConstant("act_wa_strength_good");
                    String locale_strength_excellent = ((ActWaSDKHomeMainActivity) context).getStringConstant("act_wa_strength_excellent");
                    String locale_strength_fair = ((ActWaSDKHomeMainActivity) context).getStringConstant("act_wa_strength_fair");

                    if (locale_rssi.isEmpty()) {
                        locale_rssi = context.getResources().getString(R.string.act_wa_rssi);
                    }

                    if (locale_ip.isEmpty()) {
                        locale_ip = context.getResources().getString(R.string.act_wa_ip_address);
                    }

                    if (locale_mac_address.isEmpty()) {
                        locale_mac_address = context.getResources().getString(R.string.act_wa_mac_address);
                    }

                    if (locale_band.isEmpty()) {
                        locale_band = context.getResources().getString(R.string.act_wa_band);
                    }

                    if (locale_strength.isEmpty()) {
                        locale_strength = context.getResources().getString(R.string.act_wa_your_signal_strength);
                    }

                    if (locale_strength_poor.isEmpty()) {
                        locale_strength_poor = context.getResources().getString(R.string.act_wa_strength_poor);
                    }

                    if (locale_strength_good.isEmpty()) {
                        locale_strength_good = context.getResources().getString(R.string.act_wa_strength_good);
                    }

                    if (locale_strength_excellent.isEmpty()) {
                        locale_strength_excellent = context.getResources().getString(R.string.act_wa_strength_excellent);
                    }

                    if (locale_strength_fair.isEmpty()) {
                        locale_strength_fair = context.getResources().getString(R.string.act_wa_strength_fair);
                    }
                    holder.tvTitleRssi.setText(locale_rssi);
                    holder.tvTitleIp.setText(locale_ip);
                    holder.tvTitleMac.setText(locale_mac_address);
                    holder.tvTitleBand.setText(locale_band);

                    // Compares the device IP with this device's IPv4 address to show or hide the
                    // marker. The same check runs again after this branch for every device type.
                    String myNetworkIP = getIPAddress();
                    if (myNetworkIP != null)
                    {
                        if (connectedDeviceList.get(position).getIpAddress().equals(myNetworkIP))
                        {
                            holder.me_image.setVisibility(View.VISIBLE);
                        } else {
                            holder.me_image.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        Log.d(">>>>ipaddress", "ipaddress null");
                    }


                    // Integer.parseInt throws on a non-numeric strength. With 4 levels, -70 gives
                    // (30*4)/45 = 2.67, truncated to 2 (fair); -60 gives 3 (good); -80 gives 1
                    // (poor); -90 gives 0.
                    int level = calculateSignalLevel(Integer.parseInt(connectedDeviceList.get(position).getSignalStrength()), 4);

                    holder.tv_rssi.setText(connectedDeviceList.get(position).getSignalStrength());
                    holder.ip_address.setText(connectedDeviceList.get(position).getIpAddress());
                    holder.txtSignalStrength.setText(locale_strength);

                    // Level 0 matches no case, so the icons and status text keep what the layout
                    // holds and nothing is reported. Each matched case reports its label once per
                    // bind, so the receiver hears from every bound wireless row.
                    switch (level) {
                        case 4:
                            holder.imgWifiStrength.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_spot_wifi_green, null));
                            holder.txtSignalStrengthStatus.setText(locale_strength_excellent);
                            sendSignalStrength.onSignalStrength(locale_strength_excellent);
                            holder.img_wifi.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.act_wa_connected_wifi_green, null));
                            break;
                        case 3:
                            holder.imgWifiStrength.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_spot_wifi_light_green, null));
                            holder.txtSignalStrengthStatus.setText(locale_strength_good);
                            sendSignalStrength.onSignalStrength(locale_strength_good);
                            holder.img_wifi.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.act_wa_connected_wifi_light_green, null));
                            break;
                        case 2:
                            holder.imgWifiStrength.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_spot_wifi_yellow, null));
                            holder.txtSignalStrengthStatus.setText(locale_strength_fair);
                            sendSignalStrength.onSignalStrength(locale_strength_fair);

                            holder.img_wifi.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.act_wa_connected_wifi_yellow, null));
                            break;
                        case 1:
                            holder.imgWifiStrength.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_spot_wifi_red, null));
                            holder.txtSignalStrengthStatus.setText(locale_strength_poor);
                            sendSignalStrength.onSignalStrength(locale_strength_poor);
                            holder.img_wifi.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.act_wa_connected_wifi_red, null));
                            break;
                    }
                }
            }


            // Calling equals on the local address, not the device's, tolerates a device whose IP
            // is null. When no local IPv4 address is found, me_image is left as it was and only a
            // debug log is written.
            String myNetworkIP = getIPAddress();
            if (myNetworkIP != null)
            {
                if (myNetworkIP.equals(connectedDeviceList.get(position).getIpAddress()))
                {
                    holder.me_image.setVisibility(View.VISIBLE);
                } else {
                    holder.me_image.setVisibility(View.GONE);
                }
            }
            else
            {
                Log.d(">>>>ipaddress", "ipaddress null");
            }

            // A non-null image string is decoded from Base64. If the bytes are not an image,
            // decodeByteArray returns null and the view is cleared. A device with no image gets
            // the generic drawable.
            if (connectedDeviceList.get(position).getDeviceImage() != null)
            {
                Bitmap bitmap = base64ToBitmap(connectedDeviceList.get(position).getDeviceImage());
                holder.generic_image.setImageBitmap(bitmap);
            }
            else
                {
                Drawable drawable = holder.generic_image.getContext().getResources().getDrawable(R.drawable.generic_image);
                holder.generic_image.setImageDrawable(drawable);
            }

            // The listener captures the device and position at bind time, and logs the icon-click
            // event before handing both to the callback.
            holder.cardview.setOnClickListener(v ->

            {

                ActWaUtil.analyticsBundle(context, mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_cd_iconclick));
                deviceItemClicked.onItemClick(networkDevice, position);
            });

        }

    }

    private Bitmap base64ToBitmap(String imageBase64) {
        // Base64.decode throws IllegalArgumentException on malformed input, and that exception is
        // not caught here.
        byte[] decodedBytes = Base64.decode(imageBase64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }


    @Override
    public int getItemCount() {
        return connectedDeviceList.size();
    }



    /**
     * Toggles one row. A visible section collapses with the slide-up animation while the arrow
     * rotates from 180 to 0 degrees and the secondary icon reappears; a hidden section does the
     * reverse. The new state is stored under the position in expandState.
     */
    private void onClickButton(final LinearLayout expandableLayout, ImageView btnExpand, final int position,
                               ImageView secondary_icon) {

        Animation slideDown = AnimationUtils.loadAnimation(context, R.anim.act_wa_slide_down);
        Animation slideUp = AnimationUtils.loadAnimation(context, R.anim.act_wa_slide_up);

        if (expandableLayout.getVisibility() == View.VISIBLE) {
            secondary_icon.setVisibility(View.VISIBLE);
            ObjectAnimator objectAnimator = createRotateAnimator(btnExpand, 180f, 0f);
            objectAnimator.start();
            expandableLayout.startAnimation(slideUp);
            expandableLayout.setVisibility(View.GONE);
            expandState.put(position, false);
        } else {
            secondary_icon.setVisibility(View.GONE);
            ObjectAnimator objectAnimator = createRotateAnimator(btnExpand, 0f, 180f);
            objectAnimator.start();
            expandableLayout.startAnimation(slideDown);
            expandableLayout.setVisibility(View.VISIBLE);
            expandState.put(position, true);
        }

    }


    private ObjectAnimator createRotateAnimator(final View target, final float from, final float to) {
        // Animates the view's rotation property between the two angles over 300 ms at constant
        // speed; the caller must start it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }


    /**
     * Holds every row view, found once at inflation, so that binding reads fields instead of
     * searching the view tree.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtSignalStrength;
        private final TextView txtSignalStrengthStatus;
        private final TextView tv_deviceName;
        private final ImageView img_dropButtonLayout;
        private final TextView tv_connected_band;
        private final TextView tv_ip_address;
        private final TextView ip_address;
        private final TextView tv_mac_address;
        private final TextView tv_rssi;
        private final TextView tvTitleBand;
        private final TextView tvTitleMac;
        private final TextView tvTitleIp;
        private final TextView tvTitleRssi;
        private final ImageView me_image;

        private final ImageView img_wifi;
        public LinearLayout expandableLayout;

        public LinearLayout band_layout;
        public RelativeLayout connected_layout;
        public LinearLayout rssi_layout;
        public LinearLayout ip_layout;
        public LinearLayout llSignalLevel;
        ImageView generic_image;
        private final ImageView imgWifiStrength;
        CardView cardview;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_deviceName = itemView.findViewById(R.id.device_name);
            expandableLayout = itemView.findViewById(R.id.expandableLayout);
            band_layout = itemView.findViewById(R.id.bandLayout);
            rssi_layout = itemView.findViewById(R.id.rssi_layout);
            ip_layout = itemView.findViewById(R.id.layout_ip);
            img_dropButtonLayout = itemView.findViewById(R.id.dropdown);
            tv_connected_band = itemView.findViewById(R.id.connected_band);
            tv_ip_address = itemView.findViewById(R.id.connected_ip_address);
            tv_mac_address = itemView.findViewById(R.id.connected_mac_address);
            tv_rssi = itemView.findViewById(R.id.connected_rssi);
            tvTitleBand = itemView.findViewById(R.id.titleBand);
            tvTitleMac = itemView.findViewById(R.id.titleMac);
            tvTitleIp = itemView.findViewById(R.id.titleIp);
            tvTitleRssi = itemView.findViewById(R.id.titleRssi);
            llSignalLevel = itemView.findViewById(R.id.layout_signal);
            imgWifiStrength = itemView.findViewById(R.id.img_sterength);
            ip_address = itemView.findViewById(R.id.ip_address);
            me_image = itemView.findViewById(R.id.me_image);
            generic_image = itemView.findViewById(R.id.generic_image);
            cardview = itemView.findViewById(R.id.cardview);
            txtSignalStrength = itemView.findViewById(R.id.txt_signal_strength_value);
            txtSignalStrengthStatus = itemView.findViewById(R.id.signal_strength_status);
            img_wifi = itemView.findViewById(R.id.wifi_img);
        }
    }

    /**
     * Returns the text form of the first non-loopback IPv4 address found, scanning interfaces and
     * their addresses in enumeration order; when there are several, that order decides which one
     * is returned. Any exception is printed and, like finding none, yields null.
     */
    public static String getIPAddress() {

        try {
            Enumeration<NetworkInterface> interfaces =
                    NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                Enumeration<InetAddress> addresses = networkInterface
                        .getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();


                    if (!address.isLoopbackAddress()) {
                        byte[] ipBytes = address.getAddress();
                        // A 4-byte address is IPv4; 16-byte IPv6 addresses are skipped.
                        if (ipBytes.length == 4) {
                            return address.getHostAddress();

                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;

    }

    /**
     * Maps an RSSI in dBm linearly onto 0..numLevels. -100 or lower gives 0, -55 or higher gives
     * numLevels, and values in between scale over the 45 dB span.
     */
    public int calculateSignalLevel(int rssi, int numLevels) {
        if (rssi <= -100) {
            return 0;
        } else if (rssi >= -55) {
            return numLevels;
        } else {
            int inputRange = (-55) - (-100);
            int outputRange = numLevels;
            // The float cast keeps the fraction until the final int cast truncates it. For
            // example, -56 with 4 levels gives 44*4/45 = 3.91, so 3, which means numLevels is
            // reached only at -55 and above.
            return (int) ((float) (rssi - (-100)) * outputRange / inputRange);
        }
    }


}
