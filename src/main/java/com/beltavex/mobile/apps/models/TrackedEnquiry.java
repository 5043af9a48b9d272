package com.beltavex.mobile.apps.models;

import java.io.Serializable;
import java.util.ArrayList;

/** A new customer's enquiries and their progress. */
public class TrackedEnquiry implements Serializable {
    private final ArrayList<Enquiry> enquiries = new ArrayList<>();

    public ArrayList<Enquiry> getEnquiries() {
        return enquiries;
    }

    public static class Enquiry implements Serializable {
        public String prospectId = "";
        public String status = "";
        public String date = "";
    }
}
