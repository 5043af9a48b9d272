/*
 * Holds a prospect's enquiries, each with its details and ordered progress steps. The getters
 * return the stored lists themselves, not copies, so changes a caller makes to a returned list
 * change this object.
 */
package com.beltavex.mobile.apps.models;

import java.io.Serializable;
import java.util.ArrayList;

/** A new customer's enquiries and their progress. */
public class TrackedEnquiry implements Serializable {
    /**
     * The list is final and starts empty, so getEnquiries never returns null.
     */
    private final ArrayList<Enquiry> enquiries = new ArrayList<>();

    public ArrayList<Enquiry> getEnquiries() {
        return enquiries;
    }

    public static class Enquiry implements Serializable {
        public String prospectId = "";
        public String status = "";
        public String date = "";
        public String value = "";
        public String address = "";
        /**
         * canContinue and canRate are int flags that start at 0.
         */
        public int canContinue;
        public int canRate;
        /**
         * successMessage has no default, so it can be null, unlike the text fields above.
         */
        public String successMessage;
        /**
         * A new Enquiry starts with an empty step list, and getSteps returns that live list.
         */
        private ArrayList<Step> steps = new ArrayList<>();

        public String getValue() {
            return value;
        }

        public String getDate() {
            return date;
        }

        public String getAddress() {
            return address;
        }

        public ArrayList<Step> getSteps() {
            return steps;
        }
    }

    /** One stage of an enquiry's progress (enquiry, payment, documents, verification, visit, account). */
    public static class Step implements Serializable {
        private String title = "";
        private String description = "";
        private String status = "";

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getStatus() {
            return status;
        }
    }
}
