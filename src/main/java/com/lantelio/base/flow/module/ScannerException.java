/*
 * Checked exception that carries only a message string.
 */
package com.lantelio.base.flow.module;

public class ScannerException extends Exception {
    public ScannerException(String message) {
        super(message);
    }
}
