/*
 * Drives the diagnostics screen. Depending on the "show" argument it displays the diagnostic
 * choices together with a FAQ card, or the FAQ card alone. Labels come from
 * ActWaSDKHomeMainActivity constants with string-resource fallbacks. Each choice logs an event and
 * replaces this fragment's container with another diagnostic fragment on the back stack. The FAQ
 * list is requested through ActWifiManager with this fragment as the FetchFaqList callback, which
 * toggles between a loading panel, the list and a retry area. Tapping a FAQ item opens
 * FaqAnsweredListActivity with that item's title and description.
 */
package com.beltavex.wifianalyser.sdk.view.diagnosticfragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.wifianalyser.sdk.ActWifiManager;
import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.Util.ActWaUtil;
import com.beltavex.wifianalyser.sdk.model.wifianswered.FetchFaqList;
import com.beltavex.wifianalyser.sdk.model.wifianswered.ItemClickListener;
import com.beltavex.wifianalyser.sdk.model.wifianswered.WifiAnsweredDataModel;
import com.beltavex.wifianalyser.sdk.view.ActWaSDKHomeMainActivity;
import com.beltavex.wifianalyser.sdk.view.adapter.FaqListAdapter;
import com.beltavex.wifianalyser.sdk.view.faqlistactivity.FaqAnsweredListActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import lal.adhish.gifprogressbar.GifView;

public class ActWaNewDiagnosticsFragment extends Fragment implements FetchFaqList, ItemClickListener<WifiAnsweredDataModel> {
    /**
     * The main card holds the diagnostic choices and is hidden unless the "show" argument is
     * "diagnose"; the FAQ card is always visible.
     */
    CardView main_card, faq_card;
    private View view;

    private ImageView btnBack, btnHome, btnAbout;
    TextView trouble_text, internet_connection_text, wi_check_text, routine_check_text, tv_unable_to_fetch_faq;

    private FirebaseAnalytics mFirebaseAnalytics;
    private Context context;
    private GifView pGif;
    TextView faq_title;
    private LinearLayout ll_no_internet;
    private RelativeLayout layout_loading;
    private FaqListAdapter faqListAdapter;
    private RecyclerView recyclerView;
    /**
     * Label texts start empty and are replaced in onCreateView by activity constants or, when
     * those are empty, by string resources.
     */
    String diagnose_trouble = "", diagnose_unable_to_connect = "", diagnose_connection_unstable = "", diagnose_connection_stable = "", faq_junction = "", unable_to_fetch_faq = "";

    public ActWaNewDiagnosticsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is cached so click handlers can later resolve analytics event names through
        // context.getResources().
        context = getActivity();
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // Screen-level event logged each time the view is created, with type 0, while the click
        // handlers below pass 1.
        ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 0, context.getResources().getString(R.string.act_wa_ga_sc_diagnose));
        View view = inflater.inflate(R.layout.fragment_act_wa_new_diagnostics, container, false);
        ((ActWaSDKHomeMainActivity) getActivity()).showHeader();

        LinearLayout internet_connection = view.findViewById(R.id.internet_connection);
        pGif = view.findViewById(R.id.act_graph_progressBar);
        layout_loading = view.findViewById(R.id.loadingPanelgraph);
        // The loader image is set only when the progress view exists in the inflated layout.
        if (pGif != null) {
            pGif.setImageResource(R.drawable.act_wa_rev_loader);
        }


        tv_unable_to_fetch_faq = view.findViewById(R.id.tv_unable_to_fetch_faq);
        ll_no_internet = view.findViewById(R.id.ll_no_internet);
        // The retry area starts hidden; callFaqList and the fetch callbacks switch it on and off.
        ll_no_internet.setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayout wifi_check = view.findViewById(R.id.wifi_check);
        LinearLayout routine_check = view.findViewById(R.id.routine_check);
        main_card = view.findViewById(R.id.main_card);
        faq_card = view.findViewById(R.id.faq_card);
        // The back and home buttons belong to the activity's header, not this fragment's view.
        // Each setOnClickListener below therefore replaces whatever listener the activity or an
        // earlier fragment put on them.
        btnBack = getActivity().findViewById(R.id.back_button);
        btnHome = getActivity().findViewById(R.id.home_button);
        trouble_text = view.findViewById(R.id.trouble_text);
        internet_connection_text = view.findViewById(R.id.internet_connection_text);
        wi_check_text = view.findViewById(R.id.wi_check_text);
        routine_check_text = view.findViewById(R.id.routine_check_text);
        faq_title = view.findViewById(R.id.faq_title);
        // The arguments must be present and contain "show". Any value other than "diagnose",
        // matched case-insensitively, hides the main card; for example, "faq" leaves only the FAQ
        // card.
        if (getArguments().getString("show").equalsIgnoreCase("diagnose")) {
            main_card.setVisibility(View.VISIBLE);
            faq_card.setVisibility(View.VISIBLE);
        } else {
            main_card.setVisibility(View.GONE);
            faq_card.setVisibility(View.VISIBLE);
        }

        // requireContext() is cast to the host activity, so this fragment only works inside
        // ActWaSDKHomeMainActivity.
        diagnose_trouble = ((ActWaSDKHomeMainActivity) requireContext()).getStringConstant("diagnose_trouble");
        diagnose_unable_to_connect = ((ActWaSDKHomeMainActivity) requireContext()).getStringConstant("diagnose_unable_to_connect");
        diagnose_connection_unstable = ((ActWaSDKHomeMainActivity) requireContext()).getStringConstant("diagnose_connection_unstable");
        diagnose_connection_stable = ((ActWaSDKHomeMainActivity) requireContext()).getStringConstant("diagnose_connection_stable");
        faq_junction = ((ActWaSDKHomeMainActivity) requireContext()).getStringConstant("faq_junction");
        unable_to_fetch_faq = ((ActWaSDKHomeMainActivity) requireContext()).getStringConstant("unable_to_fetch_faq");


        if (diagnose_trouble.isEmpty()) {
            diagnose_trouble = requireContext().getResources().getString(R.string.trouble);
        }

        if (diagnose_unable_to_connect.isEmpty()) diagnose_unable_to_connect = requireContext().getResources().getString(R.string.unable_connect_internet);

        if (diagnose_connection_unstable.isEmpty())
            diagnose_connection_unstable = requireContext().getResources().getString(R.string.connecting_issues);

        if(diagnose_connection_stable.isEmpty()) diagnose_connection_stable = requireContext().getResources().getString(R.string.everything_fine);

        if (faq_junction.isEmpty()) faq_junction = requireContext().getResources().getString(R.string.faq_junction);
        if(unable_to_fetch_faq.isEmpty()) unable_to_fetch_faq = requireContext().getResources().getString(R.string.unable_to_fetch_faq);

        trouble_text.setText(diagnose_trouble);
        internet_connection_text.setText(diagnose_unable_to_connect);
        wi_check_text.setText(diagnose_connection_unstable);
        routine_check_text.setText(diagnose_connection_stable);
        faq_title.setText(faq_junction);
        tv_unable_to_fetch_faq.setText(unable_to_fetch_faq);

        // The unable-to-connect choice opens CheckInternetConnectionFragment. The other two
        // choices both open ReachServerFragment and differ only in the event they log.
        internet_connection.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_da_dw_unable_connect_internet));
            navigateToInternetLine();
        });

        wifi_check.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_da_dw_connecting_issues));
            navigateToReachServer();

        });

        routine_check.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_da_dw_everything_fine));
            navigateToReachServer();

        });

        // Back and home behave the same, since both pop the back stack; only the logged event name
        // differs.
        btnBack.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_da_dw_back));
            onBackPressed();

        });
        btnHome.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_da_dw_home));
            onBackPressed();

        });
        // The fetch starts only after all views are bound, because its callbacks toggle the
        // loading panel, the list and the retry area.
        callFaqList();
        // Tapping the retry area repeats the whole fetch, including showing the loader again.
        ll_no_internet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callFaqList();
            }
        });
        return view;
    }

    /**
     * Shows only the loader, then asks a new ActWifiManager for the FAQ list. The result arrives
     * through onFetchFaqData or onError.
     */
    private void callFaqList() {
        layout_loading.setVisibility(View.VISIBLE);
        ll_no_internet.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        ActWifiManager actWifiManager = new ActWifiManager(requireContext());
        actWifiManager.getFaqList(this);

    }


    /**
     * Replaces whatever container holds this fragment's view with the new fragment.
     * addToBackStack(null) lets popBackStack return here. getView() must be non-null, which holds
     * while the click handlers that call these methods can fire.
     */
    private void navigateToWifiChecked() {
        Fragment fragment = new WifiCheckedFragment();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(((ViewGroup) getView().getParent()).getId(), fragment, "findThisFragment").addToBackStack(null).commit();
    }

    private void navigateToInternetLine() {
        Fragment fragment = new CheckInternetConnectionFragment();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(((ViewGroup) getView().getParent()).getId(), fragment, "findThisFragment").addToBackStack(null).commit();
    }

    private void navigateToReachServer() {
        Fragment fragment = new ReachServerFragment();
        Bundle args = new Bundle();
        // fromP is set to 1 for ReachServerFragment on both paths that open it from this screen.
        args.putInt("fromP", 1);
        fragment.setArguments(args);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(((ViewGroup) getView().getParent()).getId(), fragment, "findThisFragment").addToBackStack(null).commit();

    }

    /**
     * On failure the loader is hidden and the retry area is shown.
     */
    @Override
    public void onError(String error) {
        layout_loading.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        ll_no_internet.setVisibility(View.VISIBLE);
    }

    /**
     * A null or empty list is handled like an error and shows the retry area. A non-empty list
     * gets a new adapter, with this fragment as the item click listener.
     */
    @Override
    public void onFetchFaqData(List<WifiAnsweredDataModel> wifiAnsweredDataModels) {
        layout_loading.setVisibility(View.GONE);
        if (wifiAnsweredDataModels != null && wifiAnsweredDataModels.size() > 0) {
            faqListAdapter = new FaqListAdapter(wifiAnsweredDataModels, requireContext(), this);
            recyclerView.setAdapter(faqListAdapter);
            ll_no_internet.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            ll_no_internet.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

    }

    /**
     * Logs the FAQ event, then starts FaqAnsweredListActivity with the tapped item's title and
     * description as "title" and "description" extras.
     */
    @Override
    public void onItemClick(WifiAnsweredDataModel wifiAnsweredDataModel) {
        ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_da_dw_faq));
        Intent intent = new Intent(requireContext(), FaqAnsweredListActivity.class);
        intent.putExtra("title", wifiAnsweredDataModel.getTitle());
        intent.putExtra("description", wifiAnsweredDataModel.getDescription());
        startActivity(intent);
    }


    /**
     * The isAdded() check keeps getActivity() non-null. popBackStack removes the most recent
     * back-stack transaction, which is the one that added this screen when it was opened through
     * addToBackStack.
     */
    public void onBackPressed() {
        if (isAdded()) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
