/*
 * Shows the outcome of the Wi-Fi and network checks. The inflated view, the database helper, the
 * result TextViews and the status strings are all static, so the static updateUIOnTestComplete can
 * run from the nested ConnectionReceiver without a fragment instance. It then acts on whichever
 * instance last created its view. checkTestStatus reads the rows of the last synthetic test,
 * splits them by group and sets the status strings. updateUIOnTestComplete then copies those
 * strings into the views, so it expects checkTestStatus to have run first. The rest of the screen
 * holds expand and collapse toggles, a router restart, a web link and the activity's back and home
 * buttons.
 */
package com.beltavex.wifianalyser.sdk.view.diagnosticfragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.localDB.ActWaDatabaseHelper;
import com.beltavex.wifianalyser.sdk.localDB.ActWaLocalStore;
import com.beltavex.wifianalyser.sdk.model.syntheticTest.ActWaSyntheticTestResultModel;
import com.beltavex.wifianalyser.sdk.view.ActWaHomeFragment;
import com.beltavex.wifianalyser.sdk.view.ActWaRestartRouterFragment;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class WifiCheckedFragment extends Fragment {

    private Button create_ticket_button;
    /**
     * Holds the most recently inflated view, and the static updater reads its context to look up
     * colours.
     */
    static View view;

    /**
     * Recreated on every onCreateView and shared by all instances.
     */
    private static ActWaDatabaseHelper sqliteDb;

    //UI
    static RelativeLayout loaderLayout;
    static ScrollView unableLoaderLayout;

    private LinearLayout signal_details,signal_details_network;
    private TextView view_more,view_more_network;
    private ImageView close_the_view_more,close_the_view_more_network;
    private ImageView btnBack;
    private ImageView btnHome;
    private ImageView btnAbout;
    static TextView wifi_status;
    static TextView wifi_latency;
    static TextView wifi_jitter;
    static TextView wifi_drop;
    static TextView net_status;
    static TextView net_latency;
    static TextView net_jitter;
    static TextView net_drop;

    /**
     * Written by checkTestStatus and read by updateUIOnTestComplete. Each string stays null until
     * a run assigns it.
     */
    static String str_wifi_status,str_wifi_packetdrop;
    static String str_network_status,str_network_packetdrop;
    static String str_wifi_jitter;
    static String str_wifi_latency;
    static String str_network_jitter;
    static String str_network_latency;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This assigns the static field. In onViewCreated the parameter of the same name hides it.
        view = inflater.inflate(R.layout.fragment_wifi_checked, container, false);
        sqliteDb = new ActWaDatabaseHelper(getActivity());

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView diagnosticLoaderGif = view.findViewById(R.id.diagnostic_loader_gif);
        TextView tryToReachText = view.findViewById(R.id.try_to_reach_text);
        loaderLayout = view.findViewById(R.id.loader_layout);
        unableLoaderLayout = view.findViewById(R.id.unable_to_loader_layout);
        Button restartButton = view.findViewById(R.id.restart_btn);

        // Glide plays the animated loader drawable and ties the load to this fragment's lifecycle.
        Glide.with(this).load(R.drawable.diagnostic_loader).into(diagnosticLoaderGif);

        //Signal
        view_more = view.findViewById(R.id.view_more);
        close_the_view_more = view.findViewById(R.id.close_the_view_more);
        signal_details = view.findViewById(R.id.signal_details);
        //Network
        view_more_network = view.findViewById(R.id.view_more_network);
        close_the_view_more_network = view.findViewById(R.id.close_the_view_more_network);
        signal_details_network = view.findViewById(R.id.signal_details_network);

        create_ticket_button=view.findViewById(R.id.create_ticket_button);

        wifi_status = view.findViewById(R.id.wifi_status);
        wifi_latency = view.findViewById(R.id.wifi_latency);
        wifi_jitter = view.findViewById(R.id.wifi_jitter);
        wifi_drop = view.findViewById(R.id.wifi_drop);
        net_status = view.findViewById(R.id.net_status);
        net_latency = view.findViewById(R.id.net_latency);
        net_jitter = view.findViewById(R.id.net_jitter);
        net_drop = view.findViewById(R.id.net_drop);

        // Opens a fixed web address in whatever app handles ACTION_VIEW. If no app can handle it,
        // startActivity throws ActivityNotFoundException.
        create_ticket_button.setOnClickListener(v -> {
            Intent openWebPageIntent = new Intent(Intent.ACTION_VIEW);
            openWebPageIntent.setData(Uri.parse("https://tickets.example/create"));
            startActivity(openWebPageIntent);
        });

        // Tapping the text makes the same two visibility changes as updateUIOnTestComplete, but it
        // leaves the result fields unfilled.
        tryToReachText.setOnClickListener(v -> {
            loaderLayout.setVisibility(View.GONE);
            unableLoaderLayout.setVisibility(View.VISIBLE);
        });

        restartButton.setOnClickListener(v -> {

            // The user type is compared ignoring case, so "ACS" and "acs" both open the restart
            // screen with isAutoRestart set to "no". Any other type only shows a toast.
            if (ActWaLocalStore.getactWaUserType(getActivity()).equalsIgnoreCase("Acs")) {

                Fragment fragment = new ActWaRestartRouterFragment();
                Bundle bundle =new Bundle();
                bundle.putString("isAutoRestart","no");
                fragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(((ViewGroup) getView().getParent()).getId(), fragment, "findThisFragment")
                        .addToBackStack(null)
                        .commit();
            } else {
                Toast.makeText(getActivity(),"Non ACS Router - Please Restart Router Manualy",Toast.LENGTH_SHORT).show();
            }

        });

        // Each pair of toggles swaps which of its two controls shows, so one of view_more and
        // close_the_view_more is visible at a time. The details panel is visible only while close
        // shows.
        view_more.setOnClickListener(v -> {
            close_the_view_more.setVisibility(View.VISIBLE);
            view_more.setVisibility(View.GONE);
            signal_details.setVisibility(View.VISIBLE);
        });

        close_the_view_more.setOnClickListener(v -> {
            signal_details.setVisibility(View.GONE);
            close_the_view_more.setVisibility(View.GONE);
            view_more.setVisibility(View.VISIBLE);
        });

        view_more_network.setOnClickListener(v -> {
            close_the_view_more_network.setVisibility(View.VISIBLE);
            view_more_network.setVisibility(View.GONE);
            signal_details_network.setVisibility(View.VISIBLE);
        });

        close_the_view_more_network.setOnClickListener(v -> {
            signal_details_network.setVisibility(View.GONE);
            close_the_view_more_network.setVisibility(View.GONE);
            view_more_network.setVisibility(View.VISIBLE);
        });

        // These listeners replace whatever the previous screen set on the shared activity buttons.
        btnBack = (ImageView) getActivity().findViewById(R.id.back_button);
        btnHome = (ImageView) getActivity().findViewById(R.id.home_button);

        btnBack.setOnClickListener(v -> onBackPressed());
        btnHome.setOnClickListener(v -> moveToHome());

    }

    /**
     * Any exception stops the method at once, and the statuses set before the failure stay in
     * place.
     */
    public void checkTestStatus() {
        try{
            String synTestId = ActWaLocalStore.getLastSyntheticID(getActivity());
            ArrayList<ActWaSyntheticTestResultModel> syntheticTestModelsResults = sqliteDb.getAllSyntheticTestResult(synTestId);

            ArrayList<ActWaSyntheticTestResultModel> wifiList = new ArrayList<ActWaSyntheticTestResultModel>();
            ArrayList<ActWaSyntheticTestResultModel> netWorkList = new ArrayList<ActWaSyntheticTestResultModel>();

            for (int i=0;i<syntheticTestModelsResults.size();i++){
                // Only the group "1" goes to the Wi-Fi list. Any other value, such as "2" or "0",
                // goes to the network list.
                if (syntheticTestModelsResults.get(i).getGroup().equalsIgnoreCase("1")){
                    wifiList.add(syntheticTestModelsResults.get(i));
                }else {
                    netWorkList.add(syntheticTestModelsResults.get(i));
                }
            }

            // The first wifi row with a loss above 20 stops the loop and decides the status and the
            // drop value, "Investigate"; if none is above, the last row does. 21 counts but 20 is
            // still "Good".
            for (int i=0;i<wifiList.size();i++){
                // For example, with Wi-Fi losses "5", "30", "2", the first row gives Good with
                // drop "5". The second row sets drop "30" and Investigate and stops, so the screen
                // shows "30%".
                str_wifi_packetdrop = wifiList.get(i).getPacket_loss();
                // parseInt accepts only whole numbers, so a loss such as "20.5" throws
                // NumberFormatException and ends the method through the catch. If a group has no
                // rows, its status keeps its earlier value.
                if (Integer.parseInt(wifiList.get(i).getPacket_loss())>20){
                    str_wifi_status="Investigate";
                    break;
                }else {
                    str_wifi_status="Good";
                }
            }

            // The network status follows the same rule as wifi: a row above 20 decides it. No
            // network drop value is stored.
            for (int i=0;i<netWorkList.size();i++){
                if (Integer.parseInt(netWorkList.get(i).getPacket_loss())>20){
                    str_network_status="Investigate";
                    break;
                }else {
                    str_network_status="Good";
                }
            }

        }catch (Exception ex)
        {
            // The exception is only printed. The caller gets no signal, and the strings keep their
            // last values.
            ex.printStackTrace();
        }

    }

    /**
     * Uses the static views from the most recent onViewCreated. str_wifi_status must be non-null,
     * or the equalsIgnoreCase call below throws.
     */
    private static void updateUIOnTestComplete(){
        loaderLayout.setVisibility(View.GONE);
        unableLoaderLayout.setVisibility(View.VISIBLE);

        wifi_status.setText(str_wifi_status);
        // Only "Good", in any case, gets green. "Investigate" and every other value get the red
        // colour.
        if (str_wifi_status.equalsIgnoreCase("Good")){
            wifi_status.setTextColor(view.getContext().getResources().getColor(R.color.light_green));
        }else {
            wifi_status.setTextColor(view.getContext().getResources().getColor(R.color.new_red_color));
        }
        wifi_latency.setText("");
        wifi_jitter.setText("");
        // The stored loss string gets a percent sign appended, so "30" displays as "30%".
        wifi_drop.setText(str_wifi_packetdrop+"%");

        // The network status comes from checkTestStatus. The other network fields are cleared
        // here.
        net_status.setText(str_network_status);
        net_latency.setText("");
        net_jitter.setText("");
        net_drop.setText("");


    }

    /**
     * The isAdded check keeps getActivity() from being used while the fragment is detached.
     */
    public void onBackPressed() {
        if (isAdded()) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.popBackStack();
        }

    }

    /**
     * As on the other diagnostic screens, home replaces the container without a back-stack entry,
     * so back cannot return here.
     */
    public void moveToHome() {
        Fragment fragment = new ActWaHomeFragment();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(((ViewGroup) getView().getParent()).getId(), fragment, "ActWaHomeFragment");
        fragmentTransaction.commit();
    }


    /**
     * The class is static, so it is created and run without an instance of the fragment, and it
     * reaches the screen only through the static fields.
     */
    public static class ConnectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this exact custom action triggers the result update. Every other action falls
            // through to the connectivity check.
            if (intent.getAction().equals("com.beltavex.wifianalyser.sdk.workmanager.SOME_ACTION")) {
                Toast.makeText(context, "SOME_ACTION is received", Toast.LENGTH_LONG).show();
                updateUIOnTestComplete();
            } else {
                // Handle other broadcasts here
                ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                // A network that is still connecting counts as connected here. A missing active
                // network gives the second toast.
                if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                    try{
                        Toast.makeText(context, "Network is connected", Toast.LENGTH_LONG).show();
                    }catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                } else
                    Toast.makeText(context, "Network is changed or reconnected", Toast.LENGTH_LONG).show();
            }
        }
    }

}
