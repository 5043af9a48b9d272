/*
 * Shows the first diagnostic step. It sets a title and a description from string constants that
 * the host activity provides, and falls back to resource strings when a constant is empty. Fixed
 * words in the description are coloured red. Next opens ReachServerFragment on the back stack.
 * Cancel and the activity's back button pop the back stack, and the activity's home button swaps
 * the container to the home fragment without a back-stack entry. Every handler reports to
 * ActWaUtil.analyticsBundle before it acts. The host must be an ActWaSDKHomeMainActivity whose
 * layout holds back_button and home_button.
 */
package com.beltavex.wifianalyser.sdk.view.diagnosticfragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.Util.ActWaUtil;
import com.beltavex.wifianalyser.sdk.view.ActWaHomeFragment;
import com.beltavex.wifianalyser.sdk.view.ActWaSDKHomeMainActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

public class CheckInternetConnectionFragment extends Fragment {

    /**
     * Set in onCreateView and read later by the click handlers to look up their analytics strings.
     */
    private Context context;
    private FirebaseAnalytics mFirebaseAnalytics;

    private ImageView btnBack;
    private ImageView btnHome;
    private ImageView btnAbout;
    TextView first_step_title;
    TextView plugged_in;
    String diagnose_check_line ="";
    String diagnose_check_line_description ="";


    public CheckInternetConnectionFragment() {
        super();// empty constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // The screen-open event passes 0 here, while every button handler below passes 1.
        ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics,0,context.getResources().getString(R.string.act_wa_ga_sc_checkinternet));

        View rootView = inflater.inflate(R.layout.fragment_check_internet_connection,
                container, false);

        Button btnLogin = (Button) rootView.findViewById(R.id.next_btn);
        first_step_title = rootView.findViewById(R.id.first_step_title);
        plugged_in = rootView.findViewById(R.id.plugged_in);
        Button btn_cancel = (Button) rootView.findViewById(R.id.btn_cancel);
        // These two buttons belong to the activity's layout, not this fragment's view. A view
        // keeps only one click listener, so the listeners set below replace whatever another
        // screen set on the same buttons.
        btnBack = (ImageView) getActivity().findViewById(R.id.back_button);
        btnHome = (ImageView) getActivity().findViewById(R.id.home_button);
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        diagnose_check_line = ((ActWaSDKHomeMainActivity) requireContext()).getStringConstant("diagnose_check_line");
        diagnose_check_line_description = ((ActWaSDKHomeMainActivity) requireContext()).getStringConstant("diagnose_check_line_description");

        // Each text is chosen on its own, so a provided title can appear with the fallback
        // description, or the other way round.
        if(diagnose_check_line.isEmpty()){
            diagnose_check_line = requireContext().getResources().getString(R.string.first_step);
        }
        if(diagnose_check_line_description.isEmpty()){
            diagnose_check_line_description = requireContext().getResources().getString(R.string.plugged_property);
        }
        first_step_title.setText(diagnose_check_line);

        SpannableString ss = new SpannableString(diagnose_check_line_description);
        // The match is case-sensitive, so "next" or "NEXT" stays uncoloured.
        String[] wordsToHighlight = new String[]{"Next", "diagnosing", "Cancel", "Home"};

        for (String word : wordsToHighlight) {
            // indexOf finds only the first occurrence. In "Tap Next, then Next again", only the
            // first "Next" turns red, and a word that is absent is skipped.
            int startIndex = ss.toString().indexOf(word);
            if (startIndex != -1) {
                int endIndex = startIndex + word.length();
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
                ss.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        plugged_in.setText(ss);
        btnLogin.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1,context.getResources().getString(R.string.act_wa_ga_ci_nextbtn));
            navigateToReachServer();
        });

        btn_cancel.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1,context.getResources().getString(R.string.act_wa_ga_ci_cancelbtn));
            // Cancel pops the back stack, while the activity's back button below does the same
            // through onBackPressed, which first checks isAdded.
            getFragmentManager().popBackStack();
        });

        btnBack.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1,context.getResources().getString(R.string.act_wa_ga_ci_back));
            onBackPressed();
        });

        btnHome.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1,context.getResources().getString(R.string.act_wa_ga_ci_home));
            moveToHome();
        });

        return rootView;
    }

    private void navigateToReachServer() {
        ReachServerFragment fragment = new ReachServerFragment();
        Bundle bundle =new Bundle();
        bundle.putInt("fromP",0);
        fragment.setArguments(bundle);

        // The fragment replaces whatever fills the parent container of its own view, so getView()
        // must be non-null. Because the transaction is added to the back stack, going back from
        // ReachServerFragment returns to this screen.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(((ViewGroup) getView().getParent()).getId(), fragment, "findThisFragment")
                .addToBackStack(null)
                .commit();
    }

    public void onBackPressed() {
        // When the fragment is not attached, getActivity() would be null, so nothing is popped.
        if (isAdded()) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.popBackStack();
        }
    }

    /**
     * The replace is not added to the back stack, so back cannot return to this screen from home,
     * and earlier entries stay on the stack.
     */
    public void moveToHome() {
        Fragment fragment = new ActWaHomeFragment();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(((ViewGroup) getView().getParent()).getId(), fragment, "ActWaHomeFragment");
        fragmentTransaction.commit();
    }
}
