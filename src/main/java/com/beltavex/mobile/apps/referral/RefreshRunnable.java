/*
 * Shows the loaded city list in a popup, then hides the referral screen's progress indicator by
 * way of the listener chain.
 */
package com.beltavex.mobile.apps.referral;

class RefreshRunnable implements Runnable
{
    final CityListLoader loader;

    RefreshRunnable(CityListLoader prevTask)
    {
        loader = prevTask;
    }

    @Override
    public void run()
    {
        loader.cityFieldListener.showCityPopup(loader.cities);
        loader.cityFieldListener.contactItemListener.contactLoadTask.referFriendActivity.hideProgress();
    }
}
