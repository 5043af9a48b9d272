/*
 * Refreshes the place search after every edit of the search field, and shows or hides the clear
 * button to match.
 */
package com.beltavex.mobile.apps;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** Each change of the search text searches again; the clear button shows while there is text. */
class SearchTextWatcher implements TextWatcher {

    final SearchLocationActivity screen;

    SearchTextWatcher(SearchLocationActivity screen) {
        this.screen = screen;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, including one that empties the field; that edit hides the button
        // and still triggers one more refresh.
        screen.backSpaceButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        screen.refreshSearchLocations();
    }
}
