/*
 * validate runs fixed steps and returns at the first failure: split the key, decode both halves,
 * split the data into eight fields, parse the transactional number and the expiry, match the app
 * id, check the expiry, then verify the signature. Only a full pass stores the parsed SDKLicence
 * in licence. A failed call leaves any earlier value there.
 */
package com.zennetia.android.sdk.licence;

import android.util.Base64;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks a licence key: Base64 of the licence data (SDKLicence.prepareData(): name|type|appId|
 * expiry|transactional|baseURL|key|secret), a '.' and Base64 of the vendor's signature over it.
 * The licence must name this app (or the integrating package) and not be past its expiry date
 * (yyyy-MM-dd); the signature must verify against the vendor's public key.
 * validate() gives 1 valid, 2 expired, 3 invalid.
 */
public class LicenceValidator {

    public static final int VALID = 1;
    public static final int EXPIRED = 2;
    public static final int INVALID = 3;

    /** The vendor's public key; none is bundled with this build, so no signature verifies. */
    private static final byte[] VENDOR_PUBLIC_KEY = null;

    public SDKLicence licence;

    public int validate(String key, String appPackage, String callerPackage) {
        if (key == null || key.isEmpty()) {
            return INVALID;
        }
        // split drops trailing empty parts, so "abc." yields one part and "a.b.c" yields three.
        // Both are INVALID.
        String[] parts = key.split("\\.");
        if (parts.length != 2) {
            return INVALID;
        }
        String data;
        byte[] signature;
        try {
            data = new String(Base64.decode(parts[0], Base64.NO_WRAP), "UTF-8");
            signature = Base64.decode(parts[1], Base64.NO_WRAP);
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return INVALID;
        }
        // The -1 limit keeps trailing empty fields, so data ending in '|' still has eight fields,
        // with an empty secret.
        String[] fields = data.split("\\|", -1);
        if (fields.length != 8) {
            return INVALID;
        }
        SDKLicence parsed;
        Date expiry;
        try {
            // fields[4] must be an integer such as "0" or "1". Text like "yes" throws
            // NumberFormatException and gives INVALID.
            parsed = new SDKLicence(fields[0], fields[1], fields[2], fields[3], Integer.parseInt(fields[4]),
                    fields[5], fields[6], fields[7]);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // Strict parsing rejects out-of-range parts such as month 13.
            format.setLenient(false);
            expiry = format.parse(fields[3]);
        } catch (NumberFormatException | ParseException e) {
            return INVALID;
        }
        // This runs before the expiry check, so a key for another app is INVALID even if it has
        // expired.
        if (!parsed.getAppId().equals(appPackage) && !parsed.getAppId().equals(callerPackage)) {
            return INVALID;
        }
        // The expiry parses to the start of that day in the device's time zone. Adding one day
        // keeps the licence valid through the whole expiry day.
        if (expiry.getTime() + 24L * 60 * 60 * 1000 <= System.currentTimeMillis()) {
            return EXPIRED;
        }
        // Reached only for a matching, unexpired licence, so an expired key gives EXPIRED whatever
        // its signature.
        if (!verify(data, signature)) {
            return INVALID;
        }
        licence = parsed;
        return VALID;
    }

    private static boolean verify(String data, byte[] signature) {
        if (VENDOR_PUBLIC_KEY == null) {
            return false;
        }
        try {
            java.security.Signature verifier = java.security.Signature.getInstance("SHA256withRSA");
            verifier.initVerify(java.security.KeyFactory.getInstance("RSA")
                    .generatePublic(new java.security.spec.X509EncodedKeySpec(VENDOR_PUBLIC_KEY)));
            verifier.update(data.getBytes("UTF-8"));
            return verifier.verify(signature);
        } catch (Exception e) {
            return false;
        }
    }
}
