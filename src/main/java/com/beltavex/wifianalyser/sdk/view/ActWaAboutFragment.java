/*
 * Shows the SDK's About screen inside the host ActWaSDKHomeMainActivity. onAttach keeps the host
 * activity, and onViewCreated then fills each label with the host's localized string, or with a
 * bundled resource when that string is empty. The version number is read from the package manager.
 * Close and the host's back button pop the back stack, while the host's home button swaps in the
 * home fragment. The screen view is logged to Firebase Analytics when the layout is inflated.
 */
package com.beltavex.wifianalyser.sdk.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.Util.ActWaUtil;
import com.beltavex.wifianalyser.sdk.Util.WifiConstants;
import com.beltavex.wifianalyser.sdk.localDB.ActWaLocalStore;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ActWaAboutFragment extends Fragment {

    private Button btnClose;
    private Context context;
    private ImageView btnBack, btnAbout, btnHome;
    private TextView
            txtAbout,
            txtVersionTitle,
            txtVersionNumber,
            txtCopyRights,
            txtAppName,
            txtActAllRights;

    private View root;
    private Context baseActivityContext;
    private FirebaseAnalytics mFirebaseAnalytics;
    private String backCheck = "";

    /**
     * Logs the screen view (event type 0) before inflating the layout. `root` is kept so that
     * onViewCreated can look up the views in it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics,0,
                context.getResources().getString(R.string.act_wa_ga_sc_hs));

        root = inflater.inflate(R.layout.act_wa_layout_about, container, false);
        return root;
    }

    /**
     * Pops the host's fragment back stack, which returns to whatever screen opened About. It does
     * nothing once the fragment is detached.
     */
    public void onBackPressed() {
        if (getActivity() != null)
            getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clears the shared FROM_HOME flag each time this screen's view is built.
        WifiConstants.FROM_HOME = false;
        txtAbout = (TextView) root.findViewById(R.id.about);
        txtAppName = (TextView) root.findViewById(R.id.appName);
        txtVersionTitle = (TextView) root.findViewById(R.id.versiontxt);
        txtVersionNumber = (TextView) root.findViewById(R.id.versionNumber);
        txtCopyRights = (TextView) root.findViewById(R.id.copyrights);
        txtActAllRights = (TextView) root.findViewById(R.id.act_all_rights);
        btnClose = (Button) root.findViewById(R.id.btnClose);

        // Any exception in this block, such as a failed cast, is printed and skipped. The labels
        // then keep their layout text, and the version and button wiring below still run.
        try {
            ActWaSDKHomeMainActivity activity = (ActWaSDKHomeMainActivity) baseActivityContext;
            if (activity != null) {
                // The about button belongs to the host's header, not to this layout. It is hidden
                // while this screen is shown.
                btnAbout = (ImageView) getActivity().findViewById(R.id.about_button);
                btnAbout.setVisibility(View.GONE);
                String strAbout = activity.getStringConstant("about");
                String strAppName = activity.getStringConstant("act_wi_fi_analyzer");
                String version = activity.getStringConstant("version");
                String copyrightStr = activity.getStringConstant("copyrigt_2021");
                String actAllRights = activity.getStringConstant("act_all_rights_reserved");
                String strClose = activity.getStringConstant("close");

                // Each string from the host falls back to its bundled resource only when it is
                // empty.
                if (strAbout.isEmpty()) {
                    strAbout = context.getResources().getString(R.string.act_wa_about);
                }

                if (strAppName.isEmpty()) {
                    strAppName = context.getResources().getString(R.string.act_wa_act_wi_fi_analyzer);
                }

                if (version.isEmpty()) {
                    version = context.getResources().getString(R.string.act_wa_version);
                }

                if (copyrightStr.isEmpty()) {
                    copyrightStr = context.getResources().getString(R.string.act_wa_copyrigt_2021);
                }

                if (actAllRights.isEmpty()) {
                    actAllRights = context.getResources().getString(R.string.act_wa_act_all_rights_reserved);
                }

                if (strClose.isEmpty()) {
                    strClose = context.getResources().getString(R.string.act_wa_close);
                }

                txtAbout.setText(strAbout);
                txtAppName.setText(strAppName);
                txtVersionTitle.setText(version);
                txtCopyRights.setText(copyrightStr);
                txtActAllRights.setText(actAllRights);
                btnClose.setText(strClose);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stays "" when the package lookup fails, so the version label is then blank.
        String versionName = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        txtVersionNumber.setText(versionName);
        // The header buttons are looked up through getActivity(), so this only runs while the
        // fragment is attached.
        if (isAdded()) {
            btnBack = (ImageView) getActivity().findViewById(R.id.back_button);
            btnBack.setVisibility(View.VISIBLE);
            btnHome = (ImageView) getActivity().findViewById(R.id.home_button);

            btnClose.setOnClickListener(v -> onBackPressed());

            btnBack.setOnClickListener(v -> onBackPressed());

            btnHome.setOnClickListener(v -> moveToHome());
        }
    }

    /**
     * Runs before onCreateView and onViewCreated, so baseActivityContext is set by the time the
     * labels are localized.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        baseActivityContext = (ActWaSDKHomeMainActivity) getActivity();
    }

    /**
     * Replaces this screen's container, found as the parent of its view, with the home fragment
     * and passes it the stored user name. The transaction is not added to the back stack, so back
     * does not return here.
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
}
