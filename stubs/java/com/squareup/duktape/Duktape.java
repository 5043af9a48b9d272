/*
 * Stand-in for com.squareup.duktape.Duktape (duktape-android 1.x): the served library runs its
 * JavaScript in a native library built for Android devices only. This keeps the members the SDK
 * calls (create, set, evaluate, close) and hands the scripts to Rhino, a JavaScript engine for
 * the JVM. Values come back as Duktape returns them: String, Double, Boolean or null.
 */
package com.squareup.duktape;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

import java.io.Closeable;

public final class Duktape implements Closeable {

    private static final ContextFactory FACTORY = new ContextFactory();

    private ScriptableObject scope;

    private Duktape() {
        Context cx = enter();
        try {
            scope = cx.initStandardObjects();
        } finally {
            Context.exit();
        }
    }

    /** A fresh JavaScript context. */
    public static Duktape create() {
        return new Duktape();
    }

    private static Context enter() {
        Context cx = FACTORY.enterContext();
        cx.setOptimizationLevel(-1);
        cx.setLanguageVersion(Context.VERSION_ES6);
        return cx;
    }

    /** Binds a Java object under a global name; scripts call the methods of {@code type} on it. */
    public synchronized <T> void set(String name, Class<T> type, T object) {
        checkOpen();
        if (!type.isInterface()) {
            throw new UnsupportedOperationException("Only interfaces can be bound. Received: " + type);
        }
        Context cx = enter();
        try {
            // Rhino wraps the object by its own class, so scripts here can reach all of its public
            // members; Duktape exposes only the methods of the interface type.
            ScriptableObject.putProperty(scope, name, Context.javaToJS(object, scope));
        } finally {
            Context.exit();
        }
    }

    public synchronized Object evaluate(String script) {
        return evaluate(script, "?");
    }

    /** Runs the script and returns its completion value; a script error is a DuktapeException. */
    public synchronized Object evaluate(String script, String fileName) {
        checkOpen();
        Context cx = enter();
        try {
            Object result = cx.evaluateString(scope, script, fileName, 1, null);
            return toJava(result);
        } catch (org.mozilla.javascript.RhinoException e) {
            throw new DuktapeException(e.details());
        } finally {
            Context.exit();
        }
    }

    private static Object toJava(Object value) {
        if (value == null || value instanceof Undefined || value == Scriptable.NOT_FOUND) {
            return null;
        }
        if (value instanceof CharSequence) {
            return value.toString();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return value;
        }
        if (value instanceof org.mozilla.javascript.Wrapper) {
            return ((org.mozilla.javascript.Wrapper) value).unwrap();
        }
        return Context.toString(value);
    }

    private void checkOpen() {
        if (scope == null) {
            throw new NullPointerException("Null Duktape context - did you close your Duktape?");
        }
    }

    @Override
    public synchronized void close() {
        scope = null;
    }
}
