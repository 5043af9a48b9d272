/*
 * Binds each ActWaNetworkInfo entry in a shared list into a row inflated from
 * act_wa_row_item_child_neighbourlist_mesh, showing SSID, bandwidth, signal, RSSI, channel and a
 * security icon. Label and fallback texts come from the hosting ActWaSDKHomeMainActivity's
 * getStringConstant; when it returns an empty string, the packaged string resource is used
 * instead. onCreateViewHolder saves the context and onBindViewHolder reuses it, so binding relies
 * on a holder having been created from a parent inside that activity. update replaces the contents
 * of the same list object given to the constructor and then redraws every row.
 */
package com.beltavex.wifianalyser.sdk.view.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.model.ActWaNetworkInfo;
import com.beltavex.wifianalyser.sdk.view.ActWaSDKHomeMainActivity;

import java.util.ArrayList;

public class NeighbourWifiChildMeshAdapter extends RecyclerView.Adapter<NeighbourWifiChildMeshAdapter.ViewHolder> {

  /**
   * Held by reference, not copied: update rewrites this list in place, so the caller that passed
   * it in sees the same changes.
   */
  private final ArrayList<ActWaNetworkInfo> networkInfo;
  /**
   * Per-position flag holding false for every index present when the adapter was built.
   */
  private final SparseBooleanArray expandState = new SparseBooleanArray();
  /**
   * Set in onCreateViewHolder and read on every bind, where it is cast to
   * ActWaSDKHomeMainActivity, so the RecyclerView must live in that activity or the cast throws
   * ClassCastException.
   */
  private Context context;

  public NeighbourWifiChildMeshAdapter(ArrayList<ActWaNetworkInfo> networkInfo) {
    this.networkInfo = networkInfo;

    for (int i = 0; i < networkInfo.size(); i++) {
      expandState.append(i, false);
    }
  }


  @NonNull
  @Override
  public NeighbourWifiChildMeshAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Saved here because onBindViewHolder gets no parent to ask; RecyclerView always creates a
    // holder before binding it.
    context = parent.getContext();
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_wa_row_item_child_neighbourlist_mesh, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull NeighbourWifiChildMeshAdapter.ViewHolder holder, int position) {
    // Marks the holder as not recyclable, so RecyclerView does not hand this row's views to
    // another position.
    holder.setIsRecyclable(false);
    // An empty constant selects the packaged act_wa_unknown string. The constant must not be null,
    // since isEmpty is called on it.
    String unknown = ((ActWaSDKHomeMainActivity) context).getStringConstant("unknown");

    String unknownnew = "";
    if (unknown.isEmpty()) {
      unknownnew = context.getResources().getString(R.string.act_wa_unknown);
    } else {
      unknownnew = unknown;
    }
    // A null or empty SSID shows the unknown text, e.g. an SSID of "" is displayed as the unknown
    // label; bandwidth below follows the same rule.
    if (networkInfo.get(position).getSSID() != null && !networkInfo.get(position).getSSID().isEmpty()) {
      holder.tv_ssid.setText(networkInfo.get(position).getSSID());
    } else {
      holder.tv_ssid.setText(unknownnew);
    }
    if (networkInfo.get(position).getBandWidth() != null && !networkInfo.get(position).getBandWidth().isEmpty()) {
      holder.tv_band.setText(networkInfo.get(position).getBandWidth());
    } else {
      holder.tv_band.setText(unknownnew);
    }

    // The three row titles use the same rule: a non-empty constant wins, otherwise the matching
    // packaged string resource is used.
    String rssi_title = ((ActWaSDKHomeMainActivity) context).getStringConstant("rssi_title");
    String band_title_colon = ((ActWaSDKHomeMainActivity) context).getStringConstant("band_title_colon");
    String channel_title_colon = ((ActWaSDKHomeMainActivity) context).getStringConstant("channel_title_colon");
    String rssi = "";
    String band = "";
    String channel = "";
    if (rssi_title.isEmpty()) {
      rssi = context.getResources().getString(R.string.act_wa_rssi_title);
    } else {
      rssi = rssi_title;
    }
    if (band_title_colon.isEmpty()) {
      band = context.getResources().getString(R.string.act_wa_band_title_colon);
    } else {
      band = band_title_colon;
    }
    if (channel_title_colon.isEmpty()) {
      channel = context.getResources().getString(R.string.act_wa_channel_title_colon);
    } else {
      channel = channel_title_colon;
    }

    holder.tv_title_rssi.setText(rssi);
    holder.tv_title_band.setText(band);
    holder.tv_title_channel.setText(channel);


    // A null signal strength, security or RSSI leaves the view's earlier text in place rather than
    // clearing it.
    if (networkInfo.get(position).getSignalStrength() != null) {
      holder.tv_signal.setText(networkInfo.get(position).getSignalStrength());
    }
    if (networkInfo.get(position).getSecurity() != null) {
      holder.tv_security.setText(networkInfo.get(position).getSecurity());
    }
    // Only exact case-insensitive matches of WPA2, WPA, WEP or PSK get act_wa_secure; any other
    // value, e.g. "WPA2-PSK" or "OPEN", gets act_wa_unsuce, and a null value leaves the icon
    // unchanged.
    if (networkInfo.get(position).getSecurity() != null) {
      if (networkInfo.get(position).getSecurity().equalsIgnoreCase("WPA2")) {
        holder.img_security.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                R.drawable.act_wa_secure, null));

      } else if (networkInfo.get(position).getSecurity().equalsIgnoreCase("WPA")) {
        holder.img_security.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                R.drawable.act_wa_secure, null));

      } else if (networkInfo.get(position).getSecurity().equalsIgnoreCase("WEP")) {
        holder.img_security.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                R.drawable.act_wa_secure, null));

      } else if(networkInfo.get(position).getSecurity().equalsIgnoreCase("PSK")){
        holder.img_security.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                R.drawable.act_wa_secure, null));

      }else{
        holder.img_security.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                R.drawable.act_wa_unsuce, null));
      }
    }
    if (networkInfo.get(position).getRssi() != null) {
      holder.tv_rssi.setText(networkInfo.get(position).getRssi());
    }
    // The activity maps the entry's frequency to channel text; a null result keeps the channel
    // view's earlier text.
    String ch = ((ActWaSDKHomeMainActivity) context).getChannelNumber(networkInfo.get(position).getFrequency());
    if (ch != null) {
      holder.tv_channel.setText(ch);
    }

    if (networkInfo.get(position).getRssi() != null) {
      holder.tv_rssi.setText(networkInfo.get(position).getRssi());
    }
    // The level must be a base-10 integer string; Integer.parseInt throws NumberFormatException on
    // null or non-numeric text, which aborts this bind.
    int signalStrength=Integer.parseInt(networkInfo.get(position).getSignalLevel());

    // Every case sets the same background drawable and white text and differs only in tint: 4
    // green, 3 light green, 2 yellow, 1 new_red_color, and anything else, e.g. 0 or 5, act_wa_red.
    switch (signalStrength) {
      case 4:
        holder.tv_signal.setBackgroundResource(R.drawable.wifi_update_button_color);
        holder.tv_signal.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context,
                R.color.act_wa_green)));
        holder.tv_signal.setTextColor(context.getResources().getColor(R.color.act_wa_white));
        break;
      case 3:
        holder.tv_signal.setBackgroundResource(R.drawable.wifi_update_button_color);
        holder.tv_signal.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context,
                R.color.act_wa_light_green)));
        holder.tv_signal.setTextColor(context.getResources().getColor(R.color.act_wa_white));
        break;
      case 2:
        holder.tv_signal.setBackgroundResource(R.drawable.wifi_update_button_color);
        holder.tv_signal.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context,
                R.color.act_wa_yellow)));
        holder.tv_signal.setTextColor(context.getResources().getColor(R.color.act_wa_white));
        break;
      case 1:
        holder.tv_signal.setBackgroundResource(R.drawable.wifi_update_button_color);
        holder.tv_signal.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context,
                R.color.new_red_color)));
        holder.tv_signal.setTextColor(context.getResources().getColor(R.color.act_wa_white));
        break;
      default:
        holder.tv_signal.setBackgroundResource(R.drawable.wifi_update_button_color);
        holder.tv_signal.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context,
                R.color.act_wa_red)));
        holder.tv_signal.setTextColor(context.getResources().getColor(R.color.act_wa_white));

    }

  }



  @Override
  public int getItemCount() {
    return networkInfo.size();
  }

  /**
   * Clears before copying, so passing the adapter's own list leaves it empty. expandState is not
   * resized here, and notifyDataSetChanged rebinds every row.
   */
  public void update(ArrayList<ActWaNetworkInfo> updatedData) {
    this.networkInfo.clear();
    this.networkInfo.addAll(updatedData);
    notifyDataSetChanged();
  }

  /**
   * Looks up each row view once per inflation so binding needs no further searches; an id absent
   * from the layout leaves its field null.
   */
  public class ViewHolder extends RecyclerView.ViewHolder {
    private final TextView tv_ssid;
    private final TextView tv_signal;
    private final TextView tv_band;
    private final ImageView img_security;
    private final TextView tv_security;
    private final TextView tv_rssi;
    private final TextView tv_channel;
    private final TextView tv_title_rssi;
    private final TextView tv_title_band;
    private final TextView tv_title_channel;


    public ViewHolder(View view) {
      super(view);

      tv_ssid = (TextView) view.findViewById(R.id.mesh_neighbour_ssid);
      tv_signal = (TextView) view.findViewById(R.id.mesh_signaldbm);
      tv_band = (TextView) view.findViewById(R.id.mesh_band_value);
      tv_channel = (TextView) view.findViewById(R.id.mesh_txt_channel);
      tv_security = (TextView) view.findViewById(R.id.mesh_security);
      tv_rssi = (TextView) view.findViewById(R.id.mesh_txt_rssi);
      tv_title_channel = (TextView) view.findViewById(R.id.mesh_title_channel);
      tv_title_band = (TextView) view.findViewById(R.id.mesh_title_band);
      tv_title_rssi = (TextView) view.findViewById(R.id.mesh_title_rssi);
      img_security = (ImageView) view.findViewById(R.id.mesh_security_img);


    }

  }
}
