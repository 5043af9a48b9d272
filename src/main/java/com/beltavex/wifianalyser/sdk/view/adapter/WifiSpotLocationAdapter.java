/*
 * Shows the rooms of a Wi-Fi spot survey as editable rows. Each row has a name field, edit and
 * delete icons, a scan or rescan control and, once the room is scanned, a coloured signal icon
 * with a strength label. Renames, deletes and scans are all passed to the
 * WifiSpotLocationInterface with the row's id and run id, and new data comes back through update.
 * Labels come from the host activity's string constants and fall back to app resources when a
 * constant is empty. When the last row is bound, a row remembered from position 0 that has no
 * signal yet is switched to edit mode.
 */
package com.beltavex.wifianalyser.sdk.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.Util.ActWaUtil;
import com.beltavex.wifianalyser.sdk.localDB.ActWaDatabaseHelper;
import com.beltavex.wifianalyser.sdk.model.ActWaRoomModel;
import com.beltavex.wifianalyser.sdk.presenter.WifiSpotLocationInterface;
import com.beltavex.wifianalyser.sdk.view.ActWaSDKHomeMainActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class WifiSpotLocationAdapter extends RecyclerView.Adapter<WifiSpotLocationAdapter.ViewHolder> {

    private FragmentActivity _activity;
    private ArrayList<ActWaRoomModel> list_data;
    private WifiSpotLocationInterface _interface;

    Context context;
    private ActWaDatabaseHelper sqlitDb;
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set back to true at the start of every bind. Edit and delete act only while it is true, so
     * outside code can set it false to lock them until the next bind.
     */
    public boolean isClickable = true;
    /**
     * Holds the holder bound at position 0 while that room has no signal level. displayEdit clears
     * it after use, so edit mode opens only once for each such bind.
     */
    private ViewHolder viewHolder = null;

    public WifiSpotLocationAdapter(FragmentActivity activity, ArrayList<ActWaRoomModel> list, WifiSpotLocationInterface wsli, Context context, FirebaseAnalytics mFirebaseAnalytics) {
        this._activity = activity;
        this.list_data = list;
        this._interface = wsli;
        this.context = context;
        this.mFirebaseAnalytics = mFirebaseAnalytics;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_wa_row_item_cell_wifi_spot, parent, false);
        return new ViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        isClickable = true;
        // A new database helper is made on every bind, and the OK handler later uses it to check
        // for duplicate names.
        sqlitDb = new ActWaDatabaseHelper(_activity);

        // Each label is first looked up by key on the host activity, so _activity must be an
        // ActWaSDKHomeMainActivity or the cast throws ClassCastException. An empty result means
        // the bundled string resource below is used instead.
        String chekingScanupdateText = ((ActWaSDKHomeMainActivity)_activity).getStringConstant("scan");
        String resetTextKey = ((ActWaSDKHomeMainActivity)_activity).getStringConstant("act_wa_rescan");
        String signalStrengthTextKey = ((ActWaSDKHomeMainActivity)_activity).getStringConstant("act_wa_your_signal_strength");
        String poorTextKey = ((ActWaSDKHomeMainActivity)_activity).getStringConstant("act_wa_strength_poor");
        String goodTextKey = ((ActWaSDKHomeMainActivity)_activity).getStringConstant("act_wa_strength_good");
        String excellentTextKey = ((ActWaSDKHomeMainActivity)_activity).getStringConstant("act_wa_strength_excellent");
        String fairTextKey = ((ActWaSDKHomeMainActivity)_activity).getStringConstant("act_wa_strength_fair");

        if (chekingScanupdateText.isEmpty()) {
            chekingScanupdateText = _activity.getResources().getString(R.string.act_wa_scan);
        }
        if (resetTextKey.isEmpty()) {
            resetTextKey = _activity.getResources().getString(R.string.act_wa_rescan);
        }
        if (signalStrengthTextKey.isEmpty()) {
            signalStrengthTextKey = _activity.getResources().getString(R.string.act_wa_your_signal_strength);
        }
        if (poorTextKey.isEmpty()) {
            poorTextKey = _activity.getResources().getString(R.string.act_wa_strength_poor);
        }
        if (goodTextKey.isEmpty()) {
            goodTextKey = _activity.getResources().getString(R.string.act_wa_strength_good);
        }
        if (excellentTextKey.isEmpty()) {
            excellentTextKey = _activity.getResources().getString(R.string.act_wa_strength_excellent);
        }
        if (fairTextKey.isEmpty()) {
            fairTextKey = _activity.getResources().getString(R.string.act_wa_strength_fair);
        }

        holder.button_text.setText(resetTextKey);
        holder.btnScan.setText(chekingScanupdateText);
        holder.txtSignalStrength.setText(signalStrengthTextKey);


        // Every bind first puts the row back into display mode: the name is read-only, the
        // underline is grey, edit and delete are shown and OK is hidden. This matters because a
        // recycled holder may still be in edit mode.
        String room = list_data.get(position).getRoomName();
        int signalLevel = list_data.get(position).getSignalLevel();
        holder.edit_room.setText(room);
        holder.edit_room.setFocusable(false);
        holder.viewLine.setBackgroundResource(R.color.act_wa_lightGay);
        holder.image_edit.setVisibility(View.VISIBLE);
        holder.img_delete.setVisibility(View.VISIBLE);
        holder.editOkBtn.setVisibility(View.GONE);
        holder.edit_room.setCursorVisible(false);

        // switching the row into edit mode
        holder.image_edit.setOnClickListener(view -> {

            ActWaUtil.analyticsBundle(context, mFirebaseAnalytics,  1, context.getResources().getString(R.string.act_wa_ga_bwsfc_editicon));
            // The analytics event is logged even when the row is locked; only the switch to edit
            // mode depends on isClickable.
            if (isClickable) {
                displayEdit(holder);
            }
        });

        holder.editOkBtn.setOnClickListener(view -> {
            hideSoftKeyboard(holder.edit_room);

            // There are three outcomes. An empty name shows a validation toast. A name already
            // stored for another room shows an error toast and keeps the row in edit mode.
            // Otherwise the rename goes to the interface and the row returns to display mode.
            String room_name = holder.edit_room.getText().toString();
            if (room_name.isEmpty()) {
                String errorRoomValidationText = ((ActWaSDKHomeMainActivity)_activity).getStringConstant("room_validation");
                if (errorRoomValidationText.isEmpty()) {
                    errorRoomValidationText = _activity.getResources().getString(R.string.act_wa_room_validation);
                }
                Toast.makeText(_activity, errorRoomValidationText, Toast.LENGTH_SHORT).show();
            } else if (sqlitDb.CheckRoomNameExistsOrNot(room_name) && !room_name.equalsIgnoreCase(list_data.get(position).getRoomName())) {
                String errorRoomNameExistsText = ((ActWaSDKHomeMainActivity)_activity).getStringConstant("room_name_exists");
                if (errorRoomNameExistsText.isEmpty()) {
                    errorRoomNameExistsText = _activity.getResources().getString(R.string.act_wa_room_name_exists);
                }
                Toast.makeText(_activity, errorRoomNameExistsText, Toast.LENGTH_SHORT).show();

                holder.image_edit.setVisibility(View.GONE);
                holder.img_delete.setVisibility(View.GONE);
                holder.editOkBtn.setVisibility(View.VISIBLE);
            } else {
                // Only the name changes. The id, run id, level, RSSI and link speed are passed
                // back unchanged from the bound model.
                _interface.editItem(list_data.get(position).getId(),
                        room_name,
                        list_data.get(position).getRunId(),
                        list_data.get(position).getSignalLevel(),
                        list_data.get(position).getRssi(),
                        list_data.get(position).getLinkSpeed());

                holder.edit_room.setFocusable(false);
                holder.viewLine.setBackgroundResource(R.color.act_wa_lightGay);
                holder.image_edit.setVisibility(View.VISIBLE);
                holder.img_delete.setVisibility(View.VISIBLE);
                holder.editOkBtn.setVisibility(View.GONE);
                holder.edit_room.setCursorVisible(false);
            }
            // signalLevel was read when the row was bound, so a scanned room keeps its scan button
            // hidden after OK, whichever branch ran above.
            if (signalLevel > 0) {
                holder.btnScan.setVisibility(View.GONE);
            } else {
                holder.btnScan.setVisibility(View.VISIBLE);
            }
        });

        // Deleting item from recycler list
        holder.img_delete.setOnClickListener(view -> {

            ActWaUtil.analyticsBundle(context, mFirebaseAnalytics,  1, context.getResources().getString(R.string.act_wa_ga_bwsfc_deleteicon));

            // Deletion is left to the interface, which gets the row's id and run id.
            // notifyDataSetChanged then rebinds all visible rows from list_data.
            if (isClickable && list_data.size() > 0) {
                _interface.deleteItem(
                        list_data.get(position).getId(),
                        list_data.get(position).getRunId());
                notifyDataSetChanged();
            }
        });

        // Handling visibility of some views
        if (signalLevel > 0) {
            holder.btnScanAgainLayout.setVisibility(View.VISIBLE);
            holder.btnScan.setVisibility(View.GONE);
            holder.llAfterScan.setVisibility(View.VISIBLE);
        } else {
            holder.btnScanAgainLayout.setVisibility(View.GONE);
            holder.llAfterScan.setVisibility(View.GONE);
            holder.btnScan.setVisibility(View.VISIBLE);
        }

        // Only an unscanned room at position 0 is remembered; a scanned one leaves viewHolder as
        // it was.
        if (signalLevel <= 0 && position == 0){
            viewHolder = holder;
        }

        // Displaying signal image bassed on data
        switch (signalLevel) {
            // Levels 1 to 4 pick the poor, fair, good and excellent labels with matching icons;
            // for example, level 3 shows the light green icon with the good label. Any other value
            // sets neither.
            case 1:
                holder.imgWifiStrength.setImageDrawable(ResourcesCompat.getDrawable(_activity.getResources(), R.drawable.ic_spot_wifi_red, null));
                holder.txtSignalStrengthStatus.setText(poorTextKey);
                break;
            case 2:
                holder.imgWifiStrength.setImageDrawable(ResourcesCompat.getDrawable(_activity.getResources(), R.drawable.ic_spot_wifi_yellow, null));
                holder.txtSignalStrengthStatus.setText(fairTextKey);
                break;
            case 3:
                holder.imgWifiStrength.setImageDrawable(ResourcesCompat.getDrawable(_activity.getResources(), R.drawable.ic_spot_wifi_light_green, null));
                holder.txtSignalStrengthStatus.setText(goodTextKey);
                break;
            case 4:
                holder.imgWifiStrength.setImageDrawable(ResourcesCompat.getDrawable(_activity.getResources(), R.drawable.ic_spot_wifi_green, null));
                holder.txtSignalStrengthStatus.setText(excellentTextKey);
                break;
            default:
                break;
        }

        // Both scan controls send the same call with the room's current data. Which one is visible
        // depends on whether the room already has a signal level.
        holder.btnScan.setOnClickListener(view ->{

            ActWaUtil.analyticsBundle(context, mFirebaseAnalytics,  1, context.getResources().getString(R.string.act_wa_ga_bwsfc_scanbtn));

            String room_name = list_data.get(position).getRoomName();
            _interface.scanItem(
                    list_data.get(position).getId(),
                    room_name,
                    list_data.get(position).getRunId(),
                    list_data.get(position).getSignalLevel(),
                    list_data.get(position).getRssi(),
                    list_data.get(position).getLinkSpeed());
        });

        holder.btnScanAgainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActWaUtil.analyticsBundle(context, mFirebaseAnalytics,  1, context.getResources().getString(R.string.act_wa_ga_bwsfc_rescanbtn));

                String room_name = list_data.get(position).getRoomName();
                _interface.scanItem(
                        list_data.get(position).getId(),
                        room_name,
                        list_data.get(position).getRunId(),
                        list_data.get(position).getSignalLevel(),
                        list_data.get(position).getRssi(),
                        list_data.get(position).getLinkSpeed());
            }
        });

        // This runs when the last position is bound: if an unscanned row 0 was remembered, it is
        // switched to edit mode. For a list of three rows with row 0 unscanned, binding row 2
        // opens row 0 for editing.
        if (list_data.size() > 0 && (list_data.size() - 1) == position && viewHolder != null){
            displayEdit(viewHolder);
        }
    }

    /**
     * Shows the keyboard only if the field actually took focus. SHOW_IMPLICIT marks the request as
     * not made directly by the user, so the system may decline it.
     */
    private void showSoftKeyboard(EditText editText){
        if (editText.requestFocus()) {
            InputMethodManager imm = (InputMethodManager)
                    _activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Public, so callers can close the keyboard for any field. A null field is ignored, and the
     * window token ties the request to the field's window.
     */
    public void hideSoftKeyboard(EditText editText) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager)
                    _activity.getSystemService(_activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public int getItemCount() {
        return list_data.size();
    }

    /**
     * Replaces the contents of the adapter's own list in place with inputList, then rebinds every
     * row.
     */
    public void update(ArrayList<ActWaRoomModel> inputList) {
        list_data.clear();
        list_data.addAll(inputList);
        notifyDataSetChanged();
    }

    /**
     * A static holder that only looks up the row's views; all state and listeners are set in
     * onBindViewHolder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image_edit, img_delete, imgWifiStrength;
        public TextView button_text;
        public LinearLayout btnScanAgainLayout, llAfterScan;
        public EditText edit_room;
        public TextView editOkBtn, btnScan, txtSignalStrength, txtSignalStrengthStatus;
        public View viewLine;


        public ViewHolder(@NonNull View view) {
            super(view);

            image_edit = view.findViewById(R.id.image_edit);
            img_delete = view.findViewById(R.id.img_delete);
            imgWifiStrength = view.findViewById(R.id.img_sterength);
            button_text = view.findViewById(R.id.button_text);
            edit_room = view.findViewById(R.id.edit_room);
            viewLine = view.findViewById(R.id.viewLine);
            // The rescan control is the layout with id btnReset, and the OK button and the scan
            // control are TextViews.
            btnScanAgainLayout = view.findViewById(R.id.btnReset);
            editOkBtn = view.findViewById(R.id.btn_ok);
            llAfterScan = view.findViewById(R.id.layout_after_scan);
            btnScan = view.findViewById(R.id.scan);
            txtSignalStrength = view.findViewById(R.id.txt_signal_strength_value);
            txtSignalStrengthStatus = view.findViewById(R.id.signal_strength_status);
        }
    }

    /**
     * Puts a row into edit mode: OK is shown, scan, edit and delete are hidden, and the underline
     * turns red. The name field becomes focusable with the cursor placed after the existing text.
     * It then asks for the keyboard and clears viewHolder, so the deferred open in
     * onBindViewHolder does not repeat until position 0 is remembered again.
     */
    private void displayEdit(ViewHolder holder){
        holder.editOkBtn.setVisibility(View.VISIBLE);
        holder.btnScan.setVisibility(View.GONE);
        holder.viewLine.setBackgroundResource(R.color.act_wa_red);
        holder.image_edit.setVisibility(View.GONE);
        holder.img_delete.setVisibility(View.GONE);
        holder.edit_room.setEnabled(true);
        holder.edit_room.setFocusable(true);
        holder.edit_room.setFocusableInTouchMode(true);
        holder.edit_room.setClickable(true);
        holder.edit_room.setCursorVisible(true);
        holder.edit_room.requestFocus();
        holder.edit_room.setSelection(holder.edit_room.getText().length());

        showSoftKeyboard(holder.edit_room);

        this.viewHolder = null;
    }
}
