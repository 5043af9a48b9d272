/*
 * Stand-in for the Amazon Pay silent-pay SDK (amazonpay.silentpay): an error of a wallet call.
 */
package amazonpay.silentpay;

public class APayError {
    private final String type;
    private final String message;

    APayError(String type, String message) {
        this.type = type;
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "APayError{" + type + ": " + message + "}";
    }
}
