/*
 * Stand-in for the Places SDK's Autocomplete (see Places): builds the intent for the search
 * screen and reads its answer (the chosen Place, or the error status).
 */
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

public final class Autocomplete {
    static final String EXTRA_PLACE = "places.place";
    static final String EXTRA_STATUS_CODE = "places.status";

    private Autocomplete() {
    }

    public static Place getPlaceFromIntent(Intent intent) {
        return (Place) intent.getSerializableExtra(EXTRA_PLACE);
    }

    public static Status getStatusFromIntent(Intent intent) {
        return new Status(intent == null ? 0 : intent.getIntExtra(EXTRA_STATUS_CODE, 0));
    }

    public static class IntentBuilder {
        private final AutocompleteActivityMode mode;
        private final List<Place.Field> fields;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.mode = mode;
            this.fields = fields;
        }

        public Intent build(Context context) {
            ArrayList<String> names = new ArrayList<>();
            for (Place.Field field : fields) {
                names.add(field.name());
            }
            // The search screen here reads neither extra, so OVERLAY looks the same as FULLSCREEN.
            return new Intent(context, AutocompleteActivity.class)
                    .putExtra("places.mode", mode.name())
                    .putStringArrayListExtra("places.fields", names);
        }
    }
}
