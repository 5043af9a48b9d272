/*
 * Lists the devices this phone sees on its Wi-Fi network by reading the neighbour table once in
 * onCreate. Each complete entry becomes an NW row with its address, MAC, vendor and a band label,
 * and the screen shows the count and an expandable list. Labels come from the downloaded strings
 * table, with the app's own resources as fallback.
 */
package com.beltavex.wifianalyser.sdk.portauthority.activity;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.localDB.ActWaDatabaseHelper;
import com.beltavex.wifianalyser.sdk.model.connectedDevices.NW;
import com.beltavex.wifianalyser.sdk.model.wifianswered.ItemClickListener;
import com.beltavex.wifianalyser.sdk.portauthority.db.Database;
import com.beltavex.wifianalyser.sdk.view.SendSignalStrength;
import com.beltavex.wifianalyser.sdk.view.adapter.NonAcsDeviceConnectedExpandableAdapter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Connected devices of a router the provider does not manage: the devices this phone sees on
 * the Wi-Fi network (the kernel's neighbour table, {@code /proc/net/arp}), named by their
 * vendor from the OUI table.
 */
public class ActWaNonAcsDeviceConnectedActivity extends AppCompatActivity implements ItemClickListener<NW>, SendSignalStrength {
    /** Neighbour table read for the devices (setting {@code wifianalyser.arp.file}). */
    static String ARP_FILE = System.getProperty("wifianalyser.arp.file", "/proc/net/arp");

    /**
     * Must be created before readDevices runs, because a read failure shows a label through
     * getStringConstant, which reads this helper.
     */
    private ActWaDatabaseHelper frequencyDb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wa_activity_non_acs_device_connected);
        frequencyDb = new ActWaDatabaseHelper(this);
        List<NW> devices = readDevices();
        ((TextView) findViewById(R.id.act_wa_non_acs_device_count)).setText(String.valueOf(devices.size()));
        RecyclerView list = findViewById(R.id.act_wa_non_acs_device_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new NonAcsDeviceConnectedExpandableAdapter(devices, this, this));
    }

    /** The label from the downloaded strings table, or the built-in string of that name. */
    public String getStringConstant(String label) {
        String value = frequencyDb.getStringValueFromLabel(label);
        // A null or empty stored value falls back to a string resource with the same name, and if
        // none exists the label text itself is returned.
        if (value == null || value.isEmpty()) {
            int id = getResources().getIdentifier(label, "string", getPackageName());
            value = id == 0 ? label : getString(id);
        }
        // Turns the two-character sequence backslash-n, as stored in the table, into a real line
        // separator.
        return value.replace("\\n", System.getProperty("line.separator"));
    }

    private List<NW> readDevices() {
        List<NW> devices = new ArrayList<>();
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // Frequency is in MHz, so 5180 gives NW2 and 2437 gives NW1. Missing connection info also
        // gives NW1, and every device gets the phone's band.
        String band = info != null && info.getFrequency() > 4900 ? "NW2" : "NW1";
        Database ouis = Database.getInstance(this);
        try (BufferedReader in = new BufferedReader(new FileReader(ARP_FILE))) {
            // Discards the column header line; in each following line the IP address is the first
            // column and the hardware address the fourth.
            String line = in.readLine(); // header
            while ((line = in.readLine()) != null) {
                String[] fields = line.trim().split("\\s+");
                // Skips short lines and entries with an all-zero hardware address, which the
                // kernel shows for neighbours not yet resolved.
                if (fields.length < 4 || fields[3].equals("00:00:00:00:00:00"))
                    continue;
                NW nw = new NW();
                nw.setIpAddress(fields[0]);
                nw.setMACAddress(fields[3]);
                // The vendor also fills the host name; an unknown prefix leaves both empty strings
                // rather than null.
                String vendor = ouis.selectVendor(fields[3]);
                nw.setMACvendor(vendor == null ? "" : vendor);
                nw.setHostName(vendor == null ? "" : vendor);
                nw.setSignalStrength("");
                nw.setStandard("");
                nw.setType(band);
                devices.add(nw);
            }
        } catch (Exception e) {
            // Any read failure shows one toast and returns the rows added before it, possibly
            // none.
            Toast.makeText(this, getStringConstant("unknown"), Toast.LENGTH_SHORT).show();
        }
        return devices;
    }

    @Override
    public void onItemClick(NW item) {
        Toast.makeText(this, item.getMACAddress(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSignalStrength(String signalStrength) {
    }
}
