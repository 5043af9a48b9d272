/*
 * Gathers a prospect's enquiry as the signup flow fills it: name and contact numbers, installation
 * address and city, chosen plan, product and options, appointment, remarks, signature, status and
 * proof documents. All text fields start empty, not null.
 */
package com.beltavex.mobile.apps.models;

import java.io.Serializable;
import java.util.ArrayList;

/** A new customer's enquiry (prospect): contact, address, chosen plan and progress. */
public class ProspectDetails implements Serializable {
    public String prospectId = "";
    public String name = "";
    /**
     * Name and mobile number appear under several fields. Each is set on its own, so the code that
     * fills them must keep them consistent.
     */
    public String firstName = "";
    public String lastName = "";
    public String email = "";
    public String mobileNumber = "";
    public String mobileNo = "";
    public String phoneNumber = "";
    public String alternateNumber = "";
    public String address = "";
    public String locality = "";
    public String landmark = "";
    public String area = "";
    public String pincode = "";
    public int cityId;
    public String cityCode = "";
    public String leadSource = "";
    public String planId = "";
    public String planCode = "";
    public String productCode = "";
    public String accessoryId = "";
    public int connectionType;
    /**
     * The option fields are plain codes that start at 0 until a choice is made.
     */
    public int priceOption;
    public int routerOption;
    public String appointmentDate = "";
    public String appointmentSlot = "";
    public String remarks = "";
    public String signature = "";
    public String status = "";
    /**
     * The document list starts empty; each DocumentItem carries its own images and upload state.
     */
    public ArrayList<DocumentItem> documents = new ArrayList<>();
}
