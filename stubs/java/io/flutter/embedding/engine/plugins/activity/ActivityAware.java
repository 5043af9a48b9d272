/*
 * Stand-in for Flutter's embedding (io.flutter.embedding.engine.plugins.activity.ActivityAware):
 * the host tells a plugin which Activity it runs in.
 */
package io.flutter.embedding.engine.plugins.activity;

public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
