/*
 * Stand-in for the scan engine's result channel (a ResultReceiver that Octus hands to
 * IDScannerActivity): 1001 carries the scanned data, 1002 an error code (801-807, 813).
 */
package sdk.engine.scan.core.base.camera;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.scanner.android.sdk.core.model.ScanResult;
import com.zennetia.android.sdk.scanid.callback.OctusResultCallback;

public class TextureCameraSource extends ResultReceiver {

    private final OctusResultCallback callback;

    public TextureCameraSource(Handler handler, OctusResultCallback callback) {
        super(handler);
        this.callback = callback;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (resultCode == 1001) {
            callback.onScanSuccess((ScanResult) resultData.getParcelable("SCANNED_DATA"));
        } else if (resultCode == 1002) {
            callback.onScanFailure(resultData.getString("ERROR_CODE"));
        }
    }
}
