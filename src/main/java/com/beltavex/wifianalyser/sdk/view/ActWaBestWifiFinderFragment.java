/*
 * Runs a five-page swipeable guide for finding the best Wi-Fi spot, with one drawable per page. A
 * ViewPager shows the pages; its page listener sets the step text and the "n/5" counter, and swaps
 * the starting footer for the ending footer on the last page. Next advances a page, and back steps
 * back a page or leaves the screen from the first page. Skip or Finish opens
 * ActWaBestWifiSpotLocationFragment on the back stack. Two "do not show again" checkboxes mirror
 * each other and save their state to the "MyPref" preferences.
 */
package com.beltavex.wifianalyser.sdk.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.Util.ActWaUtil;
import com.beltavex.wifianalyser.sdk.Util.WifiConstants;
import com.beltavex.wifianalyser.sdk.localDB.ActWaLocalStore;
import com.beltavex.wifianalyser.sdk.view.adapter.BestWifiSpotFinderViewPagerAdapter;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class ActWaBestWifiFinderFragment extends Fragment implements View.OnClickListener {

    /**
     * Localized labels start as "" so that an empty value from the host can fall back to bundled
     * resources.
     */
    private String strDontShow = "", strNext = "", strSkip = "", username = "";
    private CheckBox checkBox, checkBox2;
    private ViewPager screenPager;
    private LinearLayout btnNext, btnSkip, llStartingLayout, llEndingLayout, btnFinish;
    /**
     * Index of the current pager page. It is refreshed from the pager before each use and kept as
     * a field across view rebuilds of this instance.
     */
    private int position = 0;
    private Context context;
    private TextView txtSkip, checkboxTxt, txtPageNum, txtInstruction, txtSpotFinder, checkboxTxt2;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private ImageView btnBack,btnHome,btnAbout;
    private View view;
    /**
     * One drawable per guide page. Its size (5) sets the page count, the last-page index 4 and the
     * counter's denominator.
     */
    private List<Integer> introImageList;
    private BestWifiSpotFinderViewPagerAdapter bestWifiSpotFinderViewPagerAdapter;
    private String strStepOne = "", strStepTwo = "", strStepThree = "",
            strStepFour = "", strStepFive = "", strTitle = "";
    private Context baseActivityContext;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics,0,
                context.getResources().getString(R.string.act_wa_ga_sc_bestwififinder));

        // The host must be ActWaSDKHomeMainActivity; its shared header is shown for this screen.
        ActWaSDKHomeMainActivity rootActivity = (ActWaSDKHomeMainActivity) getActivity();
        rootActivity.showHeader();
        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.act_wa_best_spot_finder_steps, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clears the shared TO_DIAGNOSTICS flag each time this view is built.
        WifiConstants.TO_DIAGNOSTICS = false;
        if (isAdded()) {
            btnBack = (ImageView) getActivity().findViewById(R.id.back_button);
            btnHome = (ImageView) getActivity().findViewById(R.id.home_button);
            btnAbout = (ImageView) getActivity().findViewById(R.id.about_button);
            btnNext = (LinearLayout) view.findViewById(R.id.ll_next);
            btnSkip = (LinearLayout) view.findViewById(R.id.ll_skip);
            txtSkip = (TextView) view.findViewById(R.id.btn_skip);
            checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            checkboxTxt = (TextView) view.findViewById(R.id.checkboxtext);
            llStartingLayout = (LinearLayout) view.findViewById(R.id.starting_layout);
            llEndingLayout = (LinearLayout) view.findViewById(R.id.ending_layout);
            txtPageNum = (TextView) view.findViewById(R.id.txt_page_number);
            txtInstruction = (TextView) view.findViewById(R.id.txt_instructions);
            txtSpotFinder = (TextView) view.findViewById(R.id.txt_best_spot);
            checkBox2 = (CheckBox) view.findViewById(R.id.checkBox2);
            btnFinish = (LinearLayout) view.findViewById(R.id.ll_finish);
            checkboxTxt2 = (TextView) view.findViewById(R.id.checkboxtext2);

            if (getArguments() != null && getArguments().getString("username") != null)
                username = getArguments().getString("username");

            // The host's about button is hidden when a non-empty user name argument was passed,
            // and shown otherwise.
            if (!username.isEmpty())
                btnAbout.setVisibility(View.GONE);
            else
                btnAbout.setVisibility(View.VISIBLE);

            btnBack.setVisibility(View.VISIBLE);

            introImageList = new ArrayList<>();
            introImageList.add(R.drawable.spot_one);
            introImageList.add(R.drawable.spot_two);
            introImageList.add(R.drawable.spot_three);
            introImageList.add(R.drawable.spot_four);
            introImageList.add(R.drawable.spot_five);

            screenPager = (ViewPager) view.findViewById(R.id.screen_viewpager);
            bestWifiSpotFinderViewPagerAdapter = new BestWifiSpotFinderViewPagerAdapter(context, introImageList);
            screenPager.setAdapter(bestWifiSpotFinderViewPagerAdapter);

            // Back on the header steps the pager back one page. On page 0 it leaves the screen
            // instead, matching onBackPressed.
            btnBack.setOnClickListener(v -> {
                ActWaUtil.analyticsBundle(context, mFirebaseAnalytics, 1,
                        context.getResources().getString(R.string.act_wa_ga_bwsf_back));
                position = screenPager.getCurrentItem();
                if (position == 0)
                    onBackPressed();
                else
                    screenPager.setCurrentItem(position - 1);
            });

            btnHome.setOnClickListener(v -> {
                ActWaUtil.analyticsBundle(context, mFirebaseAnalytics, 1,
                        context.getResources().getString(R.string.act_wa_ga_bwsf_home));
                moveToHome();
            });

            // When the view is first built, position is 0, so this fires only if position still
            // holds the last index from an earlier view of this same instance.
            if (position == introImageList.size() - 1) {
                loadLastScreen();
            }
        }

        // A failed cast or lookup is printed and leaves the strings empty, and each empty string
        // is then filled from resources below.
        try {
            ActWaSDKHomeMainActivity activity = (ActWaSDKHomeMainActivity) baseActivityContext;
            if (activity != null) {
                strDontShow = activity.getStringConstant("act_wa_do_not_show_again");
                strNext = activity.getStringConstant("next");
                strTitle = activity.getStringConstant("act_wa_best_wi_fi_spot_finder");
                strSkip = activity.getStringConstant("act_wa_skip");
                strStepOne = activity.getStringConstant(
                        "act_wa_follow_the_steps_one");
                strStepTwo = activity.getStringConstant(
                        "act_wa_follow_the_steps_two");
                strStepThree = activity.getStringConstant(
                        "act_wa_follow_the_steps_three");
                strStepFour = activity.getStringConstant(
                        "act_wa_follow_the_steps_four");
                strStepFive = activity.getStringConstant(
                        "act_wa_follow_the_steps_five");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (strStepOne.isEmpty()) {
            strStepOne = context.getResources().getString(R.string.act_wa_follow_the_steps_one);
        }

        if (strStepTwo.isEmpty()) {
            strStepTwo = context.getResources().getString(R.string.act_wa_follow_the_steps_two);
        }

        if (strStepThree.isEmpty()) {
            strStepThree = context.getResources().getString(R.string.act_wa_follow_the_steps_three);
        }

        if (strStepFour.isEmpty()) {
            strStepFour = context.getResources().getString(R.string.act_wa_follow_the_steps_four);
        }

        if (strStepFive.isEmpty()) {
            strStepFive = context.getResources().getString(R.string.act_wa_follow_the_steps_five);
        }

        if (strDontShow.isEmpty()) {
            strDontShow = context.getResources().getString(R.string.act_wa_do_not_show_again);
        }

        if (strNext.isEmpty()) {
            strNext = context.getResources().getString(R.string.act_wa_next);
        }

        if (strSkip.isEmpty()) {
            strSkip = context.getResources().getString(R.string.act_wa_skip);
        }

        if (strNext.isEmpty()) {
            strNext = context.getResources().getString(R.string.act_wa_next);
        }

        if (strTitle.isEmpty()) {
            strTitle = context.getResources().getString(R.string.act_wa_best_wi_fi_spot_finder);
        }

        txtInstruction.setText(strStepOne);

        // Selecting page i sets step i's text and shows the title only on page 0. For example, i =
        // 2 shows step three, the footer stays on the starting layout, and the counter reads
        // "3/5".
        screenPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    txtInstruction.setText(strStepOne);
                    txtSpotFinder.setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    txtInstruction.setText(strStepTwo);
                    txtSpotFinder.setVisibility(View.GONE);
                } else if (i == 2) {
                    txtInstruction.setText(strStepThree);
                    txtSpotFinder.setVisibility(View.GONE);
                } else if (i == 3) {
                    txtInstruction.setText(strStepFour);
                    txtSpotFinder.setVisibility(View.GONE);
                } else if (i == 4) {
                    txtInstruction.setText(strStepFive);
                    txtSpotFinder.setVisibility(View.GONE);
                }

                if (i == introImageList.size() - 1) {
                    loadLastScreen();
                } else {
                    loadFirstScreens();
                }

                txtPageNum.setText((i + 1) + "/" + introImageList.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        checkboxTxt.setText(strDontShow);
        txtSpotFinder.setText(strTitle);
        // This local TextView shadows the LinearLayout field. Both it and its row get the same
        // click handler, and onClick accepts either id as Next.
        TextView btnNext = (TextView) view.findViewById(R.id.btn_next);
        btnNext.setText(strNext);
        txtSkip.setText(strSkip);
        btnNext.setOnClickListener(this);
        this.btnNext.setOnClickListener(this);
        this.btnSkip.setOnClickListener(this);

        // Wires the first checkbox now. The second is wired when the last page is first shown.
        storeLocal(checkBox);
    }

    /**
     * Next (text or row) advances the pager. Skip and Finish both leave for the spot-location
     * screen.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next || v.getId() == R.id.ll_next) {
            openIntro();
        }

        if (v.getId() == R.id.ll_skip || v.getId() == R.id.ll_finish) {
            navigateNext();
        }
    }

    /**
     * The analytics event for skip is logged for Finish as well. The transaction is added to the
     * back stack, so back returns to this guide.
     */
    private void navigateNext() {
        ActWaUtil.analyticsBundle(context, mFirebaseAnalytics, 1,
                context.getResources().getString(R.string.act_wa_ga_bwsf_skipbtn));
        ActWaBestWifiSpotLocationFragment bestWifiSpotLocationFragment = new ActWaBestWifiSpotLocationFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(((ViewGroup) getView().getParent()).getId(), bestWifiSpotLocationFragment, "findThisFragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Also reached through the system back callback registered in onAttach.
     */
    public void onBackPressed() {
        position = screenPager.getCurrentItem();
        if (position == 0) {
            if (getActivity() != null)
                getActivity().getSupportFragmentManager().popBackStack();
        } else {
            screenPager.setCurrentItem(position - 1);
        }
    }

    /**
     * The pager's current item is always below the page count, so this advances one page. For
     * example, Next on index 3 moves to 4, which equals size - 1, so the last-page footer is
     * loaded here as well as by the page listener.
     */
    private void openIntro() {
        ActWaUtil.analyticsBundle(context, mFirebaseAnalytics, 1,
                context.getResources().getString(R.string.act_wa_ga_bwsf_nextbtn));
        position = screenPager.getCurrentItem();
        if (position < introImageList.size()) {
            llEndingLayout.setVisibility(View.GONE);
            llStartingLayout.setVisibility(View.VISIBLE);
            position = position + 1;
            screenPager.setCurrentItem(position);
        }

        if (position == introImageList.size() - 1) {
            loadLastScreen();
        }
    }

    /**
     * Swaps in the ending footer with Finish and its own checkbox. A checked first box is copied
     * to the second, but not the other way round.
     */
    private void loadLastScreen() {
        llEndingLayout.setVisibility(View.VISIBLE);
        llStartingLayout.setVisibility(View.GONE);

        btnFinish.setOnClickListener(this);

        storeLocal(checkBox2);

        if (checkBox.isChecked()) {
            checkBox2.setChecked(true);
        }

        checkboxTxt2.setText(strDontShow);
    }

    // Shows the starting layout and hides the ending one
    private void loadFirstScreens() {
        llEndingLayout.setVisibility(View.GONE);
        llStartingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Each box passed in gets a click listener that sets both boxes to its new state and writes it
     * synchronously as "showMeAgain". The shared editor is re-created on each call.
     */
    private void storeLocal(CheckBox checkBox) {
        editor = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
        checkBox.setOnClickListener(view -> {
            ActWaUtil.analyticsBundle(context, mFirebaseAnalytics, 1,
                    context.getResources().getString(R.string.act_wa_ga_bwsf_radiobtn));
            if (checkBox.isChecked()) {
                this.checkBox.setChecked(true);
                checkBox2.setChecked(true);
                editor.putBoolean("showMeAgain", true);
                editor.commit();
            } else {
                this.checkBox.setChecked(false);
                checkBox2.setChecked(false);
                editor.putBoolean("showMeAgain", false);
                editor.commit();
            }
        });
    }

    /**
     * Same as the About screen: it replaces the container with the home fragment without adding to
     * the back stack, so back cannot return to this guide.
     */
    public void moveToHome() {
        Bundle bundle = new Bundle();
        bundle.putString("username", ActWaLocalStore.getUserName(context));
        ActWaHomeFragment fragment = new ActWaHomeFragment();
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(((ViewGroup) getView().getParent()).getId(), fragment, "ActWaHomeFragment");
        transaction.commit();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        baseActivityContext = (ActWaSDKHomeMainActivity) getActivity();
        // The callback is tied to this fragment's lifecycle. System back reaches onBackPressed
        // only while the fragment is at least started, and the callback is removed when the
        // fragment is destroyed.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                ActWaBestWifiFinderFragment.this.onBackPressed();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }
}
