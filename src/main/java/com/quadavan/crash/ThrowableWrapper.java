/*
 * Holds a Throwable and renders its full stack trace, including causes, as text for crash reports.
 */
package com.quadavan.crash;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class ThrowableWrapper {
    private final Throwable throwable;

    public ThrowableWrapper(final Throwable throwable) {
        this.throwable = throwable;
    }

    public Throwable getThrowable() {
        return throwable;
    }


    @Override
    public String toString() {
        if (throwable == null) {
            // A null throwable gives the text "null".
            return String.valueOf((Object) null);
        }
        StringWriter sw = new StringWriter();
        PrintWriter printWriter = new PrintWriter(sw);
        // The trace goes through printWriter into the StringWriter, and flush pushes it through
        // before the text is read.
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        try {
            sw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sw.toString();
    }
}
