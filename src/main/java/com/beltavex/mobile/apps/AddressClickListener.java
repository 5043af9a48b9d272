/*
 * Starts the search for a result, passing a prompt and the address as currently typed, so the
 * search begins from it.
 */
package com.beltavex.mobile.apps;

import android.content.Intent;
import android.view.View;

/** Tapping the address opens the place search with it (request 1000, answered with a SearchedLocation). */
class AddressClickListener implements View.OnClickListener {

    final SelectLocationActivity screen;

    AddressClickListener(SelectLocationActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(screen, SearchLocationActivity.class);
        intent.putExtra("Search Location", screen.getString(R.string.search_location));
        intent.putExtra("Address", screen.addressText.getText().toString());
        screen.startActivityForResult(intent, 1000);
    }
}
