/*
 * Shows a channel recommendation screen for the connected Wi-Fi band, with one tab per band: two
 * when the host activity reports 5 GHz support, otherwise one. onViewCreated reads the scanned
 * network list from the fragment arguments and fills the labels from the host activity's string
 * constants, falling back to resources. It then builds the pager and tabs and calls bestchannels
 * for the connected band, and each tab tap calls it again for the chosen band. bestchannels counts
 * how many scanned networks overlap each channel and writes the free channels into a text view.
 * Header buttons and a router-login dialog navigate by replacing this fragment in its parent
 * container.
 */
package com.beltavex.wifianalyser.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.beltavex.wifianalyser.sdk.ActWifiManager;
import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.Util.ActWaUtil;
import com.beltavex.wifianalyser.sdk.Util.WifiConstants;
import com.beltavex.wifianalyser.sdk.localDB.ActWaDatabaseHelper;
import com.beltavex.wifianalyser.sdk.localDB.ActWaLocalStore;
import com.beltavex.wifianalyser.sdk.model.ActWaChannelRatingModel;
import com.beltavex.wifianalyser.sdk.model.ActWaNetworkInfo;
import com.beltavex.wifianalyser.sdk.view.adapter.ChannelFragmentPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Relies on the host being ActWaSDKHomeMainActivity: several lifecycle steps cast getActivity() to
 * it, so any other host fails at the first cast.
 */
public class ActWaOptimizeChannelFragment extends Fragment {
    private TabLayout tabLayout;
    /**
     * connectedBand is compared against the literal labels "5 GHz" and "2.4 GHz" to pick the
     * initial tab and band.
     */
    private String connectedBand, connectedChannelNum;
    private ArrayList<ActWaNetworkInfo> wifiList = new ArrayList<>();
    private View root;
    private boolean is5GgSupported;
    private Context context, baseActivityContext;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Number of pages given to the pager adapter: 2 when 5 GHz is supported, otherwise 1.
     */
    private int tabcount = 1;
    /**
     * Maps each candidate channel of the current band to the number of scanned networks whose
     * frequency span covers it. It is cleared and refilled on every bestchannels call.
     */
    private final HashMap<Integer, Integer> noOfAPWith80RSSI = new HashMap<>();
    /**
     * Sorted and duplicate-free, so the best-channel text lists channels in ascending order even
     * when a channel is added by both selection rules.
     */
    private final TreeSet<Integer> finalBestChannel = new TreeSet<>();
    private TextView txtBestChannel;
    private int tabPosition = 0;
    /**
     * Receives one rating model per channel on each bestchannels call and is not cleared between
     * calls, so switching tabs appends more entries.
     */
    private final ArrayList<ActWaChannelRatingModel> channelModelArrayList = new ArrayList<>();
    private ActWaDatabaseHelper sqliteDb;
    private LinearLayout loginToRouterLayout;
    private TextView text_title, text_you_can_log, text_channel_to_enjoy, title_best_channel, text_login_to_router, interference_router, current_channel;
    private ImageView btnBack, btnAbout, btnHome;
    private ArrayList<Integer> channel5gList = new ArrayList<>();

    private int interference_count = 0, interfer_router = 0;
    /**
     * Start empty so the isEmpty checks in onViewCreated can tell when the activity supplied no
     * text and a resource string should be used instead.
     */
    String strLoginRouter = "", strChannelList = "", strYouCanLog = "", strChannelToEnjoy = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment keeps this context for resource lookups and analytics for the rest of its
        // lifecycle.
        context = getActivity();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        // Records a screen-view analytics event. The click handlers later in this class pass 1
        // instead of 0 for button events.
        ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 0, context.getResources().getString(R.string.act_wa_ga_sc_optimizechannel));

        ((ActWaSDKHomeMainActivity) getActivity()).showHeader();
        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to the container itself.
        root = inflater.inflate(R.layout.act_wa_optimize_channel_fragment, container, false);

        return root;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Stored as a Context, so each later use casts it back to the activity type to reach its
        // helpers.
        baseActivityContext = (ActWaSDKHomeMainActivity) getActivity();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WifiConstants.TO_DIAGNOSTICS = false;
        sqliteDb = new ActWaDatabaseHelper(getActivity());
        txtBestChannel = root.findViewById(R.id.bestchannels_txt);
        loginToRouterLayout = root.findViewById(R.id.login_router_layout);

        text_title = root.findViewById(R.id.text_title);
        text_channel_to_enjoy = root.findViewById(R.id.text_channel_to_enjoy);
        // This looks up the same view id as text_channel_to_enjoy, so both fields refer to one
        // TextView. The later setText calls on the two fields then write to that one view, and the
        // last call wins.
        text_you_can_log = root.findViewById(R.id.text_channel_to_enjoy);
        title_best_channel = root.findViewById(R.id.title_best_channel);
        text_login_to_router = root.findViewById(R.id.text_login_to_router);
        interference_router = root.findViewById(R.id.interfering_routers_count);
        current_channel = root.findViewById(R.id.current_channel);

        // The arguments must be non-null and carry an ArrayList under "list". The cast is
        // unchecked and only fails when the stored object is not an ArrayList.
        wifiList = (ArrayList<ActWaNetworkInfo>) getArguments().getSerializable("list");
        connectedChannelNum = getArguments().getString("connected_channel");
        interference_count = getArguments().getInt("interference");
        interfer_router = ActWaLocalStore.getInterferenceCount(requireContext());
        interference_router.setText(String.valueOf(interfer_router));

        String currentChannel = ActWaLocalStore.getCurrentChannel(requireContext());
        current_channel.setText(currentChannel);

        // Each label first takes an override from the host activity. A failed lookup is logged and
        // leaves the empty default in place.
        try {
            if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                strLoginRouter = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("login_to_router");
                strChannelList = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("channels_list");
                strYouCanLog = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("you_can_login_to_router");
                strChannelToEnjoy = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("channel_to_enjoy");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (strLoginRouter.isEmpty()) {
            strLoginRouter = context.getResources().getString(R.string.act_wa_login_to_router);
        }
        if (strChannelList.isEmpty()) {
            strChannelList = context.getResources().getString(R.string.act_wa_channels_list);
        }
        if (strYouCanLog.isEmpty()) {
            strYouCanLog = context.getResources().getString(R.string.act_wa_you_can_login_to_router);
        }
        if (strChannelToEnjoy.isEmpty()) {
            strChannelToEnjoy = context.getResources().getString(R.string.act_wa_channel_to_enjoy);
        }

        text_title.setText(strChannelList);
        text_you_can_log.setText(strYouCanLog);
        text_channel_to_enjoy.setText(strChannelToEnjoy + ".");
        text_login_to_router.setText(strLoginRouter);

        // The return value of getConnectedNetworkInfo is not kept. The band used below is read
        // from ActWaLocalStore.
        ActWifiManager mActWifiManager = new ActWifiManager(context);
        mActWifiManager.getConnectedNetworkInfo(context);

        loginToRouterLayout.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(context, mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_opc_logintorouter));
            alertDialog();
        });
        connectedBand = ActWaLocalStore.getConnectedBand(context);

        // 5 GHz support is only asked of the activity while the fragment is attached. Otherwise
        // is5GgSupported stays false and a single tab is shown.
        if (isAdded()) {
            try {
                if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                    is5GgSupported = ((ActWaSDKHomeMainActivity) baseActivityContext).is5GSupportedMobile();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tabcount = 1;
        }

        if (is5GgSupported) {
            tabcount = 2;
        } else {
            tabcount = 1;
        }
        /*
          Setting the ViewPager for the tabs.
          Set the pager adapter and glue it together.
         */
        ViewPager viewPager = root.findViewById(R.id.viewpager);
        // The adapter creates one page per tab from the same scanned list. Page 0 is 2.4 GHz and
        // page 1 is 5 GHz.
        ChannelFragmentPagerAdapter adapter = new ChannelFragmentPagerAdapter(getChildFragmentManager(), wifiList, tabcount);
        viewPager.setAdapter(adapter);

        tabLayout = (TabLayout) root.findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Default look: left tab selected, right tab unselected. The branch below may override it
        // for the connected band.
        setTabBG(R.drawable.tab_left_select, R.drawable.tab_right_unselect);

        TabLayout.Tab tab;
        // With only one tab, getTabAt(1) returns null, so the later null check stops a 5 GHz
        // connection from selecting a missing tab.
        if (connectedBand.equalsIgnoreCase("5 GHz")) {
            bestchannels(wifiList, "5 GHz");
            tab = tabLayout.getTabAt(1);/***tab index =0 for 2.4 GHz and 1 for 5 GHz.***/
            setTabBG(R.drawable.tab_left_unselect, R.drawable.tab_right_select);
        } else {
            bestchannels(wifiList, "2.4 GHz");
            tab = tabLayout.getTabAt(0);/***tab index =0 for 2.4 GHz and 1 for 5 GHz.***/
            if (!is5GgSupported) {
                // With a single tab, the 2.4 GHz tab gets the bordered background instead of the
                // left-half selected shape.
                setTabBG(R.drawable.act_wa_scan_border, R.drawable.tab_right_unselect);
            } else {
                setTabBG(R.drawable.tab_left_select, R.drawable.tab_right_unselect);
            }
        }
        // Selecting before the listener is registered means this first selection does not fire
        // onTabSelected. That is why bestchannels is called directly in the branch above.
        if (tab != null) tab.select();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each tap recomputes the best channels for the tapped band. The right-hand
                // background always shows which band is active.
                tabPosition = tab.getPosition();
                if (tabPosition == 0) {
                    ActWaUtil.analyticsBundle(context, mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_opc_2gtab));
                    bestchannels(wifiList, "2.4 GHz");
                    if (!is5GgSupported) {
                        setTabBG(R.drawable.act_wa_scan_border, R.drawable.tab_right_unselect);
                    } else {
                        setTabBG(R.drawable.tab_left_select, R.drawable.tab_right_unselect);
                    }
                } else if (tabPosition == 1) {
                    ActWaUtil.analyticsBundle(context, mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_opc_5gtab));
                    bestchannels(wifiList, "5 GHz");
                    setTabBG(R.drawable.tab_left_unselect, R.drawable.tab_right_select);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Same handling as onTabSelected, so tapping the current tab again recomputes its
                // result and restores its background.
                tabPosition = tab.getPosition();
                if (tabPosition == 0) {
                    ActWaUtil.analyticsBundle(context, mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_opc_2gtab));
                    bestchannels(wifiList, "2.4 GHz");

                    if (!is5GgSupported) {
                        setTabBG(R.drawable.act_wa_scan_border, R.drawable.tab_right_unselect);
                    } else {
                        setTabBG(R.drawable.tab_left_select, R.drawable.tab_right_unselect);
                    }
                } else if (tabPosition == 1) {
                    ActWaUtil.analyticsBundle(context, mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_opc_5gtab));
                    bestchannels(wifiList, "5 GHz");
                    setTabBG(R.drawable.tab_left_unselect, R.drawable.tab_right_select);
                }
            }
        });

        // The header buttons belong to the activity layout rather than this fragment's view, so
        // they are only looked up while attached.
        if (isAdded()) {
            btnAbout = (ImageView) getActivity().findViewById(R.id.about_button);
            // The about button is hidden once a user name is stored locally.
            if (!ActWaLocalStore.getUserName(context).isEmpty()) {
                btnAbout.setVisibility(View.GONE);
            } else {
                btnAbout.setVisibility(View.VISIBLE);
            }
            btnBack = (ImageView) getActivity().findViewById(R.id.back_button);
            btnBack.setVisibility(View.VISIBLE);
            btnHome = (ImageView) getActivity().findViewById(R.id.home_button);

            btnBack.setOnClickListener(v -> {
                ActWaUtil.analyticsBundle(context, mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_opc_back));
                onBackPressed();
            });

            btnHome.setOnClickListener(v -> {
                ActWaUtil.analyticsBundle(context, mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_opc_home));
                moveToHome();
            });
        }
    }

    public void onBackPressed() {
        // Pops the activity's back stack, which returns to whatever transaction added this
        // fragment with addToBackStack.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Computes the channels with no overlapping networks for bandType and shows them in
     * txtBestChannel. It shows them in green when any exist and a red message when none do. With
     * an empty channel map, for example 5 GHz with no stored channel of 36 or above, the text is
     * left unchanged.
     */
    private void bestchannels(ArrayList<ActWaNetworkInfo> wifiList, String bandType) {
        // The 5 GHz candidate channels come from the local database on every call, and only
        // entries of 36 and above become map keys.
        channel5gList = sqliteDb.get5gChannelNumber();
        StringBuilder bchannels = new StringBuilder();
        noOfAPWith80RSSI.clear();
        finalBestChannel.clear();

        if (bandType.equalsIgnoreCase("2.4 GHz")) {
            // 2.4 GHz candidates are channels 1 to 13, each starting at zero.
            for (int i = 1; i < 14; i++) {
                noOfAPWith80RSSI.put(i, 0);
            }
        } else if (bandType.equalsIgnoreCase("5 GHz")) {
            int i = 0;
            while (i < channel5gList.size()) {
                if (channel5gList.get(i) >= 36) {
                    noOfAPWith80RSSI.put(channel5gList.get(i), 0);
                }
                i++;
            }
        }

        String sNum = null, eNum = null;
        int startChannel, endChannel;

        // Only networks whose band label matches bandType, ignoring case, are counted.
        for (int i = 0; i < wifiList.size(); i++) {
            if (bandType.equalsIgnoreCase(wifiList.get(i).getBandWidth())) {
                // sNum and eNum keep their values across iterations. If the activity lookup is
                // skipped or throws for a network, that network reuses the previous network's
                // channel range.
                if (isAdded()) {
                    try {
                        if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                            sNum = ((ActWaSDKHomeMainActivity) baseActivityContext).getChannelNumber(String.valueOf(wifiList.get(i).getStartFrequency()));
                            eNum = ((ActWaSDKHomeMainActivity) baseActivityContext).getChannelNumber(String.valueOf(wifiList.get(i).getEndFrequency()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Both strings must hold decimal integers, because Integer.parseInt throws on
                // anything else.
                if (sNum != null && eNum != null && !eNum.isEmpty() && !sNum.isEmpty()) {
                    startChannel = Integer.parseInt(sNum);
                    endChannel = Integer.parseInt(eNum);
                    // Every channel from start to end, inclusive, that is a candidate key gets one
                    // more count. For example, a network whose span runs from channel 3 to channel
                    // 7 adds one to channels 3, 4, 5, 6 and 7. The do-while form counts the start
                    // channel even when end is below start.
                    do {
                        if (noOfAPWith80RSSI.size() > 0 && noOfAPWith80RSSI.containsKey(startChannel)) {
                            noOfAPWith80RSSI.put(startChannel, noOfAPWith80RSSI.get(startChannel) + 1);
                        }
                        ++startChannel;
                    } while (startChannel <= endChannel);
                }
            }
        }

        for (Map.Entry<Integer, Integer> entry : noOfAPWith80RSSI.entrySet()) {
            ActWaChannelRatingModel model = new ActWaChannelRatingModel();
            int key = entry.getKey();
            int value = entry.getValue();
            model.setChannelNum(key);
            model.setAccessPoint(value);
            model.setBand(bandType);
            channelModelArrayList.add(model);
            // For 5 GHz, a channel is best when no counted network covers it. No neighbour check
            // is applied.
            if (bandType.equalsIgnoreCase("5 GHz")) {
                if (value == 0) {
                    finalBestChannel.add(key);
                }
            }
        }

        //Comparing for best channel.
        if (noOfAPWith80RSSI.size() > 0) {
            List<Integer> tempList = new ArrayList<>();
            tempList.addAll(noOfAPWith80RSSI.keySet());
            // The scan bounds are the first and last keys in the HashMap's iteration order. The
            // loop skips values that are not keys through the null check.
            int startKey = tempList.get(0);
            int lastKey = tempList.get(tempList.size() - 1);
            int min;

            for (min = startKey; min <= lastKey; min++) {
                // Only applies to 2.4 GHz. Channels outside 1 to 13 count as free neighbours.
                // Example: counts 0,0,0 on channels 1 to 3 and 1 on channel 4. Channel 1
                // qualifies, since channels -1 and 0 are absent and channels 2 and 3 are zero.
                // Channel 2 fails, because channel 4, two channels above it, is occupied.
                if (noOfAPWith80RSSI.get(min) != null && noOfAPWith80RSSI.get(min) == 0 && bandType.equalsIgnoreCase("2.4 GHZ")) {
                    // A 2.4 GHz channel is best only when it and the two channels on each side all
                    // have a count of zero.
                    int count_prev_2 = (noOfAPWith80RSSI.containsKey(min - 2)) ? noOfAPWith80RSSI.get(min - 2) : 0;
                    if (count_prev_2 == 0) {
                        int count_prev = (noOfAPWith80RSSI.containsKey(min - 1)) ? noOfAPWith80RSSI.get(min - 1) : 0;
                        if (count_prev == 0) {
                            int count_last = (noOfAPWith80RSSI.containsKey(min + 1)) ? noOfAPWith80RSSI.get(min + 1) : 0;
                            if (count_last == 0) {
                                int count_last_2 = (noOfAPWith80RSSI.containsKey(min + 2)) ? noOfAPWith80RSSI.get(min + 2) : 0;
                                if (count_last_2 == 0) {
                                    finalBestChannel.add(min);
                                }
                            }
                        }
                    }
                }
            }

            int count = 0;
            if (finalBestChannel.size() > 0) {
                // Beyond ten channels, only the first ten in ascending order are listed. Each
                // keeps its trailing ", " and then "..." is added, for example "36, 40, ..., 72,
                // ...".
                if (finalBestChannel.size() > 10) {
                    Object[] objectArray = finalBestChannel.toArray();
                    for (Object obj : objectArray) {
                        bchannels.append(obj);
                        bchannels.append(", ");
                        count++;
                        if (count == 10) {
                            break;
                        }
                    }
                } else {
                    for (Integer item : finalBestChannel) {
                        bchannels.append(item);
                        bchannels.append(", ");
                    }
                }

                if (finalBestChannel.size() > 10) {
                    bchannels.append("...");
                } else {
                    // Removes the trailing ", " so that channels {1, 13} show as "1, 13". The
                    // outer size check ensures at least one item was appended, so the length stays
                    // at two or more.
                    bchannels.setLength(bchannels.length() - 2);
                }
                txtBestChannel.setText(bchannels.toString());
                txtBestChannel.setTextColor(getResources().getColor(R.color.act_wa_green));
            } else {
                // The no-channel message uses the activity's override when present, otherwise the
                // resource string.
                String strNoChannel = "";

                try {
                    if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                        strNoChannel = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("no_best_channel");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (strNoChannel.isEmpty()) {
                    strNoChannel = context.getResources().getString(R.string.act_wa_no_best_channel);
                }

                txtBestChannel.setText(bchannels.append(strNoChannel).toString());

                txtBestChannel.setTextColor(getResources().getColor(R.color.act_wa_red));
            }
        }
    }

    /**
     * Passes the stored user name to the home fragment and replaces this fragment's container with
     * it. This is not added to the back stack, so back does not return here.
     */
    public void moveToHome() {
        Bundle bundle = new Bundle();
        bundle.putString("username", ActWaLocalStore.getUserName(context));

        Fragment fragment = new ActWaHomeFragment();
        fragment.setArguments(bundle);

        FragmentTransaction transaction = null;

        // getFragmentManager() is null when the fragment is not attached, and then no navigation
        // happens.
        if (getFragmentManager() != null)
            transaction = getFragmentManager().beginTransaction();

        if (transaction != null) {
            // The container id comes from the parent of this fragment's view, so getView() must be
            // non-null, which means the view exists.
            transaction.replace(((ViewGroup) getView().getParent()).getId(), fragment, "ActWaHomeFragment");
            transaction.commit();
        }
    }

    /**
     * Gives the two tab views custom left and right backgrounds. It only does so on API 17 and
     * above, where getPaddingStart and getPaddingEnd exist.
     */
    private void setTabBG(int leftDrawable, int rightDrawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            // Get tab strip
            ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);

            // Get tab views
            View leftTab = tabStrip.getChildAt(0);
            // Null when only one tab exists, in which case just the left tab is restyled.
            View rightTab = tabStrip.getChildAt(1);

            // Get left tab padding
            if (leftTab != null) {
                // Padding is read first because setting a background drawable can replace the
                // view's padding with the drawable's own padding.
                int paddingStartLeft = leftTab.getPaddingStart();
                int paddingTopLeft = leftTab.getPaddingTop();
                int paddingEndLeft = leftTab.getPaddingEnd();
                int paddingBottomLeft = leftTab.getPaddingBottom();

                // Set background drawable
                ViewCompat.setBackground(leftTab, AppCompatResources.getDrawable(leftTab.getContext(), leftDrawable));

                // Restore left tab padding
                ViewCompat.setPaddingRelative(leftTab, paddingStartLeft, paddingTopLeft, paddingEndLeft, paddingBottomLeft);
            }

            // Get right tab padding
            if (rightTab != null) {
                int paddingStartRight = rightTab.getPaddingStart();
                int paddingTopRight = rightTab.getPaddingTop();
                int paddingEndRight = rightTab.getPaddingEnd();
                int paddingBottomRight = rightTab.getPaddingBottom();

                // Set background drawable
                ViewCompat.setBackground(rightTab, AppCompatResources.getDrawable(rightTab.getContext(), rightDrawable));

                // Restore right tab padding
                ViewCompat.setPaddingRelative(rightTab, paddingStartRight, paddingTopRight, paddingEndRight, paddingBottomRight);
            }
        }
    }

    /**
     * Asks for confirmation before opening the router-login screen. Close only dismisses the
     * dialog. Continue replaces this fragment's container with the login fragment and adds the
     * change to the back stack, so back returns here.
     */
    private void alertDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // A null parent is passed because the dialog supplies its own container when setView is
        // called.
        View dialogView = inflater.inflate(R.layout.act_wa_alert, null);
        LinearLayout ll_close = dialogView.findViewById(R.id.ll_close);
        LinearLayout ll_continue = dialogView.findViewById(R.id.ll_continue);
        TextView alertText = dialogView.findViewById(R.id.alert_text);
        String strAlert = "";

        try {
            if ((ActWaSDKHomeMainActivity) baseActivityContext != null) {
                strAlert = ((ActWaSDKHomeMainActivity) baseActivityContext).getStringConstant("redirect_to_router_login");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (strAlert.isEmpty()) {
            strAlert = context.getResources().getString(R.string.act_wa_redirect_to_router_login);
        }

        alertText.setText(strAlert);

        alertDialog.setView(dialogView);

        final AlertDialog alertDialogue = alertDialog.create();
        alertDialogue.show();
        // The window only exists after show(), and the transparent background lets the custom
        // layout's own shape show without the default frame.
        alertDialogue.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ll_close.setOnClickListener(v -> {
            alertDialogue.cancel();
        });
        ll_continue.setOnClickListener(v -> {
            Fragment fragment = new ActWaLoginToRouterFragment();

            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(((ViewGroup) getView().getParent()).getId(), fragment, "findThisFragment")
                    .addToBackStack(null).commit();

            // The dialog is dismissed after the transaction is committed, so it does not stay on
            // top of the login screen.
            alertDialogue.cancel();
        });
    }
}
