/*
 * Stand-in for Flutter's io.flutter.plugin.common.BinaryMessenger: the host's side of the
 * platform channels. Here it only keeps the call handler a channel registers under its name
 * (null removes it); the host hands method calls to that handler.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /**
     * This takes the MethodCallHandler itself. Flutter's BinaryMessenger takes a
     * BinaryMessageHandler that works on encoded ByteBuffer messages.
     */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
