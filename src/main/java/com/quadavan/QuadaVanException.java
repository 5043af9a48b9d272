/*
 * A checked exception whose getMessage and toString both return only the constructor's message,
 * without the class name.
 */
package com.quadavan;

public class QuadaVanException extends Exception {
    private String message;

    public QuadaVanException(String message) {
        super(message);
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }

}
