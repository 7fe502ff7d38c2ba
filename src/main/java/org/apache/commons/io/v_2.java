/*
 * Adds each IOException it receives to the captured Exception's suppressed list. Unlike r0_2, the
 * holder may be any Exception.
 */
package org.apache.commons.io;

import j$.util.function.Consumer$_CC;

import java.io.IOException;
import java.util.function.Consumer;

public final class v_2 implements Consumer {

    public final Exception a;

    public v_2(final Exception exception) {
        this.a = exception;
    }

    @Override
    public void accept(final Object exceptionToAdd) {
        // A non-IOException argument throws ClassCastException, and adding the holder to itself
        // throws IllegalArgumentException.
        a.addSuppressed((IOException) exceptionToAdd);
    }

    public Consumer andThen(Consumer consumer) {
        return Consumer$_CC.$default$andThen(this, consumer);
    }
}
