/*
 * Shows the result of a signal-strength scan over saved rooms, read from the local database, and
 * offers a rescan, a help video and a way back home. onViewCreated does the main work in this
 * order. It puts in the screen text, preferring strings from the host activity and falling back to
 * bundled resources. It wires up the activity's toolbar buttons and requests the router video URL.
 * It counts weak rooms to choose the summary message, then shows the rooms that have a reading in
 * a two-column grid. The fragment registers itself with the host activity as its data listener, so
 * onRouterVideo can later store the video URL that the Watch video link opens.
 */
package com.beltavex.wifianalyser.sdk.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.wifianalyser.sdk.ActWifiManager;
import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.Util.ActWaUtil;
import com.beltavex.wifianalyser.sdk.Util.WifiConstants;
import com.beltavex.wifianalyser.sdk.localDB.ActWaDatabaseHelper;
import com.beltavex.wifianalyser.sdk.localDB.ActWaLocalStore;
import com.beltavex.wifianalyser.sdk.model.ActWaNetworkScanInfo;
import com.beltavex.wifianalyser.sdk.model.ActWaRoomModel;
import com.beltavex.wifianalyser.sdk.model.checkBSSID.ActWaCheckBSSID;
import com.beltavex.wifianalyser.sdk.model.connectedDevices.ConnectedDevices;
import com.beltavex.wifianalyser.sdk.model.deviceReboot.ActWaDeviceReboot;
import com.beltavex.wifianalyser.sdk.model.getSSID.GetSSID;
import com.beltavex.wifianalyser.sdk.model.routerHelpVideo.ActWaRouterHelpVideo;
import com.beltavex.wifianalyser.sdk.model.routerHelpVideo.ActWaVideoDataModel;
import com.beltavex.wifianalyser.sdk.model.updateDetails.ActWaUpdateDetails;
import com.beltavex.wifianalyser.sdk.model.userInfo.ActWaUserInfo;
import com.beltavex.wifianalyser.sdk.presenter.ActWaMainActivityListener;
import com.beltavex.wifianalyser.sdk.view.adapter.WifiSpotFinderCompleteAdapter;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class ActWaBestWifiSpotFinderCompleteFragment extends Fragment implements ActWaMainActivityListener {

    private Context context;
    private TextView title_wifi_sport, text_scan_result, tvHelp, connected_wifi, poorText, optiamlText;
    private TextView tvWatchVideo;
    private Button done, scanAgain;
    private View root;
    private ActWaDatabaseHelper sqliteDb;
    private ArrayList<ActWaRoomModel> roomList;
    private WifiSpotFinderCompleteAdapter adapter;
    private RecyclerView recyclerView;
    private int poorSignalCount = 0;
    private ImageView btnAbout, btnHome, btnBack;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Context baseActivityContext;
    private String video = null;

    /**
     * The framework recreates fragments through this no-argument constructor, so state has to
     * arrive through onAttach and the view callbacks rather than constructor parameters.
     */
    public ActWaBestWifiSpotFinderCompleteFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the activity as context for later resource lookups and logs a screen-view analytics
     * event (type 0) before inflating the layout; the inflated root is kept so onViewCreated can
     * look up child views from it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        context = getActivity();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 0, context.getResources().getString(R.string.act_wa_ga_sc_bestwifispotfindercomplete));
        root = inflater.inflate(R.layout.act_wa_fragment_wifi_spot_finder_complete, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@androidx.annotation.NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clears a shared static flag each time this view is built, so other screens reading
        // WifiConstants see it reset once this result screen appears.
        WifiConstants.TO_DIAGNOSTICS = false;
        scanAgain = root.findViewById(R.id.button1);
        done = root.findViewById(R.id.button2);
        poorText = root.findViewById(R.id.txt_poor_strength);
        optiamlText = root.findViewById(R.id.optimal);
        tvWatchVideo = root.findViewById(R.id.videoTxt);
        tvHelp = root.findViewById(R.id.text_help);
        text_scan_result = root.findViewById(R.id.text_scan_result);
        title_wifi_sport = view.findViewById(R.id.title_wifi_sport);

        try {
            // baseActivityContext is set in onAttach, which runs before onViewCreated. Any
            // exception in this block skips only the remaining text setup and leaves the layout's
            // default strings.
            if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                ((ActWaSDKHomeMainActivity) getActivity()).setOnDataListener(this);
                String title = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("best_wifi_spot_finder");
                String scanResult = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("scan_result");
                String need_helo = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("need_help");
                String watch_video = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("watch_this_video");
                String scanAgb = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("scan_again");
                String go_home = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_go_to_home");
                // Each label uses the activity-supplied constant when it is non-empty and
                // otherwise falls back to the bundled resource string of the same meaning.
                String bestSportfinder = title.isEmpty() ? context.getResources().getString(R.string.act_wa_best_wifi_spot_finder) : title;
                String stResult = scanResult.isEmpty() ? context.getResources().getString(R.string.act_wa_scan_result) : scanResult;
                String strNeedHelp = need_helo.isEmpty() ? context.getResources().getString(R.string.act_wa_need_help) : need_helo;
                String strWatchVideo = watch_video.isEmpty() ? context.getResources().getString(R.string.act_wa_watch_this_video) : watch_video;
                String strScanAgain = scanAgb.isEmpty() ? context.getResources().getString(R.string.act_wa_scan_again) : scanAgb;
                String goHome = go_home.isEmpty() ? context.getResources().getString(R.string.act_wa_go_to_home) : go_home;
                title_wifi_sport.setText(bestSportfinder);
                text_scan_result.setText(stResult);
                tvHelp.setText(strNeedHelp);
                tvWatchVideo.setText(strWatchVideo);
                scanAgain.setText(strScanAgain);
                done.setText(goHome);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Toolbar buttons belong to the host activity, not this layout, so they are looked up
        // through getActivity() and only while the fragment is attached.
        if (isAdded()) {
            sqliteDb = new ActWaDatabaseHelper(getActivity());
            btnAbout = getActivity().findViewById(R.id.about_button);
            // The About button is hidden once a user name is stored locally and shown when none
            // is.
            if (!ActWaLocalStore.getUserName(context).isEmpty()) {
                btnAbout.setVisibility(View.GONE);
            } else {
                btnAbout.setVisibility(View.VISIBLE);
            }
            btnHome = getActivity().findViewById(R.id.home_button);
            // Home replaces this fragment without adding a back-stack entry (see moveToHome),
            // unlike the Go to home button further down.
            btnHome.setOnClickListener(view1 -> {
                ActWaUtil.analyticsBundle(context, mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_bwsfcs_home));
                moveToHome();
            });

            btnBack = getActivity().findViewById(R.id.back_button);
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setOnClickListener(view13 -> {
                ActWaUtil.analyticsBundle(context, mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_bwsfcs_back));
                onBackPressed();
            });
        }
        connected_wifi = root.findViewById(R.id.connected_wifi);
        ActWifiManager actWifiManager = new ActWifiManager(context);
        try {
            // Starts the router help video lookup; failures are only logged, and the Watch video
            // link then stays inert because video remains null.
            actWifiManager.routerVideoUrl(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvWatchVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // video is null until onRouterVideo stores a URL, so taps before the response
                // arrives, or after a failed one, are ignored.
                if (video != null) {
                    watchYoutubeVideo(video);
                }
            }
        });

        roomList = sqliteDb.getAllRoomData();
        poorSignalCount = 0;
        for (int i = 0; i < roomList.size(); i++) {
            // Only levels 1 and 2 count as poor, and 0 means no reading. For example, levels [0,
            // 1, 3, 2] give a count of 2.
            if (roomList.get(i).getSignalLevel() <= 2 && roomList.get(i).getSignalLevel() > 0) {
                poorSignalCount++;
            }
        }

        // poorSignalCount is reset to 0 before counting, so a second onViewCreated on the same
        // instance does not add to the earlier total.
        if (poorSignalCount > 0) {
            // With at least one poor room, both texts are shown, but only poorText gets new
            // wording; optiamlText keeps its layout text.
            poorText.setVisibility(View.VISIBLE);
            optiamlText.setVisibility(View.VISIBLE);
            try {
                if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                    String getPoorSignals = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_2_room_srength");
                    String strPoorSignals = getPoorSignals.isEmpty() ?
                            context.getResources().getString(R.string.act_wa_2_room_srength, String.valueOf(poorSignalCount)) :
                            (getPoorSignals.replace("%1$s", String.valueOf(poorSignalCount)));
                    poorText.setText(strPoorSignals);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // When no room is poor, both texts are set and made visible only if the activity
                // cast works. Otherwise they keep their layout defaults and visibility.
                if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                    String good_strength = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("good_strength");
                    String move_router = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("act_wa_move_router");
                    String strGoodStrength = good_strength.isEmpty() ? context.getResources().getString(R.string.act_wa_good_strength) : good_strength;
                    String strMoveRouter = move_router.isEmpty() ? context.getResources().getString(R.string.act_wa_move_router) : move_router;
                    poorText.setText(strGoodStrength);
                    optiamlText.setText(strMoveRouter);
                    poorText.setVisibility(View.VISIBLE);
                    optiamlText.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Drop rooms without a measured signal; the index only advances when nothing was removed
        for (int i = 0; i < roomList.size(); ) {
            if (roomList.get(i).getSignalLevel() == 0)
                roomList.remove(i);
            else
                i++;
        }
        // If no measured rooms remain, the RecyclerView is given no adapter or layout manager and
        // stays empty.
        if (roomList.size() > 0)
            if (isAdded()) {
                recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
                adapter = new WifiSpotFinderCompleteAdapter(getActivity(), roomList);
                recyclerView.setHasFixedSize(true);
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
            }

        // Scan again just pops the back stack, returning to the screen that pushed this result.
        scanAgain.setOnClickListener(view12 -> {
            ActWaUtil.analyticsBundle(context, mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_bwsfcs_scanbtn));
            onBackPressed();
        });

        // Builds a fresh home fragment with the stored user name and swaps it into the container
        // holding this fragment's view. The container id comes from the view's parent. Because
        // this path adds to the back stack, Back returns here, unlike moveToHome.
        done.setOnClickListener(view14 -> {
            ActWaUtil.analyticsBundle(context, mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_bwsfcs_gotohome));
            Bundle bundle1 = new Bundle();
            bundle1.putString("username", ActWaLocalStore.getUserName(context));
            ActWaHomeFragment innerFragment = new ActWaHomeFragment();
            innerFragment.setArguments(bundle1);
            FragmentManager fragmentManager1 = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager1.beginTransaction();
            fragmentTransaction.replace(((ViewGroup) getView().getParent()).getId(), innerFragment, "ActWaHomeFragment");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        });
    }

    /**
     * Pops the top back-stack entry only while attached, because getActivity() is null once
     * detached.
     */
    public void onBackPressed() {
        if (isAdded()) {
            getActivity().getSupportFragmentManager().popBackStack();
        }

    }

    /**
     * The host must be ActWaSDKHomeMainActivity, or this cast throws; the stored reference is what
     * onViewCreated uses to fetch string constants.
     */
    @Override
    public void onAttach(@androidx.annotation.NonNull Context context) {
        super.onAttach(context);
        baseActivityContext = (ActWaSDKHomeMainActivity) getActivity();
    }

    /**
     * Same replacement as the Go to home button but without addToBackStack, so Back from the home
     * screen does not come back to this result.
     */
    public void moveToHome() {
        Bundle bundle1 = new Bundle();
        bundle1.putString("username", ActWaLocalStore.getUserName(context));
        ActWaHomeFragment innerFragment = new ActWaHomeFragment();
        innerFragment.setArguments(bundle1);
        FragmentManager fragmentManager1 = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager1.beginTransaction();
        fragmentTransaction.replace(((ViewGroup) getView().getParent()).getId(), innerFragment, "ActWaHomeFragment");
        fragmentTransaction.commit();
    }

    /**
     * Opens the stored URL with any app that handles ACTION_VIEW; when none can,
     * ActivityNotFoundException is caught and only logged.
     */
    public void watchYoutubeVideo(String id) {
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(id));
        try {
            startActivity(appIntent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This screen acts only on onRouterVideo; the other listener callbacks are deliberately empty.
     */
    @Override
    public void onGetAllNetworksData(ActWaNetworkScanInfo actWaNetworkScanInfo) {

    }

    @Override
    public void onGetConnectedDevices(ConnectedDevices connectedDevices) {

    }

    @Override
    public void onGetSSIDDts(GetSSID getSSIDDts) {

    }

    @Override
    public void onUpdateWifiDetails(ActWaUpdateDetails actWaUpdateSSIDDetails) {

    }

    @Override
    public void onUpdateRouterChannel(ActWaUpdateDetails actWaUpdateDetails) {

    }

    @Override
    public void onOptimizeClick(boolean optimizeClick) {

    }

    @Override
    public void onCheckBSSID(ActWaCheckBSSID actWaCheckBSSID) {

    }

    @Override
    public void onRouterVideo(ActWaRouterHelpVideo routerHelpVideo) {
        // A null response is ignored. A success with an empty data list leaves video as it was,
        // and a failure shows the server message as a toast.
        if (routerHelpVideo != null) {
            if (routerHelpVideo.isSuccess()) {
                if (routerHelpVideo.getData().size() > 0) {
                    List<ActWaVideoDataModel> videoDataModels = routerHelpVideo.getData();
                    for (int i = 0; i < videoDataModels.size(); i++) {
                        // Every entry is checked without stopping early, so if several are named
                        // ROUTER_HELP_VIDEO_URL (case ignored) the last one's value wins.
                        if (videoDataModels.get(i).getName().equalsIgnoreCase("ROUTER_HELP_VIDEO_URL")) {
                            video = videoDataModels.get(i).getValue();
                        }
                    }
                }
            } else {
                Toast.makeText(context, routerHelpVideo.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onGetUserInfo(ActWaUserInfo actWaUserInfo) {

    }

    @Override
    public void onDeviceReboot(ActWaDeviceReboot actWaDeviceReboot) {

    }
}
