/*
 * Lists the packs of one kind, each with a Buy button, and sends the chosen pack to the cart
 * screen. On view creation it requests the plans through TopUpTask, with the activity as listener.
 * showPlans then builds rows for the kind named in the screen's intent. setTopUpEnabled may come
 * before or after the rows exist: the flag is kept and applied to new buttons, and buyButtons lets
 * it reach the buttons already shown.
 */
package com.beltavex.mobile.apps.topUp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.models.UserDetails;

import java.util.ArrayList;

/**
 * The packs of the chosen kind (the screen's "TopUpType": "1" FlexyBytes+, else Speedrush); Buy
 * takes one to the cart.
 */
public class PlansFragment extends Fragment {
    /** The app's cart screen. */
    static final String CART = "com.beltavex.mobile.apps.CartActivity";

    private LinearLayout packList;
    private TextView message;
    /**
     * Starts true, so Buy works until setTopUpEnabled(false) is called.
     */
    private boolean topUpEnabled = true;
    private final ArrayList<Button> buyButtons = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_top_up_plans, container, false);
        packList = view.findViewById(R.id.topUpPackList);
        message = view.findViewById(R.id.topUpPlansMessage);
        BaseActivity2 activity = (BaseActivity2) getActivity();
        if (activity.userDetails != null) {
            new TopUpTask(activity, (TopUpTask.TaskListener) activity)
                    .loadPlans(activity.userDetails.msisdn, activity.userDetails.accountId);
        }
        return view;
    }

    private String topUpType() {
        Bundle extras = getActivity().getIntent().getExtras();
        // A missing extras bundle or key gives null, which the callers treat as Speedrush; the
        // extra must be a String.
        return extras == null ? null : (String) extras.getSerializable("TopUpType");
    }

    public void setTopUpEnabled(boolean enabled) {
        topUpEnabled = enabled;
        for (Button buy : buyButtons) {
            buy.setEnabled(enabled);
        }
    }

    public void showPlans(ArrayList<TopUpPack> packs) {
        showPlans(packs, getString(R.string.top_up_no_packs));
    }

    public void showPlans(ArrayList<TopUpPack> packs, String emptyMessage) {
        packList.removeAllViews();
        buyButtons.clear();
        // Anything but "1", including null, selects type "2", and packs whose type is neither are
        // skipped. Example: TopUpType "1" with packs of types "1", "2", "1" shows two rows.
        String type = "1".equals(topUpType()) ? "1" : "2";
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (final TopUpPack pack : packs) {
            if (!type.equals(pack.type)) {
                continue;
            }
            // The detail is the validity alone when the quota is empty, else the quota, a bar,
            // then the validity. The price has two decimals in the default locale, so 499.0 shows
            // as 499.00 after the currency text.
            View row = inflater.inflate(R.layout.top_up_pack_row, packList, false);
            ((TextView) row.findViewById(R.id.topUpPackName)).setText(pack.packName);
            ((TextView) row.findViewById(R.id.topUpPackDetail)).setText(
                    TextUtils.isEmpty(pack.fupQuota) ? pack.validity : pack.fupQuota + " | " + pack.validity);
            ((TextView) row.findViewById(R.id.topUpPackPrice)).setText(
                    getString(R.string.rs) + String.format("%.2f", pack.totalPrice));
            Button buy = row.findViewById(R.id.topUpBuy);
            buy.setEnabled(topUpEnabled);
            buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buy(pack);
                }
            });
            buyButtons.add(buy);
            packList.addView(row);
        }
        message.setText(emptyMessage);
        // Visibility follows the rows shown, not the list given: if every pack is of the other
        // kind, the empty message still shows.
        message.setVisibility(buyButtons.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void buy(TopUpPack pack) {
        BaseActivity2 activity = (BaseActivity2) getActivity();
        UserDetails user = activity.userDetails;
        String kind = "1".equals(topUpType()) ? "FlexyBytesplus" : "Speedrush";
        Intent cart = new Intent().setClassName(activity, CART);
        // Amount is the total price as a double, and the whole pack and its quota travel with it.
        cart.putExtra("Amount", pack.totalPrice);
        // With TopUpType "1" and account 123 this reads "FlexyBytesplus Payment for subscriber -
        // 123".
        cart.putExtra("PaymentOf", kind + " Payment for subscriber - " + user.accountNumber);
        cart.putExtra("UserDetails", user);
        cart.putExtra("SelectedProduct", pack);
        cart.putExtra("fup_quota", pack.fupQuota);
        startActivity(cart);
    }
}
