/*
 * Computes six-digit time-based one-time codes. generateToken turns a seed string into a hex key
 * of at least 40 digits and a time step into a 16-digit hex counter. generateHotp then decodes
 * both to bytes, takes an HMAC-SHA256 digest through hmacDigest and truncates it to the requested
 * number of decimal digits. Any exception in that chain ends with an empty string from
 * generateToken.
 */
package com.quadavan.utils;

import java.lang.reflect.UndeclaredThrowableException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OtpGenerator {

    // Powers of ten indexed by the number of code digits
    private static final int[] DIGITS_POWER = {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000};

    private static String generateHotp(String secret, String counter, String returnDigits, String crypto) {
        int codeDigits = Integer.decode(returnDigits);

        while (counter.length() < 16) {
            counter = "0" + counter;
        }

        // Get the HEX in a Byte[]
        byte[] msg = hexToBytes(counter);
        byte[] k = hexToBytes(secret);

        byte[] hash = hmacDigest(crypto, k, msg);

        // The low four bits of the last digest byte pick an offset from 0 to 15, so the four bytes
        // read below fit inside a 32-byte SHA-256 digest.
        int offset = hash[hash.length - 1] & 0xf;

        // Masking the top byte with 0x7f clears the sign bit, so the 31-bit value is non-negative
        // before the modulo.
        int binary =
                ((hash[offset] & 0x7f) << 24) |
                        ((hash[offset + 1] & 0xff) << 16) |
                        ((hash[offset + 2] & 0xff) << 8) |
                        (hash[offset + 3] & 0xff);

        // codeDigits indexes DIGITS_POWER, so only 0 to 8 digits are accepted; 6 gives binary
        // modulo 1000000.
        int otp = binary % DIGITS_POWER[codeDigits];

        String result = Integer.toString(otp);
        // Left-pads with zeros, e.g. otp 4217 with 6 digits becomes 004217.
        while (result.length() < codeDigits) {
            result = "0" + result;
        }
        return result;
    }


    private static byte[] hexToBytes(String hex) {

        // The prefix 0x10 becomes the top byte, which is dropped below, so leading zero bytes of
        // hex survive: "000A" gives 0x10 0x00 0x0A, returned as 0x00 0x0A.
        BigInteger bi = new BigInteger("10" + hex, 16);

        byte[] b = bi.toByteArray();

        byte[] ret = new byte[b.length - 1];
        for (int i = 0; i < ret.length; i++)
            ret[i] = b[i + 1];
        return ret;
    }


    private static byte[] hmacDigest(String algorithm, byte[] keyBytes, byte[] text) {
        try {
            Mac instance = Mac.getInstance(algorithm);
            SecretKeySpec secret = new SecretKeySpec(keyBytes, "RAW");
            instance.init(secret);
            return instance.doFinal(text);
        } catch (GeneralSecurityException e) {
            // Security exceptions, such as an unknown algorithm, are rethrown unchecked; the catch
            // in generateToken turns them into an empty token.
            throw new UndeclaredThrowableException(e);
        }
    }


    private static String toPaddedHex(String value){
        // Reads the seed's bytes in the platform default charset as an unsigned number and prints
        // it as hex padded to at least 40 digits, e.g. "ab" becomes 36 zeros then 6162.
        return String.format("%040x", new BigInteger(1, value.getBytes()));
    }

    public static String generateToken(String seed, long milisToMoment) {
        String token = "";
        try {
            String seedPaddedHex = toPaddedHex(seed);

            // The counter steps every 30 seconds of the passed milliseconds, e.g. 90000 gives
            // counter 3.
            String counterHex = Long.toHexString(milisToMoment / 1000 / 30).toUpperCase();

            while (counterHex.length() < 16) {
                counterHex = "0" + counterHex;
            }

            token = generateHotp(seedPaddedHex, counterHex, "6", "HmacSHA256");
        } catch (Exception exp) {

        }

        return token;
    }

}
