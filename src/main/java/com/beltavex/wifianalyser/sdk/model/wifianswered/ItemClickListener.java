/*
 * Single-method callback; the implementer picks T, such as NW for device rows.
 */
package com.beltavex.wifianalyser.sdk.model.wifianswered;

/** A tapped list item. */
public interface ItemClickListener<T> {
    void onItemClick(T item);
}
