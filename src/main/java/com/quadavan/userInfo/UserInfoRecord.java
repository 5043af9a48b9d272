/*
 * Holds one user-info field (its data type, field type, key, value, update and upload times and
 * app uid) and turns it into ContentValues rows keyed by the columns fieldDataType, fieldType,
 * fieldKey, fieldValue, updatedTime, serverUploadTime and appuid. toContentValues builds the full
 * row. For a fixed set of personal keys, or any field of type 3, it stores the string value
 * encrypted with AesGcmCipher. toUploadTimeValues builds a row holding only the upload time.
 */
package com.quadavan.userInfo;

import android.content.ContentValues;
import android.text.TextUtils;

import com.quadavan.QuadaVanState;
import com.quadavan.apirequests.ApiRequestBuilder;
import com.quadavan.apirequests.RequestContext;
import com.quadavan.utils.AesGcmCipher;

public class UserInfoRecord {
    private int dataType;
    private int fieldType;
    private String fieldKey;
    private Object fieldValue;
    private long updatedTime;
    private long serverUploadTime;
    private String appUid;

    public UserInfoRecord(int dataType, int fieldType, String fieldKey, Object fieldValue, long updatedTime,
            long serverUploadTime, String appUid) {
        this.dataType = dataType;
        this.fieldKey = fieldKey;
        this.fieldValue = fieldValue;
        this.updatedTime = updatedTime;
        this.fieldType = fieldType;
        this.serverUploadTime = serverUploadTime;
        this.appUid = appUid;
    }

    /**
     * Sets only the upload time; every other field keeps its default (0 or null), so a record
     * built this way is only meaningful with toUploadTimeValues.
     */
    public UserInfoRecord(long serverUploadTime) {
        this.serverUploadTime = serverUploadTime;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("fieldDataType", dataType);
        values.put("fieldType", fieldType);
        // A null key, value or app uid is left out of the row rather than written as null, so an
        // update through these values leaves that column as it was.
        if (!isNull(fieldKey)) {
            values.put("fieldKey", fieldKey);
        }
        if (!isNull(fieldValue)) {
            if (fieldValue instanceof Integer) {
                // Converts the Integer to text and parses it back, which gives the same number, so
                // the column receives an int rather than a string.
                values.put("fieldValue", Integer.parseInt(fieldValue + ""));
            } else if (fieldValue instanceof String) {
                // Key matching ignores case, so "EMAIL" and "email" are both encrypted; a
                // fieldType of 3 is encrypted whatever the key.
                String fieldValueStr = (String) fieldValue;
                // Personal and identifying fields are stored encrypted
                if (this.fieldKey.equalsIgnoreCase("firstName") || this.fieldKey.equalsIgnoreCase("middleName")
                        || this.fieldKey.equalsIgnoreCase("lastName")
                        || this.fieldKey.equalsIgnoreCase("language")
                        || this.fieldKey.equalsIgnoreCase("occupation")
                        || this.fieldKey.equalsIgnoreCase("qualification")
                        || this.fieldKey.equalsIgnoreCase("phone")
                        || this.fieldKey.equalsIgnoreCase("userName")
                        || this.fieldKey.equalsIgnoreCase("email")
                        || this.fieldKey.equalsIgnoreCase("facebook")
                        || this.fieldKey.equalsIgnoreCase("twitter")
                        || this.fieldKey.equalsIgnoreCase("foursquare")
                        || this.fieldKey.equalsIgnoreCase("linkedin")
                        || this.fieldKey.equalsIgnoreCase("googleplus")
                        || this.fieldKey.equalsIgnoreCase("pinterest")
                        || this.fieldKey.equalsIgnoreCase("enterpriseuid")
                        || this.fieldKey.equalsIgnoreCase("advertisingid")
                        || this.fieldKey.equalsIgnoreCase("instagramID") || this.fieldKey.equalsIgnoreCase("otherExternalIDs")
                        || this.fieldKey.equalsIgnoreCase("others") || (this.fieldType == 3)) {
                    String data = fieldValueStr;
                    try {
                        RequestContext apiRequestBuilder = new ApiRequestBuilder(QuadaVanState.getContext());
                        // The associated string is the application id, owner id and user id joined
                        // with no separator, e.g. "A1", "O2" and "U3" give "A1O2U3"; AesGcmCipher
                        // also takes its key bytes from this string. The trim drops the line break
                        // that Base64.DEFAULT output ends with.
                        String aadd = String.format("%1$s%2$s%3$s", apiRequestBuilder.getApplicationId(), apiRequestBuilder.getApplicationOwnerId(), apiRequestBuilder.getUserId());
                        data = AesGcmCipher.encrypt(fieldValueStr, aadd).trim();
                    } catch (Exception e) {
                    }
                    // If encryption threw, or returned null or empty, the plain value is stored
                    // instead, so a cipher failure never leaves the column empty.
                    values.put("fieldValue", "" + (TextUtils.isEmpty(data) ? fieldValueStr : data));
                } else {
                    values.put("fieldValue", "" + fieldValue);
                }
            } else {
                // Any other value type, such as a Long or Boolean, is stored as its string form.
                values.put("fieldValue", "" + fieldValue);
            }
        }
        values.put("updatedTime", updatedTime);
        values.put("serverUploadTime", serverUploadTime);
        if (!isNull(appUid)) {
            values.put("appuid", appUid);
        }
        return values;
    }

    public ContentValues toUploadTimeValues() {
        ContentValues values = new ContentValues();
        values.put("serverUploadTime", serverUploadTime);
        return values;
    }

    private boolean isNull(Object value) {
        return value == null;
    }

}
