/*
 * A serializable holder of accessories, so the whole list can travel as one intent extra. Each
 * Accessory has getters only, so its values are fixed once built. The constructor fills several
 * alias fields from fewer arguments.
 */
package com.beltavex.mobile.apps.shop.accessories;

import java.io.Serializable;
import java.util.ArrayList;

/** The accessories (routers) offered for an account's plan, as the accessories call returns them. */
public class AccessoryList implements Serializable {
    /**
     * Starts empty, so getAccessories returns null only after setAccessories is given null.
     */
    private ArrayList<Accessory> accessories = new ArrayList<>();

    public ArrayList<Accessory> getAccessories() {
        return accessories;
    }

    public void setAccessories(ArrayList<Accessory> accessories) {
        this.accessories = accessories;
    }

    /** One accessory: what the shop lists (title, features, image, price) and what the cart bills. */
    public static class Accessory implements Serializable {
        /**
         * These empty defaults are replaced by the constructor's arguments, which may themselves
         * be null.
         */
        private String id = "";
        private String productId = "";
        private String name = "";
        private String title = "";
        private String features = "";
        private String imageUrl = "";
        private String price = "";
        private String basePrice = "";
        private String totalPrice = "";
        /**
         * Kept as the int it was given; this class does not interpret it.
         */
        private int recommended;

        public Accessory(String id, String name, String features, String imageUrl, String basePrice,
                         String totalPrice, int recommended) {
            // productId copies id and title copies name. price and totalPrice both take
            // totalPrice, so a base of "999" with a total of "1178" gives a price of "1178", not
            // "999".
            this.id = id;
            this.productId = id;
            this.name = name;
            this.title = name;
            this.features = features;
            this.imageUrl = imageUrl;
            this.basePrice = basePrice;
            this.price = totalPrice;
            this.totalPrice = totalPrice;
            this.recommended = recommended;
        }

        public String getId() {
            return id;
        }

        public String getProductId() {
            return productId;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getFeatures() {
            return features;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getPrice() {
            return price;
        }

        public String getBasePrice() {
            return basePrice;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public int getRecommended() {
            return recommended;
        }
    }
}
