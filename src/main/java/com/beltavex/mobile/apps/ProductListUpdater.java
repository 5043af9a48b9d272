/*
 * Renders the description of the selected product as HTML into the device screen's text view.
 */
package com.beltavex.mobile.apps;

import android.text.Html;

import com.beltavex.mobile.apps.model.Product;

import java.util.ArrayList;

/** Shows the selected device of the list on the device purchase screen. */
class ProductListUpdater implements Runnable {

    final BuyDeviceActivity screen;
    final ArrayList products;

    ProductListUpdater(BuyDeviceActivity screen, ArrayList products) {
        this.screen = screen;
        this.products = products;
    }

    @Override
    public void run() {
        for (Object item : products) {
            Product product = (Product) item;
            // With no product selected, the text stays as it was. With several selected, the last
            // one in list order is shown.
            if (product.selected) {
                screen.htmlText.setText(Html.fromHtml(product.description));
            }
        }
    }
}
