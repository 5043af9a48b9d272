/*
 * Reads and advances the dashboard's pageIndex, then moves its pager there with animation. With 3
 * cards, index 2 goes to 0.
 */
package com.beltavex.mobile.apps;

/** One tick of the dashboard's auto scroll: the next card, back to the first after the last. */
class AutoScrollRunnable implements Runnable {

    final NewUserDashBoard dashBoard;

    AutoScrollRunnable(NewUserDashBoard dashBoard) {
        this.dashBoard = dashBoard;
    }

    @Override
    public void run() {
        int count = dashBoard.pagerAdapter.getCount();
        // An empty adapter returns early, which also keeps the modulo from dividing by zero.
        if (count == 0)
            return;
        dashBoard.pageIndex = (dashBoard.pageIndex + 1) % count;
        dashBoard.viewPager.setCurrentItem(dashBoard.pageIndex, true);
    }
}
