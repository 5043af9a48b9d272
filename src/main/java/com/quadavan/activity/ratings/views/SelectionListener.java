package com.quadavan.activity.ratings.views;

import android.view.View;

/**
 * Callback for selection and deselection of a view.
 */
public interface SelectionListener {
    /**
     * Receives the view that became selected or deselected.
     */
    void onSelected(View selectedRatingView);
    void onDeselected(View deselectedRatingView);
}
