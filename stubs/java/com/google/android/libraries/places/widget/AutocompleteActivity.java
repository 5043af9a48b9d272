/*
 * Stand-in for the Places SDK's autocomplete search screen (see Places): a search field and the
 * places the Places web service suggests for the typed text (PlacesClient); picking one fetches
 * its details and ends with RESULT_OK and the Place, a failed search or fetch with RESULT_ERROR
 * and its status, going back with RESULT_CANCELED. The field is android.R.id.edit, the list
 * android.R.id.list.
 */
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.List;

public class AutocompleteActivity extends Activity {
    public static final int RESULT_ERROR = 2;

    private final List<AutocompletePrediction> predictions = new ArrayList<>();
    private PlacesClient client;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        client = Places.createClient(this);
        EditText input = new EditText(this);
        input.setId(android.R.id.edit);
        input.setHint("Search");
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(input);
        layout.addView(list);
        setContentView(layout);

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> choose(predictions.get(position)));
    }

    private void search(final String text) {
        client.findAutocompletePredictions(FindAutocompletePredictionsRequest.builder().setQuery(text).build())
                .addOnSuccessListener(this, response -> {
                    predictions.clear();
                    predictions.addAll(response.getAutocompletePredictions());
                    adapter.clear();
                    for (AutocompletePrediction prediction : predictions) {
                        adapter.add(prediction.getFullText(null).toString());
                    }
                })
                .addOnFailureListener(this, this::fail);
    }

    private void choose(AutocompletePrediction prediction) {
        // The fields named in the intent are ignored, so the place always carries every field
        // toPlace fills, where the SDK returns only those asked for.
        client.fetchPlace(FetchPlaceRequest.newInstance(prediction.getPlaceId(), null))
                .addOnSuccessListener(this, response -> {
                    setResult(RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, response.getPlace()));
                    finish();
                })
                .addOnFailureListener(this, this::fail);
    }

    private void fail(Exception e) {
        int code = e instanceof ApiException ? ((ApiException) e).getStatusCode() : CommonStatusCodes.NETWORK_ERROR;
        setResult(RESULT_ERROR, new Intent().putExtra(Autocomplete.EXTRA_STATUS_CODE, code));
        finish();
    }
}
