/*
 * Two media kinds whose fixed ints, 0 for image and 1 for video, are what payloads carry.
 */
package com.quadavan.activity.ads;

/**
 * Media kinds, sent as the "mediaType" value in event payloads.
 */
public enum MediaType {
    MEDIA_TYPE_IMAGE(0),
    MEDIA_TYPE_VIDEO(1);

    private final int value;

    MediaType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
