/*
 * RecyclerView adapter that binds one AccessPoint per row from a list it keeps by reference, so
 * the caller's later edits show once the adapter is notified. Each bind sets every view of the
 * reused row, including clearing the selection background.
 */
package com.app.wifianalyzer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wifianalyzer.R;
import com.app.wifianalyzer.models.AccessPoint;

import java.util.List;
import java.util.Locale;

/**
 * Rows of the scanned access points: name, channel and band, signal, and the selection mark.
 */
public class AccessPointAdapter extends RecyclerView.Adapter<AccessPointAdapter.ViewHolder> {
    private final Context context;
    private final List<AccessPoint> accessPoints;

    public AccessPointAdapter(Context context, List<AccessPoint> accessPoints) {
        this.context = context;
        this.accessPoints = accessPoints;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent still
        // supplies the layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.access_point_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AccessPoint accessPoint = accessPoints.get(position);
        holder.ssid.setText(accessPoint.getLabel());
        // Gives, for example, label 6 | 2.4GHZ | -52 dBm, with label taken from
        // R.string.channel_label. Any frequency of 2600 MHz or more is labelled 5GHZ.
        holder.details.setText(String.format(Locale.getDefault(), "%s %d | %s | %d dBm",
                context.getString(R.string.channel_label), accessPoint.getChannel().getNumber(),
                accessPoint.getFrequency() < 2600 ? "2.4GHZ" : "5GHZ", accessPoint.getRssi()));
        holder.connected.setVisibility(accessPoint.isConnected() ? View.VISIBLE : View.GONE);
        // Resource 0 removes the background, needed because a reused holder may still show the
        // colour of a previously selected row.
        holder.itemView.setBackgroundResource(accessPoint.isSelected() ? R.color.selected_access_point_bg : 0);
    }

    @Override
    public int getItemCount() {
        return accessPoints.size();
    }

    /**
     * Looks up the three text views once per row view, so binding avoids repeated findViewById
     * calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView ssid;
        final TextView details;
        final TextView connected;

        ViewHolder(View itemView) {
            super(itemView);
            ssid = itemView.findViewById(R.id.access_point_ssid);
            details = itemView.findViewById(R.id.access_point_details);
            connected = itemView.findViewById(R.id.access_point_connected);
        }
    }
}
