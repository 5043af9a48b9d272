/*
 * Click callback with no arguments, usable as a list item's listener type.
 */
package com.lantelio.multiitemlistadapter;

public interface SimpleListItemOnClickListener {
    void onClick();
}
