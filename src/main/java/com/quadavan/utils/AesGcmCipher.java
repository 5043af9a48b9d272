/*
 * Encrypts and decrypts strings with AES in GCM mode, taking the 128-bit key from the first 16
 * bytes of the aadd string's default-charset encoding. encrypt produces Base64 cipher text, a
 * colon and the Base64 IV; decrypt splits that same form and reverses the steps. Both return null
 * on any failure instead of throwing.
 */
package com.quadavan.utils;

import android.os.Build;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesGcmCipher {


    public static String decrypt(String data, String aadd) {
        try {

            String decryptedMessage = null;
            byte[] input = aadd.getBytes();
            // An aadd shorter than 16 bytes throws here on the array index, and the catch turns
            // that into a null result.
            byte[] encryptionKey = {input[0], input[1], input[2], input[3], input[4], input[5],
                    input[6], input[7], input[8], input[9], input[10], input[11], input[12], input[13],
                    input[14], input[15]};

            // Expected format: <base64 cipher text>:<base64 iv>
            String[] parts = data.split(":");
            // In the output of encrypt, the cipher-text part ends with the line break added by
            // Base64.DEFAULT; trim removes it before decoding.
            byte[] encryptedCipher = Base64.decode(parts[0].trim(), Base64.DEFAULT);
            byte[] encryptedIv = Base64.decode(parts[1], Base64.DEFAULT);


            Cipher byteCipher = Cipher.getInstance("AES/GCM/NoPadding");

            SecretKeySpec key = new SecretKeySpec(encryptionKey, "AES");
            // GCMParameterSpec is only used from KitKat on; on older versions decryptedMessage
            // stays null and null is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                byteCipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, encryptedIv));
                byte[]   bytePlainText = byteCipher.doFinal(encryptedCipher);
                decryptedMessage = new String(bytePlainText);
            }
            return decryptedMessage;
        } catch (Exception e) {
            return null;
        }


    }


    public static String encrypt(String data, String aadd) {

        try {
            String encryptedBase64 = null;
            byte[] input = aadd.getBytes();
            byte[] encryptionKey = {input[0], input[1], input[2], input[3], input[4], input[5],
                    input[6], input[7], input[8], input[9], input[10], input[11], input[12], input[13],
                    input[14], input[15]};
            Cipher byteCipher = Cipher.getInstance("AES/GCM/NoPadding");
            SecretKeySpec key = new SecretKeySpec(encryptionKey, "AES");
            // No IV is passed, so the cipher generates a fresh one, which getIV then reads back to
            // be sent along with the cipher text.
            byteCipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] iv = byteCipher.getIV();
            // The doFinal output carries the GCM authentication tag after the cipher text, so
            // decrypt fails and returns null if either part is altered.
            byte[] cipherBytes = byteCipher.doFinal(data.getBytes());
            encryptedBase64 = Base64.encodeToString(cipherBytes, Base64.DEFAULT);
            encryptedBase64 += ":" + Base64.encodeToString(iv, Base64.DEFAULT);
            return encryptedBase64;
        } catch (Exception e) {
            return null;
        }


    }

}
