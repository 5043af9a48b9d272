/*
 * Static helpers for SDK initialization. They build a log tag from a class or an object, check
 * that a client config version fits SDK_VERSION, map an init failure to an error code and message,
 * and pull a one-time code out of SMS text.
 */
package com.lantelio.base.util;

import com.lantelio.base.BaseConstants;
import com.lantelio.base.flow.InvalidFlowException;
import com.lantelio.base.flow.ModuleNotAvailableException;
import com.lantelio.vikycapi.api.ApiException;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

    /** The version of this SDK, which a client config must be written for. */
    private static final String SDK_VERSION = "4.2.0";

    private static final Pattern OTP_PATTERN = Pattern.compile("\\b(\\d{4,8})\\b");

    /**
     * Accepts either a Class or an instance, so getLogTag(Foo.class) and getLogTag(fooInstance)
     * give the same simple name.
     */
    public static String getLogTag(Object object) {
        Class<?> cls = object instanceof Class ? (Class<?>) object : object.getClass();
        return cls.getSimpleName();
    }

    /** A config version is valid when it has the SDK's major version and is not newer than the SDK. */
    public static boolean isValidConfigJsonVersion(String version) {
        if (version == null) {
            return false;
        }
        int[] config = parseVersion(version);
        int[] sdk = parseVersion(SDK_VERSION);
        // With SDK 4.2.0: 4.1.9 passes because its minor 1 is below 2, 4.3.0 fails, 4.2.0-beta
        // passes as 4.2.0, and 5.0.0 or an unparsable string fails.
        if (config == null || config[0] != sdk[0]) {
            return false;
        }
        for (int i = 1; i < 3; i++) {
            if (config[i] != sdk[i]) {
                return config[i] < sdk[i];
            }
        }
        return true;
    }

    private static int[] parseVersion(String version) {
        // Anything after the first '-' is dropped, missing parts count as 0 and parts past the
        // third are ignored, so "4" reads as 4.0.0; a non-numeric part returns null.
        String[] parts = version.split("-")[0].trim().split("\\.");
        int[] numbers = new int[3];
        try {
            for (int i = 0; i < parts.length && i < 3; i++) {
                numbers[i] = Integer.parseInt(parts[i]);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return numbers;
    }

    public static int getInitSdkErrorCode(Throwable throwable) {
        // The checks run in order. An InvalidFlowException gets the default code here, although
        // its own message is passed through by getInitSdkErrorMessage.
        if (throwable instanceof ApiException) {
            return ((ApiException) throwable).getCode();
        } else if (throwable instanceof IOException) {
            return BaseConstants.IO_ERROR_CODE;
        } else if (throwable instanceof ModuleNotAvailableException) {
            return BaseConstants.MODULE_NOT_FOUND_ERROR_CODE;
        }
        return BaseConstants.DEFAULT_SDK_ERROR_CODE;
    }

    public static String getInitSdkErrorMessage(Throwable throwable) {
        if (throwable instanceof ApiException || throwable instanceof InvalidFlowException) {
            return throwable.getMessage();
        } else if (throwable instanceof IOException) {
            return BaseConstants.IO_ERROR_MESSAGE;
        } else if (throwable instanceof ModuleNotAvailableException) {
            return BaseConstants.MODULE_NOT_FOUND_ERROR_MESSAGE;
        }
        return BaseConstants.DEFAULT_ERROR_MESSAGE;
    }

    /** The first run of 4 to 8 digits in the message, or null. */
    public static String extractOtpFromSms(String message) {
        if (message == null) {
            return null;
        }
        // \b keeps the digits from being part of a longer run: in "ref 1234567890 code 5678" the
        // ten digits are skipped and 5678 is returned.
        Matcher matcher = OTP_PATTERN.matcher(message);
        return matcher.find() ? matcher.group(1) : null;
    }
}
