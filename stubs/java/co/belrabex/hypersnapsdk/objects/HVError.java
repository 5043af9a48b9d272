/* Stand-in for the capture SDK core's error object (vendor binary): a code and a message. */
package co.belrabex.hypersnapsdk.objects;

public class HVError {
    public static final int INITIALIZATION_ERROR = 11;

    private final int errorCode;
    private final String errorMessage;

    public HVError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() { return errorCode; }
    public String getErrorMessage() { return errorMessage; }

    @Override
    public String toString() {
        return "HVError{" + errorCode + ", " + errorMessage + "}";
    }
}
