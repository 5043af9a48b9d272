/*
 * Scans every row of the synced master-data table "products" and returns, in table order, those
 * whose cityId matches, as Product objects.
 */
package com.beltavex.mobile.apps.database;

import com.beltavex.mobile.apps.model.Product;
import com.beltavex.mobile.apps.plans.MasterData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The devices offered with a connection in a city, from the synced master-data table "products". */
public class ProductLoader {

    public ArrayList<Product> getProducts(int cityId) {
        ArrayList<Product> products = new ArrayList<>();
        JSONArray rows = MasterData.table("products");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            // Rows that are not JSON objects are skipped; a row without cityId reads as 0, so it
            // matches only a request for city 0.
            if (row != null && row.optInt("cityId") == cityId) {
                Product product = new Product();
                product.id = row.optInt("id");
                product.name = row.optString("name");
                product.price = row.optDouble("price", 0);
                product.description = row.optString("description");
                products.add(product);
            }
        }
        return products;
    }
}
