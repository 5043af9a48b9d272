/*
 * Shows a list of selected device entries, each as a title and a picture decoded from a Base64
 * string held in the model. RecyclerView asks onCreateViewHolder for a row view, and
 * onBindViewHolder then fills that view from the list at the given position. A tap on a row first
 * logs an analytics event and then passes that row's model to the supplied click listener. The
 * list is read as given and is never changed here, so getItemCount follows whatever the caller's
 * list holds.
 */
package com.beltavex.wifianalyser.sdk.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.Util.ActWaUtil;
import com.beltavex.wifianalyser.sdk.model.selecteddevices.SelectedDevicesDataModel;
import com.beltavex.wifianalyser.sdk.model.wifianswered.ItemClickListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class SelectedDeviceAdapter extends RecyclerView.Adapter<SelectedDeviceAdapter.SelectedViewHolder> {
    private List<SelectedDevicesDataModel> selectedDevicesDataModels;
    private Context context;
    private ItemClickListener<SelectedDevicesDataModel> itemClickListener;
    FirebaseAnalytics mFirebaseAnalytics;

    public SelectedDeviceAdapter(List<SelectedDevicesDataModel> selectedDevicesDataModels, Context context, ItemClickListener<SelectedDevicesDataModel> itemClickListener, FirebaseAnalytics mFirebaseAnalytics) {
        this.selectedDevicesDataModels = selectedDevicesDataModels;
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.mFirebaseAnalytics = mFirebaseAnalytics;
    }

    @NonNull
    @Override
    public SelectedDeviceAdapter.SelectedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated with attachToRoot false because RecyclerView attaches each row
        // itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_devices_types, parent, false);
        return new SelectedDeviceAdapter.SelectedViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectedDeviceAdapter.SelectedViewHolder holder, int position) {

        final SelectedDevicesDataModel selectedModel = selectedDevicesDataModels.get(position);
        // The picture is decoded again on every bind, going from the model's Base64 text to a
        // Bitmap.
        Bitmap bitmap = base64ToBitmap(selectedModel.getImage());
        holder.devices_name.setText(selectedModel.getTitle());
        holder.devices_image.setImageBitmap(bitmap);

        // The lambda captures this row's model, so a click reports the item bound here. The
        // analytics call runs before the listener is told.
        holder.itemView.setOnClickListener(view -> {
            ActWaUtil.analyticsBundle(context, mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_cd_iconclick));

            itemClickListener.onItemClick(selectedModel);
        });
    }

    @Override
    public int getItemCount() {
        return selectedDevicesDataModels.size();
    }

    public static class SelectedViewHolder extends RecyclerView.ViewHolder {
        TextView devices_name;
        ImageView devices_image;

        public SelectedViewHolder(@NonNull View itemView) {
            super(itemView);
            devices_name = itemView.findViewById(R.id.devices_name);
            devices_image = itemView.findViewById(R.id.devices_image);
        }
    }

    /**
     * Turns Base64 text into bytes with the default flags, then asks BitmapFactory to decode them.
     * BitmapFactory returns null when the bytes are not an image it can read, and
     * setImageBitmap(null) leaves the row with no picture.
     */
    private Bitmap base64ToBitmap(String image) {
        byte[] imageAsBytes = Base64.decode(image, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
    }
}
