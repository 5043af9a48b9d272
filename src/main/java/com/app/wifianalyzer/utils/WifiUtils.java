/*
 * Static fields shared by every screen hold three things: the access points of the last scan, the
 * one the device is connected to and the one the user picked. These fields also drive the helpers
 * that answer questions about them. WifiScanner writes the list and the connected network, and
 * callers set the selected one. getChannelRatings and getBestChannels rate a band's channels
 * against the stored list. The two compare methods check the selected network against the system's
 * live connection and scan results. Because everything is static, the last writer wins for all
 * screens.
 */
package com.app.wifianalyzer.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.appcompat.app.AlertDialog;

import com.app.wifianalyzer.models.AccessPoint;
import com.app.wifianalyzer.utils.wifi.ChannelRating;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared state of the analyser screens (the last scan, the connected and the selected network)
 * and the Wi-Fi helpers they use.
 */
public class WifiUtils {

    /** The recommendation is asked for the connected network (true) or one picked from the list. */
    public static boolean isConnected;

    /**
     * Never null at start; getChannelRatings iterates it, so setNetworks must not be given null.
     * The getter hands out this same list, not a copy.
     */
    private static List<AccessPoint> networks = new ArrayList<>();
    /**
     * Null when the device's BSSID was not among the last scan results, as WifiScanner sets it.
     */
    private static AccessPoint connectedNetwork;
    /**
     * Must be set before compareConnectedNetwork or compareSelectedNetwork is called, since both
     * read its id.
     */
    private static AccessPoint selectedNetwork;

    public static List<AccessPoint> getNetworks() {
        return networks;
    }

    /**
     * Replaces the reference, so later changes to the passed list are seen by every reader.
     */
    public static void setNetworks(List<AccessPoint> accessPoints) {
        networks = accessPoints;
    }

    public static AccessPoint getConnectedNetwork() {
        return connectedNetwork;
    }

    public static void setConnectedNetwork(AccessPoint accessPoint) {
        connectedNetwork = accessPoint;
    }

    public static AccessPoint getSelectedNetwork() {
        return selectedNetwork;
    }

    public static void setSelectedNetwork(AccessPoint accessPoint) {
        selectedNetwork = accessPoint;
    }

    /**
     * The application context is used, so the service lookup does not hold on to a screen.
     */
    private static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean is5GHzSupported(Context context) {
        return wifiManager(context).is5GHzBandSupported();
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider being on counts as enabled; a missing location
        // service counts as off.
        return locationManager != null
                && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** Ratings of every channel of the band the access point is on. */
    public static List<ChannelRating> getChannelRatings(boolean fiveGhz, AccessPoint exclude) {
        // One ChannelRating is built per channel of the chosen band, and every stored network of
        // that band is offered to it. ChannelRating.add keeps only the networks whose span
        // overlaps the channel.
        List<ChannelRating> ratings = new ArrayList<>();
        for (int channel : fiveGhz ? ChannelRating.CHANNELS_5GHZ : ChannelRating.CHANNELS_2GHZ) {
            ChannelRating rating = new ChannelRating(channel);
            for (AccessPoint network : networks) {
                // Above 2600 MHz counts as 5 GHz: 2437 is rated with the 2.4 GHz channels, 5180
                // with the 5 GHz ones. exclude is skipped both by reference and by equal id, so
                // another object with its id is skipped too. A null exclude skips nothing.
                if (network != exclude && (network.getFrequency() > 2600) == fiveGhz
                        && (exclude == null || !network.getId().equals(exclude.getId())))
                    rating.add(network);
            }
            ratings.add(rating);
        }
        return ratings;
    }

    /** The channels of the access point's band with the best rating (none when nothing was scanned). */
    public static List<ChannelRating> getBestChannels(AccessPoint accessPoint) {
        List<ChannelRating> best = new ArrayList<>();
        if (networks.isEmpty())
            return best;
        // Starting below the lowest possible rating (0) makes the first channel the best so far. A
        // higher rating clears the list and an equal one joins it: ratings 3, 5, 5, 2 give the two
        // channels rated 5, in channel order.
        int bestRating = -1;
        for (ChannelRating rating : getChannelRatings(accessPoint.getFrequency() > 2600, accessPoint)) {
            if (rating.getRating() > bestRating) {
                best.clear();
                bestRating = rating.getRating();
            }
            if (rating.getRating() == bestRating)
                best.add(rating);
        }
        return best;
    }

    /** 0: not connected to any network, 1: still connected to the selected one, 2: connected elsewhere. */
    public static int compareConnectedNetwork(Context context) {
        WifiInfo info = wifiManager(context).getConnectionInfo();
        // A network id of -1 or a missing BSSID is taken as no connection.
        if (info == null || info.getNetworkId() == -1 || info.getBSSID() == null)
            return 0;
        // BSSIDs are compared ignoring letter case, so "AA:bb" and "aa:BB" match.
        return info.getBSSID().equalsIgnoreCase(selectedNetwork.getId()) ? 1 : 2;
    }

    /** 0: the selected network is no longer seen, 1: seen unchanged, 2: seen on another frequency. */
    public static int compareSelectedNetwork(Context context) {
        // Reads the system's latest scan results rather than the stored list, so it reflects the
        // newest scan even if WifiScanner has not reloaded. The first result with the selected
        // BSSID decides: the same frequency gives 1, and a move from 2437 to 2462 gives 2.
        for (ScanResult result : wifiManager(context).getScanResults()) {
            if (selectedNetwork.getId().equalsIgnoreCase(result.BSSID))
                return result.frequency == selectedNetwork.getFrequency() ? 1 : 2;
        }
        return 0;
    }

    /**
     * Shows a message dialog. The positive button starts the intent when there is one; closing the
     * dialog tells the listener which dialog it was.
     */
    public static void showDialog(final Context context, String title, CharSequence message,
                                  final Intent intent, String positiveText, String negativeText,
                                  boolean cancelable, final AnalyzerListener listener,
                                  final AnalyzerListener.DialogType type) {
        // Only the positive button is set here; its click does nothing beyond closing when intent
        // is null.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (intent != null)
                            context.startActivity(intent);
                    }
                });
        // A null negativeText gives a one-button dialog. The null click listener makes the
        // negative button just close it.
        if (negativeText != null)
            builder.setNegativeButton(negativeText, null);
        AlertDialog dialog = builder.create();
        // The dismiss listener runs on every way the dialog closes: either button, and back or an
        // outside touch when cancelable.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null)
                    listener.onDialogDismiss(type);
            }
        });
        dialog.show();
    }
}
