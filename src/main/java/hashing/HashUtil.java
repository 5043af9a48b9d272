/*
 * Mixes a string's hashCode into a running hash by adding it to h and multiplying the sum, with
 * int overflow wrapping silently.
 */
package hashing;

public final class HashUtil {
    public static int combineHash(String object, int h, int multiplier) {
        // Example: h 1, object "a" (hashCode 97), multiplier 31 gives (1 + 97) * 31 = 3038; a null
        // object throws NullPointerException.
        return (h + object.hashCode()) * multiplier;
    }
}
