/*
 * Stand-in for the Places SDK's autocomplete search screen (see Places). With no search
 * service behind it, it ends at once with RESULT_ERROR and a status that says so.
 */
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.CommonStatusCodes;

public class AutocompleteActivity extends Activity {
    public static final int RESULT_ERROR = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_ERROR, new Intent().putExtra(Autocomplete.EXTRA_STATUS_CODE, CommonStatusCodes.API_NOT_CONNECTED));
        finish();
    }
}
