/*
 * Stand-in for Flutter's embedding (io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding):
 * the Activity a plugin is attached to.
 */
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}
