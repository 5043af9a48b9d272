package com.beltavex.mobile.apps;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/** A tap on a payment-mode tab of PayBillsActivity shows that mode's page. */
class PaymentTabSelectedListener implements TabLayout.OnTabSelectedListener {

    final PayBillsActivity screen;
    final ViewPager pager;

    PaymentTabSelectedListener(PayBillsActivity screen, ViewPager pager) {
        this.screen = screen;
        this.pager = pager;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
