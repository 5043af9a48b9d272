/*
 * Starts an activity of any type tagged "ShakeYourPhone" whenever a decaying score built from
 * changes in accelerometer magnitude rises above 11. The constructor registers straight away, so
 * readings begin arriving as soon as the object exists. Each reading moves the current magnitude
 * into previousMagnitude, computes a new one and folds the difference into shakeScore; all three
 * fields carry over between events. unregister stops delivery and drops the manager, and register
 * can be called again afterwards to resume.
 */
package com.quadavan.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.quadavan.QuadaVan;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.utils.BKUtilLogger;

public class ShakeDetector implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private float shakeScore;
    private float currentMagnitude;
    private float previousMagnitude;
    private final Context context;

    public ShakeDetector(Context context) {
        this.context = context;
        register();
    }

    public void register() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The listener is bound to a new Handler on the calling thread's Looper, so
        // onSensorChanged runs on that thread at the SENSOR_DELAY_UI rate.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI, new Handler());
    }

    public void unregister() {
        // Clearing sensorManager makes a second unregister call a no-op.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this, accelerometer);
            sensorManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // currentMagnitude starts at 0, so the first reading of a phone at rest (about 9.8 from
        // gravity) adds about 9.8 to the score, which is still below 11.
        previousMagnitude = currentMagnitude;
        currentMagnitude = (float) Math.sqrt(x * x + y * y + z * z);
        float deltaMagnitude = currentMagnitude - previousMagnitude;

        // Decaying sum of magnitude changes
        shakeScore = shakeScore * 0.9f + deltaMagnitude;

        // A steady reading adds 0, so the score decays toward 0 by a factor of 0.9 per event. A
        // jump of 12 from a score near 0 crosses the threshold. The score is not reset here, so
        // each event while it stays above 11 calls getActivity again.
        if (shakeScore > 11f) {
            BKUtilLogger.showDebugLog("bk_test", "registerShakeService calling act");
            QuadaVan.getBKInstance().getActivity(context, BKActivityTypes.ACTIVITY_ANY, "ShakeYourPhone");
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
