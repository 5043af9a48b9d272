/*
 * Immutable name/value pair; both are fixed at construction, and NetworkRequest.addParam never
 * passes a null value.
 */
package com.quadavan.networking;

/**
 * One name/value parameter of a NetworkRequest (sent form-encoded).
 */
public class RequestParam {

    private final String name;
    private final String value;

    public RequestParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
