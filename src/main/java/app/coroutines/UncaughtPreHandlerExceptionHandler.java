/*
 * A coroutine exception handler that, only on API levels 26 and 27, finds Thread's public static
 * getUncaughtExceptionPreHandler by reflection, calls it to get the platform pre-handler and
 * passes the exception to it on the current thread. The reflective lookup's outcome is cached in
 * _preHandler, so later calls skip the reflection. On every other API level handleException does
 * nothing.
 */
package app.coroutines;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

import org.jetbrains.annotations.Nullable;

public final class UncaughtPreHandlerExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    // Holds this until the reflective lookup has run, then the found method or null.
    @Nullable
    private volatile Object _preHandler;

    public UncaughtPreHandlerExceptionHandler() {
        super(CoroutineExceptionHandler.Key);
        // Storing this instance as a sentinel separates "not looked up yet" from a lookup that
        // found nothing, which is cached as null.
        this._preHandler = this;
    }

    private final Method findPreHandler() {
        Object cached = this._preHandler;
        // Any value other than the sentinel, including null, is a cached lookup result and is
        // returned as is.
        if (cached != this) {
            return (Method) cached;
        }
        Method method;
        try {
            method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", new Class[0]);
            // A method that is not both public and static is discarded, because handleException
            // invokes it with a null receiver.
            if (!(Modifier.isPublic(method.getModifiers()) && Modifier.isStatic(method.getModifiers()))) {
                method = null;
            }
        } catch (Throwable unused) {
            method = null;
        }
        this._preHandler = method;
        return method;
    }

    // Only API levels 26 and 27 forward to the platform pre-handler.
    @Override
    public void handleException(CoroutineContext coroutineContext, Throwable exception) {
        if (26 <= Build.VERSION.SDK_INT && 28 > Build.VERSION.SDK_INT) {
            Method findPreHandler = findPreHandler();
            // IllegalAccessException and InvocationTargetException from the invoke propagate to
            // the caller, wrapped in a RuntimeException.
            Object invoke;
            try {
                invoke = findPreHandler != null ? findPreHandler.invoke(null, new Object[0]) : null;
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new RuntimeException(e);
            }
            // A null return, or one that is not an UncaughtExceptionHandler, means the exception
            // is not forwarded.
            if (!(invoke instanceof Thread.UncaughtExceptionHandler)) {
                invoke = null;
            }
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler = (Thread.UncaughtExceptionHandler) invoke;
            if (uncaughtExceptionHandler != null) {
                uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), exception);
            }
        }
    }
}
