/*
 * Shows parentAccount followed by the other accounts in a vertical RecyclerView, with an add
 * button whose listener receives the MaxChild preference value. setupViews starts a background
 * AccountLoadTask and sends an account-list request through ProspectService. The WS_GET_ACCOUNT
 * reply becomes accounts, with parentAccount inserted first, and is handed to the adapter. A
 * successful WS_REMOVE_ACCOUNT reply triggers a fresh list request. finishWithBroadcast notifies
 * other screens by broadcast before closing with RESULT_OK.
 */
package com.beltavex.mobile.apps;

import android.content.Intent;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.widget.Button;
import android.widget.LinearLayout;

import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.model.UserDetails;
import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.utility.AppUtils;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.utility.PreferenceStore;
import com.beltavex.mobile.apps.webaccess.ProspectService;
import com.beltavex.mobile.apps.webaccess.WebServiceType;

import java.util.ArrayList;

public class ManageAccountActivity extends BaseActivity {

    public AccountListAdapter accountAdapter;
    public Button addButton;
    public RecyclerView accountList;
    public ArrayList accountsCache = new ArrayList();
    public UserDetails parentAccount;
    /**
     * Replaced on every WS_GET_ACCOUNT reply, after which parentAccount is inserted at index 0.
     */
    public ArrayList accounts = new ArrayList();


    @Override
    public void setupViews() {
        contentView=inflater.inflate(R.layout.manage_account, null);
        contentContainer.addView(contentView);
        // -1 is MATCH_PARENT, for both width and height.
        contentView.setLayoutParams(new androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams(-1, -1));
        activityContext=ManageAccountActivity.this;
        Analytics.trackScreen("ManageAccountScreen");
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if(h()!=null) {
            h().b(true);
            h().a(true);
            h().a(R.drawable.back_button);
        }
        // Both requests start before the adapter is created below; showAccounts handles a reply
        // that arrives early by checking accountAdapter for null.
        loadAccounts();
        removeAccount(selectedAccountId);
        toolbar.setNavigationOnClickListener(new AccountBackListener(ManageAccountActivity.this));
        SpannableString s = new SpannableString("Manage Accounts");
        s.setSpan(new TypefaceSpan("sans-serif"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        h().a(s);

        // Reads MaxChild from the loginCredentials preference group, converts it with
        // AppUtils.toInt and passes it to the add button's listener.
        int maxChild=AppUtils.toInt(PreferenceStore.getValue("loginCredentials", "MaxChild"));
        addButton = (Button) contentView.findViewById(R.id.fab);
        accountList = (RecyclerView) contentView.findViewById(R.id.childAccRecyclerView);
        // The adapter starts on the current accounts list; later lists reach it through
        // setAccounts in showAccounts.
        accountAdapter = new AccountListAdapter(ManageAccountActivity.this, activityContext, accounts);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activityContext, LinearLayoutManager.VERTICAL, false);
        accountList.setLayoutManager(layoutManager);
        addButton.setTextSize(valueTextSize);
        addButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        LinearLayout.LayoutParams rcParams = (LinearLayout.LayoutParams) accountList.getLayoutParams();
        rcParams.setMargins(defaultSpacing, defaultSpacing, defaultSpacing, defaultSpacing);
        accountList.setAdapter(accountAdapter);
        addButton.setOnClickListener(new AddAccountClickListener(this, maxChild));
    }
    private void loadAccounts() {
        new Thread(new AccountLoadTask(ManageAccountActivity.this)).start();
    }
    /**
     * Sends the account-list request (getAccountList) for userId and sessionId; the memberId
     * argument is not passed to it.
     */
    public void removeAccount(String memberId) {
        NetworkChecker nc=new NetworkChecker();
        if(nc.isConnected(activityContext)) {
            ProspectService ps=new ProspectService();
            // This activity is the callback, so the reply arrives in onServiceResponse.
            ps.getAccountList(ManageAccountActivity.this, userId, sessionId, ManageAccountActivity.this);
        } else {
            alertDialogHelper.showNoNetwork(true);
        }
    }
    @Override
    public void onServiceError(WebServiceType type) {
        dismissProgress();
    }

    @Override
    public void onServiceResponse(ServiceResponse response, WebServiceType type) {
        switch (type) {
            case WS_GET_ACCOUNT:
                dismissLoader();
                // On a 200 reply without error, accounts takes the response data; with hasError it
                // becomes an empty list.
                if (response != null && response.statusCode == 200) {
                    if(!response.hasError) {
                        accounts = (ArrayList) response.data;
                    } else {
                        accounts = new ArrayList();
                    }
                } else {
                    if (response != null) {
                        alertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                    }
                }
                // Guards against null response data so that the insert below cannot throw.
                if(accounts==null) {
                    accounts = new ArrayList();
                }
                // parentAccount goes first, so the displayed list has at least one entry even when
                // the server returns none.
                accounts.add(0, parentAccount);
                showAccounts(accounts);
                break;
            case WS_REMOVE_ACCOUNT:
                dismissLoader();
                if (response != null && response.statusCode == 200) {
                    if(!response.hasError) {
                        // After a successful removal the list is requested again through
                        // removeAccount, and the WS_GET_ACCOUNT reply rebuilds it.
                        removeAccount(selectedAccountId);
                        accountAdapter.e();
                    } else {
                        alertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                    }
                } else {
                    if (response != null) {
                        alertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                    }
                }
                break;
        }
    }
    @Override
    public void finishWithBroadcast() {
        // The first action matches the receiver that DateTimePickerActivity registers; both
        // broadcasts go out before setResult and finish.
        Intent contentIntent=new Intent();
        contentIntent.setAction("com.beltavex.mobile.app.activity");
        sendBroadcast(contentIntent);
        Intent mapIntent=new Intent();
        mapIntent.setAction("com.beltavex.mobile.app.payments");
        sendBroadcast(mapIntent);
        setResult(RESULT_OK);
        finish();
    }
    private void showAccounts(ArrayList acc) {
        // Skips the update when the adapter is not built yet or the list is null.
        if(accountAdapter!=null && acc!=null) {
            accountAdapter.setAccounts(acc);
        }
    }
}
