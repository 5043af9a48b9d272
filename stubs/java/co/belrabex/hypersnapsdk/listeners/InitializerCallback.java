/* Stand-in for the capture SDK core's init callback (vendor binary). */
package co.belrabex.hypersnapsdk.listeners;

import co.belrabex.hypersnapsdk.objects.HVError;

public interface InitializerCallback {
    void onError(HVError error);

    void onSuccess();
}
