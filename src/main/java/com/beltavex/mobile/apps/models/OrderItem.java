package com.beltavex.mobile.apps.models;

import java.io.Serializable;
import java.util.ArrayList;

/** One order of an account, with the segments its chart shows. */
public class OrderItem implements Serializable {
    public String orderId = "";
    public String amount = "";
    public String orderDate = "";
    public String description = "";
    public String status = "";
    public ArrayList<Segment> orderDetails = new ArrayList<>();

    public static class Segment implements Serializable {
        public String label = "";
        public int done;
        public int total;
    }
}
