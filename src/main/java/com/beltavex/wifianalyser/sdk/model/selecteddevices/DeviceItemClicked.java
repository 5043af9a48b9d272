/*
 * A generic click callback that hands back the tapped item and its position in the list.
 */
package com.beltavex.wifianalyser.sdk.model.selecteddevices;

/** A tapped connected device and its position. */
public interface DeviceItemClicked<T> {
    void onItemClick(T item, int position);
}
