/*
 * Switches PayBillsActivity's pager to the tapped payment tab. All of the behaviour comes from
 * Material's ViewPagerOnTabSelectedListener, which is given only the pager.
 */
package com.beltavex.mobile.apps;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/** A tap on a payment-mode tab of PayBillsActivity shows that mode's page (Material's pager listener). */
class PaymentTabSelectedListener extends TabLayout.ViewPagerOnTabSelectedListener {

    PaymentTabSelectedListener(PayBillsActivity screen, ViewPager pager) {
        super(pager);
    }
}
