/*
 * Collects the codes and key strings used to describe a user profile: byte codes for value types,
 * gender, sexual orientation and marital status, and string keys for external ids, profile fields,
 * badge fields and date-of-birth parts. getFieldDataType maps a Java value to one of the DataTypes
 * codes, and VALID_EMAIL_REGEX gives an email pattern.
 */
package com.quadavan;

public class BKUserInfo {
    /**
     * The backslash is doubled once for the Java string, so the compiled pattern contains an
     * escaped dot.
     */
    public static final String VALID_EMAIL_REGEX = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";

    /**
     * Checks boxed numeric types before Boolean and falls back to STRING for everything else,
     * including null (instanceof is false for null), Short, Byte and Character. Long shares INT
     * with Integer and Float shares DOUBLE with Double, so 5L gives 0, 2.5f gives 4 and null gives
     * 1; OBJECT is never returned.
     */
    public static byte getFieldDataType(Object fieldValue) {
        byte dataType = DataTypes.STRING;
        if (fieldValue instanceof Integer || fieldValue instanceof Long) {
            dataType = DataTypes.INT;
        } else if (fieldValue instanceof Double || fieldValue instanceof Float) {
            dataType = DataTypes.DOUBLE;
        } else if (fieldValue instanceof Boolean) {
            dataType = DataTypes.BOOL;
        }
        return dataType;
    }

    public interface DataTypes {
        byte INT = 0;
        byte STRING = 1;
        byte OBJECT = 2;
        byte BOOL = 3;
        byte DOUBLE = 4;
    }

    public interface BKGender {
        byte RESET_GENDER = 0x0;
        byte MALE = 0x1;
        byte FEMALE = 0x2;
        byte OTHERS = 0x3;
    }

    /**
     * Has no 0 reset code, unlike BKGender and BKMaritalStatus; codes 1 to 3 match BKGender's
     * MALE, FEMALE and OTHERS.
     */
    public interface BKSexualOrientation {
        byte MALE = 0x1;
        byte FEMALE = 0x2;
        byte OTHERS = 0x3;
    }

    public interface BKMaritalStatus {
        byte RESET_MARITAL_STATUS = 0x0;
        byte SINGLE = 0x1;
        byte ENGAGED = 0x2;
        byte MARRIED = 0x3;
        byte WIDOWER = 0x4;
        /**
         * Shares code 4 with WIDOWER, so a stored 4 cannot tell the two apart.
         */
        byte WIDOW = WIDOWER;
        byte DIVORCED = 0x5;
    }

    public interface BKExternalIds {
        String FACEBOOK = "facebook";
        String TWITTER = "twitter";
        String INSTAGRAM = "instagramID";
        String LINKEDIN = "linkedin";
        String GOOGLEPLUS = "googleplus";
        String BAIDU = "baidu";
        String PINTEREST = "pinterest";
        String FOURSQUARE = "foursquare";
        String GCM = "gcm";
        String APPUID = "appuid";
        String ENTERPRISE_UID = "enterpriseuid";
        String OTHER_EXTERNAL_IDS = "otherExternalIDs";
        String ADVERTISING_ID = "advertisingid";
    }

    public interface BKUserData {
        String AGE = "age";
        String LANGUAGE = "language";
        String LOCALE_CODE = "localeCode";
        String EMAIL = "email";
        String PHONE = "phone";
        String BK_PROCESSING_OPT = "processing_opt";
        String PUSH_OPT_IN = "pushOptIn";
        String EMAIL_OPT_OUT = "email_opt";
        String SMS_OPT_OUT = "sms_opt";
        String PUSH_OPT_OUT = "push_opt";
        String IP_OPT_OUT = "ip_opt";
        String DATA_OPT_OUT = "data_opt";
        String USER_NAME = "userName";
        String FIRST_NAME = "firstName";
        String MIDDLE_NAME = "middleName";
        String LAST_NAME = "lastName";
        String OTHERS = "others";
        String ENABLED = "enabled";
        String GENDER = "gender";
        String MARITAL_STATUS = "maritalStatus";
        String QUALIFICATION = "qualification";
        String OCCUPATION = "occupation";
    }

    public interface BadgeInfo {
        String CAMPAIGN_NAME = "campaignName";
        String ID = "";
        String NAME = "name";
        String TITLE = "title";
        String DESC = "desc";
        String IMAGE = "image";
        String TAGS = "tags";
        String STATUS = "status";
    }

    public interface BKUserDOBdata {
        String YEAR = "year";
        String MONTH = "month";
        String DAY = "day";
    }

}
