/*
 * Holds a customer account as the backend and the local session know it: identity, contact, city,
 * status flags and postal address. Many facts appear under more than one name (id and userId,
 * mobileNumber, mobileNo, mobile and msisdn, accountNumber and accountNo). Each field is filled
 * separately, so whoever writes a fact must fill every name the readers use.
 */
package com.beltavex.mobile.apps.models;

import java.io.Serializable;

/** A customer account as the backend and the local session know it. */
public class UserDetails implements Serializable {
    /**
     * Text fields start as empty text, so readers can call string methods on them without a null
     * check.
     */
    public String id = "";
    public String userId = "";
    public String userName = "";
    public String userType = "";
    public String name = "";
    public String firstName = "";
    public String lastName = "";
    public String email = "";
    public String mobileNumber = "";
    public String mobileNo = "";
    public String phoneNumber = "";
    public String accountNumber = "";
    public String accountNo = "";
    public String customerId = "";
    public String subscriberId = "";
    public String authToken = "";
    public String profileImage = "";
    public String dateOfBirth = "";
    public String address = "";
    public String regionCode = "";
    public int cityId;
    public String city = "";
    public String cityName = "";
    public String cityCode = "";
    /**
     * A new instance counts as active: accountStatus and activeFlag both default to 1.
     */
    public int accountStatus = 1;
    public int activeFlag = 1;
    /**
     * mobileEditable and the other int flags start at 0 until the backend sets them.
     */
    public int mobileEditable;
    /** How many accounts (the user's own included) may be managed together. */
    public int maxChild;
    public String username = "";
    public String mobile = "";
    public String msisdn = "";
    public String accountId = "";
    public String subscriberName = "";
    public String serviceId = "";
    public int serviceCode;
    public int offerFlag;
    public String membership = "";
    public String profilePicUrl = "";
    public String flat = "";
    public String building = "";
    public String street = "";
    public String landmark = "";
    public String area = "";
    public String district = "";
    public String state = "";
    public String pincode = "";
}
