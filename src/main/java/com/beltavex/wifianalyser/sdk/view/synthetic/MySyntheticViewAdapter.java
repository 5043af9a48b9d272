/*
 * A RecyclerView adapter that shows each synthetic test as a set of labelled fields.
 * onBindViewHolder copies each model's values into the text views found once in the ViewHolder.
 * The device line comes from the running device, not from the model. Group status rows are shown
 * only when the model's network flag equals "no", ignoring case. Clicking a row passes the view
 * and its adapter position to an optional ItemClickListener.
 */
package com.beltavex.wifianalyser.sdk.view.synthetic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.model.syntheticTest.ActWaSyntheticTestModel;

import java.util.ArrayList;

public class MySyntheticViewAdapter extends RecyclerView.Adapter<MySyntheticViewAdapter.ViewHolder> {

    private ArrayList<ActWaSyntheticTestModel> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    public MySyntheticViewAdapter(Context context,
                           ArrayList<ActWaSyntheticTestModel> data) {

        this.mInflater = LayoutInflater.from(context);
        // The list is kept by reference, and getItemCount reads its current size.
        this.mData = data;
    }

    @Override
    public MySyntheticViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_synthetic, parent, false);
        return new MySyntheticViewAdapter.ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(MySyntheticViewAdapter.ViewHolder holder, int position) {
        ActWaSyntheticTestModel mModel = mData.get(position);

        holder.tvgui_id.setText("GUID: " + mModel.getGuid());
        holder.tvstatus.setText("Status: " + mModel.getStatus());
        holder.tvcustomer_id.setText("Customer id:" + mModel.getCustomer_Id());
        holder.tvtest_start.setText("Start: " + mModel.getTest_start());
        holder.tvtest_end.setText("End: " + mModel.getTest_end());
        holder.tvpublic_ip.setText("Public Ip: " + mModel.getPublicIp());
        holder.tviswifioff.setText("Is wifi off: " + mModel.getIsWifiOff());
        // A flag of "Yes", ignoring case, is shown as "No", and any other non-null flag is shown
        // as "Yes". When the flag is null, the view keeps the text from whichever row the recycled
        // holder last showed.
        if (mModel.getIsNonActNetwork() != null) {
            holder.tvisnonactnetwork.setText("Is on Examplenet: " + (mModel.getIsNonActNetwork().equalsIgnoreCase("Yes") ? "No" : "Yes"));
        }
        holder.tvismobiledataon.setText("Is on Mobile data: " + mModel.getIsMobileDataOn());
        holder.tvcomments.setText("Comments: " + mModel.getComments());
        holder.tvlocation.setText("Location : " + mModel.getLocation());

        // Built from the running device's release, SDK level and name, so every row shows the same
        // device line.
        holder.tvdevice.setText("Device : " + "Android -" + Build.VERSION.RELEASE + " - " + Build.VERSION.SDK_INT + " - " + getDeviceName());


        // Calling equalsIgnoreCase on the literal lets a null flag fall through to the else branch
        // without throwing.
        if ("no".equalsIgnoreCase(mModel.getIsNonActNetwork())) {
            holder.tvwifi_gp.setText("Group: wifi");
            holder.tvwifi_status.setText("Status: " + mModel.getSum_wifi_status());
            holder.tvwifi_gp.setVisibility(View.VISIBLE);
            holder.tvwifi_status.setVisibility(View.VISIBLE);
            holder.tvaccess_gp.setVisibility(View.VISIBLE);
            holder.tvaccess_status.setVisibility(View.VISIBLE);
            holder.tvupstream_gp.setVisibility(View.VISIBLE);
            holder.tvupstream_status.setVisibility(View.VISIBLE);


            // Shown only when the flag is "no", together with the wifi and upstream groups.
            holder.tvaccess_gp.setText("Group: Access");
            holder.tvaccess_status.setText("Status: " + mModel.getSum_access_status());


            holder.tvupstream_gp.setText("Group: Upstream");
            holder.tvupstream_status.setText("Status: " + mModel.getSum_upstream_status());


        } else {

            // These rows are hidden here and made visible again in the if branch, so a recycled
            // holder that was hidden shows them again for a later row whose flag is "no".
            holder.tvwifi_gp.setVisibility(View.GONE);
            holder.tvwifi_status.setVisibility(View.GONE);

            holder.tvaccess_gp.setVisibility(View.GONE);
            holder.tvaccess_status.setVisibility(View.GONE);

            holder.tvupstream_gp.setVisibility(View.GONE);
            holder.tvupstream_status.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * For example, manufacturer "abc" with model "abc z9" gives "Abc z9" because the model already
     * begins with the maker. The same manufacturer with model "Z9" gives "Abc Z9".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }
    /**
     * Returns "" for null or empty input. Otherwise only the first character is uppercased, so
     * "abc" becomes "Abc" and "ABC" is returned as is.
     */
    private String capitalize(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        char first = str.charAt(0);
        if (Character.isUpperCase(first)) {
            return str;
        } else {
            return Character.toUpperCase(first) + str.substring(1);
        }
    }

    /**
     * Holds the row's text views, looked up once when the holder is created and reused when
     * RecyclerView rebinds it to another position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvgui_id;
        TextView tvstatus;
        TextView tvcustomer_id;
        TextView tvtest_start;
        TextView tvtest_end;
        TextView tvpublic_ip;
        TextView tviswifioff;
        TextView tvisnonactnetwork;
        TextView tvismobiledataon;
        TextView tvcomments;
        TextView tvlocation;
        TextView tvdevice;

        TextView tvwifi_gp;
        TextView tvwifi_status;


        TextView tvaccess_gp;
        TextView tvaccess_status;

        TextView tvupstream_gp;
        TextView tvupstream_status;


        ViewHolder(View itemView) {
            super(itemView);
            tvgui_id = itemView.findViewById(R.id.tvgui_id);
            tvstatus = itemView.findViewById(R.id.tvstatus);
            tvcustomer_id = itemView.findViewById(R.id.tvcustomer_id);
            tvtest_start = itemView.findViewById(R.id.tvtest_start);
            tvtest_end = itemView.findViewById(R.id.tvtest_end);
            tvpublic_ip = itemView.findViewById(R.id.tvpublic_ip);
            tviswifioff = itemView.findViewById(R.id.tviswifioff);
            tvisnonactnetwork = itemView.findViewById(R.id.tvisnonactnetwork);
            tvismobiledataon = itemView.findViewById(R.id.tvismobiledataon);
            tvcomments = itemView.findViewById(R.id.tvcomments);
            tvlocation = itemView.findViewById(R.id.tvlocation);
            tvdevice = itemView.findViewById(R.id.tvdevice);

            tvwifi_gp = itemView.findViewById(R.id.tvwifi_gp);
            tvwifi_status = itemView.findViewById(R.id.tvwifi_status);

            tvaccess_gp = itemView.findViewById(R.id.tvaccess_gp);
            tvaccess_status = itemView.findViewById(R.id.tvaccess_status);

            tvupstream_gp = itemView.findViewById(R.id.tvupstream_gp);
            tvupstream_status = itemView.findViewById(R.id.tvupstream_status);


            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Does nothing when no listener has been set through setClickListener.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    ActWaSyntheticTestModel getItem(int id) {
        return mData.get(id);
    }

    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
