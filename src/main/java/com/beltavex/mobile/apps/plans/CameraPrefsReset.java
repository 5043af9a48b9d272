/*
 * Empties the locally kept camera table of MasterData.
 */
package com.beltavex.mobile.apps.plans;

/** Empties the locally kept "camera" data (on sign-out). */
public class CameraPrefsReset {
    public void clear() {
        MasterData.clear("camera");
    }
}
