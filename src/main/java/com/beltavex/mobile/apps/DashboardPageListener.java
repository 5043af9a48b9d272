/*
 * Keeps the dashboard's pageIndex equal to the page the pager last selected, so the automatic
 * scroll continues from there.
 */
package com.beltavex.mobile.apps;

import androidx.viewpager.widget.ViewPager;

/** Keeps the dashboard's page index on the page shown, so the auto scroll goes on from there. */
class DashboardPageListener extends ViewPager.SimpleOnPageChangeListener {

    final NewUserDashBoard dashBoard;

    DashboardPageListener(NewUserDashBoard dashBoard) {
        this.dashBoard = dashBoard;
    }

    @Override
    public void onPageSelected(int position) {
        dashBoard.pageIndex = position;
    }
}
