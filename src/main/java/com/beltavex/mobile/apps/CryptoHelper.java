/*
 * Builds hex SHA-256 digests of UTF-8 text. The key is one hash of the text, and the salt is a
 * hash of that key cut to 16 hex digits. generateHash joins client code, time stamp, key and salt
 * with '|' and hashes the result, so the same four inputs always give the same 64-digit hash.
 */
package com.beltavex.mobile.apps;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The values the video KYC request carries: a key and a salt worked out from a text (the chosen
 * document's label), and the request hash over the client code, the request's time stamp, the key
 * and the salt (SHA-256, hex).
 */
public class CryptoHelper {

    /** The key for a text: the hex SHA-256 of the text. */
    public String getKey(String text) {
        return sha256(text);
    }

    /** The salt for a text: the first 16 hex digits of the SHA-256 of the key. */
    public String getSalt(String text) {
        return sha256(getKey(text)).substring(0, 16);
    }

    public String generateHash(String clientCode, String timeStamp, String key, String salt) throws NoSuchAlgorithmException {
        return hex(MessageDigest.getInstance("SHA-256")
                .digest((clientCode + "|" + timeStamp + "|" + key + "|" + salt).getBytes(StandardCharsets.UTF_8)));
    }

    private static String sha256(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected. It is rethrown
            // unchecked so that getKey and getSalt need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02x keeps the leading zero and formats a negative byte as its unsigned value; for
            // example, -1 gives ff and 10 gives 0a.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
