/*
 * Compound view that inflates the signal-strength legend layout into itself and fills its four
 * labels. Each label's text is looked up by key through the hosting ActWaSDKHomeMainActivity's
 * getStringConstant, and an empty result falls back to the matching string resource. All three
 * constructors end in initView, so the labels are set whether the view is built from XML or from
 * code.
 */
package com.beltavex.wifianalyser.sdk.view.signalStrengthMeter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.view.ActWaSDKHomeMainActivity;

public class SignalStrengthView  extends FrameLayout {
    public TextView tvPoor;
    public TextView tvFair;
    public TextView tvAverage;

    public TextView tvGood;

    public SignalStrengthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public SignalStrengthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SignalStrengthView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.act_wa_layout_signal_strength, this);
        tvPoor = view.findViewById(R.id.txt_poor);
        tvFair = view.findViewById(R.id.txt_fair);
        tvAverage = view.findViewById(R.id.txt_average);
        tvGood = view.findViewById(R.id.good);

        // The context is cast to ActWaSDKHomeMainActivity, so this view must be created inside
        // that activity; any other context throws ClassCastException here.
        String poor = ((ActWaSDKHomeMainActivity) getContext()).getStringConstant("poor");
        String fair = ((ActWaSDKHomeMainActivity) getContext()).getStringConstant("fair");
        String average = ((ActWaSDKHomeMainActivity) getContext()).getStringConstant("average");
        String good = ((ActWaSDKHomeMainActivity) getContext()).getStringConstant("good");

        // isEmpty is called on each looked-up value, so getStringConstant must return a non-null
        // string; an empty one selects the resource default.
        poor = poor.isEmpty()?getContext().getResources().getString(R.string.act_wa_poor):poor;
        fair = fair.isEmpty()?getContext().getResources().getString(R.string.act_wa_fair):fair;
        average = average.isEmpty()?getContext().getResources().getString(R.string.act_wa_average):average;
        good = good.isEmpty()?getContext().getResources().getString(R.string.act_wa_good):good;

        tvPoor.setText(poor);
        tvFair.setText(fair);
        tvAverage.setText(average);
        tvGood.setText(good);

    }

}
