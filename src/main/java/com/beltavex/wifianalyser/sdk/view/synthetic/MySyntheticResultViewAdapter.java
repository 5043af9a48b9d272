/*
 * A RecyclerView adapter that shows each stored synthetic test result as one row. Every row's
 * model is flattened into a single labelled text in one TextView. Clicking a row passes the view
 * and its adapter position to an optional ItemClickListener.
 */
package com.beltavex.wifianalyser.sdk.view.synthetic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.model.syntheticTest.ActWaSyntheticTestResultModel;

import java.util.ArrayList;

public class MySyntheticResultViewAdapter extends RecyclerView.Adapter<MySyntheticResultViewAdapter.ViewHolder> {

    private ArrayList<ActWaSyntheticTestResultModel> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    public MySyntheticResultViewAdapter(Context context,
                                 ArrayList<ActWaSyntheticTestResultModel> data) {

        this.mInflater = LayoutInflater.from(context);
        // The list is kept by reference and its size is read in getItemCount, so the adapter must
        // be notified after the list changes.
        this.mData = data;
    }

    @NonNull
    @Override
    public MySyntheticResultViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_synthetic_result, parent, false);
        return new MySyntheticResultViewAdapter.ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MySyntheticResultViewAdapter.ViewHolder holder, int position) {
        // Jitter, latency and packet loss share one line; the other fields each start on a new
        // line. An example is "Jitter: 2.45  Latency: 13.47 Packet loss: 0".
        ActWaSyntheticTestResultModel mModel = mData.get(position);

        String gId = "GUID: " + mModel.getGuid();
        String tType = "\n Test Type: " + mModel.getTest_type();
        String hopNo = "\n Hop No: " + mModel.getHop_number();
        String ipAddr = "\n Ip Address: " + mModel.getIpAddress();
        String jittr = "\n Jitter: " + mModel.getJitter();
        String ltnc = "  Latency: " + mModel.getLatency();
        String pktloss = " Packet loss: " + mModel.getPacket_loss();
        String comnt = "\n Comments: " + mModel.getComments();
        holder.tvresult.setText(gId + tType + hopNo + ipAddr + jittr + ltnc + pktloss + comnt);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvresult;

        ViewHolder(View itemView) {
            super(itemView);

            tvresult = itemView.findViewById(R.id.tvresult);


            // The whole row is clickable, not only the text.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) during layout changes, and
            // the listener receives that value unchanged.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    ActWaSyntheticTestResultModel getItem(int id) {
        return mData.get(id);
    }

    /**
     * Clicks are ignored until a listener is set.
     */
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

}
