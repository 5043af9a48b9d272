/*
 * Fills the purchase screen's card from the selected product: its description is rendered as HTML
 * into the text view and the card is made visible.
 */
package com.beltavex.mobile.apps;

import android.text.Html;
import android.view.View;

import com.beltavex.mobile.apps.model.Product;

/** Shows the card of the selected device on the switch purchase screen. */
class LoadProductsTask implements Runnable {

    final BuySwitchActivity screen;

    LoadProductsTask(BuySwitchActivity screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        // Every selected product is applied in turn, so with several the last one's text stays,
        // and with none the card keeps its current visibility.
        for (Object item : screen.products) {
            Product product = (Product) item;
            if (product.selected) {
                screen.htmlText.setText(Html.fromHtml(product.description));
                screen.rootCard.setVisibility(View.VISIBLE);
            }
        }
    }
}
