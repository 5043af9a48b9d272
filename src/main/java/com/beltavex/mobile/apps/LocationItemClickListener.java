/*
 * Handles a tap on a search result: it hides the keyboard, keeps the tapped place on the search
 * screen and starts the lookup of its position.
 */
package com.beltavex.mobile.apps;

import android.view.View;
import android.widget.AdapterView;

import com.beltavex.mobile.apps.model.SearchedLocation;

/** Picking a found place looks up its position. */
class LocationItemClickListener implements AdapterView.OnItemClickListener {

    final SearchLocationActivity screen;

    LocationItemClickListener(SearchLocationActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        screen.hideKeyBoard(view);
        // The adapter's items must be SearchedLocation objects, or this cast fails.
        screen.searchedLocation = (SearchedLocation) parent.getItemAtPosition(position);
        screen.searchPlace(screen.searchedLocation);
    }
}
