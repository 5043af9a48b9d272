/*
 * Callback with a single no-argument method, onSelectionChanged.
 */
package com.quadavan.activity.ratings;

public interface SelectionListener {
  public void onSelectionChanged();
}
