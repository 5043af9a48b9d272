/*
 * Holds every field the legacy buy screens collect for a new enquiry, read and written directly.
 * Several groups overlap: name with first, middle and last name, email with emailId, address with
 * its parts, and planId and planCode with packageCode. The class has no methods, so nothing keeps
 * these fields in step.
 */
package com.beltavex.mobile.apps.model;

import java.io.Serializable;
import java.util.ArrayList;

/** A prospect (a new customer's enquiry) as the legacy buy screens read and fill it. */
public class ProspectDetails implements Serializable {
    public String prospectId;
    public String prospectNumber;
    public String leadId;
    public String leadSource;
    public String confirmationId;
    public String confirmationCode;
    public String name;
    public String firstName;
    public String middleName;
    public String lastName;
    public String fatherName;
    public String dateOfBirth;
    public String mobileNumber;
    public String alternateNumber;
    public String residencePhone;
    public String officePhone;
    public String email;
    public String emailId;
    public String password;
    public String clientSignature;
    public String customerName;
    public String customerAddress;
    public String address;
    public String doorNumber;
    public String buildingName;
    public String street;
    public String area;
    public String areaName;
    public String locality;
    public String landmark;
    public String city;
    public String state;
    public String pinCode;
    public int cityId;
    public String planId;
    public String planCode;
    public String packageCode;
    public String productId;
    public int deviceId;
    public String deviceFlag;
    public int deviceCount;
    public int deviceOption;
    public int purchaseOption;
    public int connectionType;
    public String feasibility;
    public String pickupDate;
    public String pickupTimeSlot;
    public String remarks;
    /**
     * Starts as an empty raw list rather than null, so callers can add documents at once, but its
     * element type is not fixed, so every read needs a cast.
     */
    public ArrayList documents = new ArrayList();
}
