/*
 * Shows the details of one connected network device and lets the user rename it and pick its
 * device type. onCreateView inflates the layout and logs a screen event. onViewCreated reads the
 * arguments ("nwObject", the type list under "selected", and "signalstrength"), fills the labels
 * and image, and wires the host activity's back and home buttons. Tapping the device name opens an
 * edit panel through showBottomSheet; choosing a type from its list goes through onItemClick, and
 * the update button sends the result through ActWifiManager.submitDevicesTypes. The reply comes
 * back to onUpdateDevicesInterface or error, which hide the loader and show a popup. The host
 * activity must be an ActWaSDKHomeMainActivity, because the code casts to it.
 */
package com.beltavex.wifianalyser.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.wifianalyser.sdk.ActWifiManager;
import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.Util.ActWaUtil;
import com.beltavex.wifianalyser.sdk.localDB.ActWaLocalStore;
import com.beltavex.wifianalyser.sdk.model.connectedDevices.NW;
import com.beltavex.wifianalyser.sdk.model.selecteddevices.OnDataUpdateListener;
import com.beltavex.wifianalyser.sdk.model.selecteddevices.SelectedDevicesDataModel;
import com.beltavex.wifianalyser.sdk.model.selecteddevices.UpdateDevicesInterface;
import com.beltavex.wifianalyser.sdk.model.selecteddevices.UpdateDevicesResModal;
import com.beltavex.wifianalyser.sdk.model.wifianswered.ItemClickListener;
import com.beltavex.wifianalyser.sdk.portauthority.async.DownloadAsyncTask;
import com.beltavex.wifianalyser.sdk.portauthority.db.Database;
import com.beltavex.wifianalyser.sdk.view.adapter.SelectedDeviceAdapter;
import com.beltavex.wifianalyser.sdk.view.custompopup.CustomPopup;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import lal.adhish.gifprogressbar.GifView;

import org.json.JSONException;

public class DisplayConnectedDevicesFragment extends Fragment implements ItemClickListener<SelectedDevicesDataModel>, UpdateDevicesInterface {

    //    Context
    private Context context;

    /**
     * Device object read from the "nwObject" argument; after a successful update its host name is
     * overwritten with the entered name.
     */
    NW nwItem;
    private FirebaseAnalytics mFirebaseAnalytics;

    //    Declaration with default initialization
    private String mac_vendor = "",
            device_empty_name_validation = "",
            strLoaderNull = "", username = "";

    //    Declaration
    String vendor = "-";
    private RelativeLayout loading_layout;
    ImageView device_image, generic_image, get_device_image, btnBack, btnHome;
    LinearLayout device_layout;
    RecyclerView selected_device_recycleview;
    /**
     * Bitmap of the device type last picked in the list; it stays null until a pick and is applied
     * to device_image only after the server confirms the update.
     */
    Bitmap deviceImage;
    /**
     * Choices shown in the type picker, read from the "selected" argument; null when the argument
     * is absent, in which case the picker never opens.
     */
    List<SelectedDevicesDataModel> selectedDevicesDataModel;


    //    Root View
    private View root;

    //    TextViews
    private TextView device_name, signal_strength_name, ip_address_text, host_name_text,
            mac_address_text, band_text, mac_vendor_text, generic_text;

    //    Progress Bar
    private GifView pGif;

    //    UI Variables
    private LinearLayout ll_connected_layout, lly_connceted_device,
            lly_look_device, clickable_edittext;

    //    Device Data
    private String ipAddress, macAddress, hostname, deviceType, band,
            deviceDetailImage = "";

    private DownloadAsyncTask ouiTask;

    private Database db;

    private Button btn_update;

    /**
     * deviceType starts as the device's type id and is replaced by the id of whatever type
     * onItemClick receives, so the update sends the last pick or the original id.
     */
    private String signalStrength, deviceName, deviceTitle, deviecTypeDetails = "";
    Button closeButton;

    private OnDataUpdateListener onDataUpdateListener;
    private String userName;
    private String userLocation;
    private String strSomethingWentError = "";
    EditText newWifiName, ed_update_wifi_name;
    TextInputLayout outlinedTextField_two;
    RelativeLayout update_wifi_main_layout;


    /**
     * Also stores context, which the click listeners later use to read analytics strings; the
     * screen event here passes 0, whereas every click event passes 1.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        context = getActivity();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        ActWaUtil.analyticsBundle(getActivity(),mFirebaseAnalytics,0,context.getResources().getString(R.string.act_wa_ga_sc_edit_connecteddevices));
        root = inflater.inflate(R.layout.fragment_display_connected_devices, container, false);
        return root;
    }


    /**
     * Runs after onCreateView, so root is already inflated and every findViewById below searches
     * this fragment's own layout.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Connected Device Layout
        ll_connected_layout = root.findViewById(R.id.connected_layout);

        // Check if the arguments bundle is not null
        Bundle bundle = getArguments();

        // Without arguments, every device field stays null and the labels are set to null text,
        // apart from the "Generic" and "-" fallbacks below.
        if (bundle != null) {
            nwItem = (NW) bundle.getSerializable("nwObject");
            if (nwItem != null) {
                ipAddress = nwItem.getIpAddress();
                macAddress = nwItem.getMACAddress();
                hostname = nwItem.getHostName();
                deviecTypeDetails = nwItem.getDeviceType();
                deviceDetailImage = nwItem.getDeviceImage();
                deviceType = nwItem.getDeviceTypeId();
                mac_vendor = nwItem.getMACvendor();

                ll_connected_layout.setVisibility(View.VISIBLE);
                // Type "NW2" maps to 5 GHz and "NW1" to 2.4 GHz, ignoring case; any other type
                // hides the connected layout. getType() must not return null here.
                if (nwItem.getType().equalsIgnoreCase("NW2")) {
                    band = "5 GHz";
                } else if (nwItem.getType().equalsIgnoreCase("NW1")) {
                    band = "2.4 GHz";
                } else {
                    // Both this cast and the ones below fail with ClassCastException unless the
                    // host is ActWaSDKHomeMainActivity.
                    if (((ActWaSDKHomeMainActivity) context).getStringConstant("unknown").isEmpty()) {
                    band = context.getResources().getString(R.string.act_wa_unknown);
                    }
                    ll_connected_layout.setVisibility(View.GONE);
                }

            }
            // Unchecked cast; the caller must have stored a serializable List of
            // SelectedDevicesDataModel under "selected".
            selectedDevicesDataModel = (List<SelectedDevicesDataModel>) bundle.getSerializable("selected");
            signalStrength = bundle.getString("signalstrength");
        }
        db = Database.getInstance(getActivity());
        // Strings supplied by the host activity take priority; an empty constant falls back to the
        // local resource a few lines below.
        strSomethingWentError = ((ActWaSDKHomeMainActivity) requireContext()).getStringConstant("error_msg");
        device_name = root.findViewById(R.id.device_name);
        signal_strength_name = root.findViewById(R.id.signal_strength_name);
        ip_address_text = root.findViewById(R.id.ip_address_text);

        host_name_text = root.findViewById(R.id.host_name_text);
        mac_address_text = root.findViewById(R.id.mac_address_text);
        band_text = root.findViewById(R.id.band_text);
        mac_vendor_text = root.findViewById(R.id.mac_vendor_text);
        device_image = root.findViewById(R.id.device_image);
        loading_layout = root.findViewById(R.id.loadingPaneldevice);
        pGif = root.findViewById(R.id.act_device_connected_progressBar);
        newWifiName = root.findViewById(R.id.newWifiName);
        ed_update_wifi_name = root.findViewById(R.id.ed_update_wifi_name);
        device_layout = root.findViewById(R.id.device_layout);
        outlinedTextField_two = root.findViewById(R.id.outlinedTextField_two);

        selected_device_recycleview = root.findViewById(R.id.selected_device_recycleview);
        btn_update = root.findViewById(R.id.btn_update);

        generic_image = root.findViewById(R.id.generic_image);
        generic_text = root.findViewById(R.id.generic_text);

        update_wifi_main_layout = root.findViewById(R.id.update_wifi_main_layout);

        closeButton = root.findViewById(R.id.btn_cancel);

        device_empty_name_validation = ((ActWaSDKHomeMainActivity) requireContext()).getStringConstant("device_empty_name_validation");
        if (device_empty_name_validation.isEmpty()) {
            device_empty_name_validation = requireContext().getResources().getString(R.string.before_proceeding);
        }
        if (strSomethingWentError.isEmpty()) {
            strSomethingWentError = requireContext().getResources().getString(R.string.act_wa_error_msg);
        }
        // An empty host name or "*" is shown as "Generic"; a null host name leaves the label with
        // its layout text.
        if (hostname != null) {
            if (!hostname.isEmpty() && !hostname.equalsIgnoreCase("*")) {
                // Set the device name text
                device_name.setText(hostname);
            } else {
                device_name.setText("Generic");
            }
        }
          // A null or empty vendor is shown as "-".
          if (mac_vendor != null) {
            if (!mac_vendor.isEmpty()) {
                mac_vendor_text.setText(mac_vendor);
            } else {
                mac_vendor_text.setText("-");
            }
          }else {
              mac_vendor_text.setText("-");
          }

        signal_strength_name.setText(signalStrength);
        ip_address_text.setText(ipAddress); // Set the IP address text
        mac_address_text.setText(macAddress); // Set the MAC address text

        band_text.setText(band);
        userName = ActWaLocalStore.getUserName(requireContext());
        userLocation = ActWaLocalStore.getUserLocation(requireContext());

        if (strLoaderNull.isEmpty()) {
            strLoaderNull = requireContext().getResources().getString(R.string.act_wa_loader_null);
        }

        if (deviecTypeDetails != null) {
            // This checks hostname as well as the type text; a null hostname counts as not "*".
            if (!deviecTypeDetails.isEmpty() && !"*".equalsIgnoreCase(hostname)) {
                host_name_text.setText(deviecTypeDetails);
            } else {
                host_name_text.setText("Generic");
            }
        } else {
            host_name_text.setText("Generic");
        }

        // The device image arrives as Base64 text; a null or empty value falls back to the bundled
        // generic_image drawable.
        if (deviceDetailImage != null) {
            if (!deviceDetailImage.isEmpty()) {
                Bitmap decodedBitmap = base64ToBitmap(deviceDetailImage);
                device_image.setImageBitmap(decodedBitmap);
            } else {
                Drawable drawable = ContextCompat.getDrawable(requireContext(), R.drawable.generic_image);

                device_image.setImageDrawable(drawable);
            }


        } else {
            Drawable drawable = ContextCompat.getDrawable(requireContext(), R.drawable.generic_image);

            device_image.setImageDrawable(drawable);
        }

        // Matching is exact against the localized strength strings, so a value equal to the
        // act_wa_strength_poor text turns red. Any text that matches none of the four turns black,
        // and a null value keeps the layout colour.
        if (signalStrength != null) {
            if (signalStrength.equals(getActivity().getString(R.string.act_wa_strength_good))) {
                // Color the signal strength text for good signal strength
                int blueColor = ContextCompat.getColor(getContext(), R.color.very_light_color);
                signal_strength_name.setTextColor(blueColor);
            } else if (signalStrength.equals(getActivity().getString(R.string.act_wa_strength_fair))) {
                // Color the signal strength text for fair signal strength
                int yellowColor = ContextCompat.getColor(getContext(), R.color.act_wa_star_yelllow);
                signal_strength_name.setTextColor(yellowColor);
            } else if (signalStrength.equals(getActivity().getString(R.string.act_wa_strength_excellent))) {
                // Color the signal strength text for excellent signal strength
                int greenColor = ContextCompat.getColor(getContext(), R.color.light_green);
                signal_strength_name.setTextColor(greenColor);
            } else if (signalStrength.equals(getActivity().getString(R.string.act_wa_strength_poor))) {
                // Color the signal strength text for poor signal strength
                int redColor = ContextCompat.getColor(getContext(), R.color.new_red_color);
                signal_strength_name.setTextColor(redColor);
            } else {
                int blackColor = ContextCompat.getColor(getContext(), R.color.black);
                signal_strength_name.setTextColor(blackColor);

            }
        }

        // The device name is the only entry point into the edit panel.
        device_name.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(),mFirebaseAnalytics,1,context.getResources().getString(R.string.act_wa_ga_cd_namelist));
            showBottomSheet();
        });

        if (pGif != null) {
            pGif.setImageResource(R.drawable.act_wa_rev_loader);
        }
        // The back and home buttons belong to the activity layout, so each new view creation
        // replaces their listeners with ones bound to this fragment.
        if (isAdded()) {
            btnBack = getActivity().findViewById(R.id.back_button);
            btnHome = getActivity().findViewById(R.id.home_button);
            btnBack.setOnClickListener(v -> {
                ActWaUtil.analyticsBundle(getActivity(),mFirebaseAnalytics,1,context.getResources().getString(R.string.act_wa_ga_cd_backbtn));
                onBackPressed();
            });
            btnHome.setOnClickListener(v -> {
                ActWaUtil.analyticsBundle(getActivity(),mFirebaseAnalytics,1,context.getResources().getString(R.string.act_wa_ga_cd_homebtn));
                moveToHome();
            });
        }
    }


    /**
     * Opens the edit panel with its fields prefilled from the labels currently on screen. It
     * registers every listener again on each open, replacing the earlier ones, so the handlers
     * always act on the current values.
     */
    private void showBottomSheet() {
        update_wifi_main_layout.setVisibility(View.VISIBLE);
        if (deviceDetailImage != null) {
            if (!deviceDetailImage.isEmpty()) {
                Bitmap decodedBitmap = base64ToBitmap(deviceDetailImage);
                generic_image.setImageBitmap(decodedBitmap);
            } else {
                Drawable drawable = ContextCompat.getDrawable(requireContext(), R.drawable.generic_image);

                generic_image.setImageDrawable(drawable);
            }


        } else {
            Drawable drawable = ContextCompat.getDrawable(requireContext(), R.drawable.generic_image);

            generic_image.setImageDrawable(drawable);
        }
        // Tapping the panel's background closes both the panel and the type list, if that list is
        // open.
        update_wifi_main_layout.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(),mFirebaseAnalytics,1,context.getResources().getString(R.string.act_wa_ga_cd_device));
            update_wifi_main_layout.setVisibility(View.GONE);
            if (device_layout.getVisibility() == View.VISIBLE) {
                device_layout.setVisibility(View.GONE);
            }

        });
        device_layout.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(),mFirebaseAnalytics,1,context.getResources().getString(R.string.act_wa_ga_cd_devicedetails));
            device_layout.setVisibility(View.GONE);
        });
        // The name field starts with the displayed device name, for example "Generic" when no host
        // name was known.
        newWifiName.setText(device_name.getText().toString());
        newWifiName.setFocusableInTouchMode(true);

        // The type field starts with the displayed type text; onItemClick later replaces it with
        // the chosen title.
        ed_update_wifi_name.setText(host_name_text.getText().toString());

        generic_text.setText(device_name.getText().toString());
        ed_update_wifi_name.setFocusableInTouchMode(true);
        ed_update_wifi_name.requestFocus();
        // Tapping the type field hides the keyboard and opens the list. A fresh adapter is built
        // on every tap, and an empty list opens the layout without an adapter.
        ed_update_wifi_name.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(),mFirebaseAnalytics,1,context.getResources().getString(R.string.act_wa_ga_cd_updatename));
            KeyboardUtils.hideSoftKeyboard(getActivity(), newWifiName);
            if (selectedDevicesDataModel != null) {
                device_layout.setVisibility(View.VISIBLE);

                if (selectedDevicesDataModel.size() > 0) {
                    selectedDeviceAdapter = new SelectedDeviceAdapter(selectedDevicesDataModel, requireContext(), this, mFirebaseAnalytics);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
                    selected_device_recycleview.setLayoutManager(layoutManager);
                    selected_device_recycleview.setAdapter(selectedDeviceAdapter);
                }
            }


        });
        closeButton.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(),mFirebaseAnalytics,1,context.getResources().getString(R.string.act_wa_ga_cd_close));
            update_wifi_main_layout.setVisibility(View.GONE);
        });
        // An empty name only shows the validation toast. Otherwise the panel closes, the loader
        // appears, and the result arrives asynchronously through onUpdateDevicesInterface or
        // error.
        btn_update.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(),mFirebaseAnalytics,1,context.getResources().getString(R.string.act_wa_ga_cd_update));
            String wifiName = newWifiName.getText().toString();

            if (!wifiName.isEmpty()) {
                try {
                    update_wifi_main_layout.setVisibility(View.GONE);
                    loading_layout.setVisibility(View.VISIBLE);
                    ActWifiManager initializeSdk = new ActWifiManager(requireContext());
                    // The MAC address, the stored user name and location, the typed name and the
                    // current deviceType are sent together in one request.
                    initializeSdk.submitDevicesTypes(macAddress, userName, userLocation, wifiName, deviceType, DisplayConnectedDevicesFragment.this);
                } catch (JSONException e) {
                    // Any JSON or crypto exception from preparing the request is rethrown
                    // unchecked, so it never reaches the error() popup and the loader stays
                    // visible.
                    throw new RuntimeException(e);
                } catch (InvalidAlgorithmParameterException e) {
                    throw new RuntimeException(e);
                } catch (NoSuchPaddingException e) {
                    throw new RuntimeException(e);
                } catch (IllegalBlockSizeException e) {
                    throw new RuntimeException(e);
                } catch (NoSuchAlgorithmException e) {
                    throw new RuntimeException(e);
                } catch (BadPaddingException e) {
                    throw new RuntimeException(e);
                } catch (InvalidKeyException e) {
                    throw new RuntimeException(e);
                }
            } else {
                Toast.makeText(requireContext(), device_empty_name_validation, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Pops the activity's fragment back stack, returning to whatever screen added this fragment;
     * it does nothing once the fragment is detached.
     */
    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Swaps in a fresh home fragment, given the stored user name, in the container that holds this
     * fragment's view, and adds the transaction to the back stack. getView() must be non-null and
     * its parent must have an id.
     */
    public void moveToHome() {
        username = ActWaLocalStore.getUserName(context);
        Bundle bundle = new Bundle();
        bundle.putString("username", username);
        ActWaHomeFragment actWaHomeFragment = new ActWaHomeFragment();
        actWaHomeFragment.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(((ViewGroup) (getView().getParent())).getId(), actWaHomeFragment, "ActWaHomeFragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private SelectedDeviceAdapter selectedDeviceAdapter;

    //    This Interface is used to take selected device data from drop down.
    @Override
    public void onItemClick(SelectedDevicesDataModel selectedDevicesDataModel) {
        if (selectedDevicesDataModel != null) {
            ed_update_wifi_name.setText(selectedDevicesDataModel.getTitle());
            deviceType = selectedDevicesDataModel.getId();
            deviceTitle = selectedDevicesDataModel.getTitle();
            // getImage() must hold Base64 image data; see base64ToBitmap for what happens with
            // undecodable data.
            deviceImage = base64ToBitmap(selectedDevicesDataModel.getImage());

        }
        device_layout.setVisibility(View.GONE);
    }


    //    This interface is used to take data after update the new wifi name or device type.
    @Override
    public void onUpdateDevicesInterface(UpdateDevicesResModal updateDevicesResModal) {
        if (!isAdded()) {
            return;
        }
        loading_layout.setVisibility(View.GONE);

        // The popup shows the message from the response; the labels, image and nwItem change only
        // when the popup invokes the listener passed here.
        new CustomPopup().updateSuccessPopup(requireContext(), updateDevicesResModal.getData(), view -> {
            host_name_text.setText(ed_update_wifi_name.getText().toString());
            device_name.setText(newWifiName.getText().toString());

            // The image is replaced only when a type was picked during this visit; otherwise the
            // original image remains.
            if (deviceImage != null) {
                device_image.setImageBitmap(deviceImage);
            }
            if (nwItem != null) {
                nwItem.setHostName(newWifiName.getText().toString());
                Log.d("wifiname", nwItem.getHostName());
            }

        }, mFirebaseAnalytics);
    }

    @Override
    public void error(String errorMessage) {
        loading_layout.setVisibility(View.GONE);

        new CustomPopup().updateSuccessPopup(requireContext(), errorMessage, null, mFirebaseAnalytics);

    }


    /**
     * Decodes with DEFAULT flags; BitmapFactory returns null for bytes that are not an image,
     * which leaves the ImageView empty, and Base64.decode throws IllegalArgumentException on
     * malformed text.
     */
    private Bitmap base64ToBitmap(String base64) {
        byte[] decodedBytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }
}
