/*
 * Consumer that attaches each IOException it receives as a suppressed exception of the one
 * captured IOException, gathering several failures into a single throwable.
 */
package org.apache.commons.io;

import j$.util.function.Consumer$_CC;

import java.io.IOException;
import java.util.function.Consumer;

public final class r0_2 implements Consumer {

    public final IOException a;

    public r0_2(final IOException exception) {
        this.a = exception;
    }

    @Override
    public void accept(final Object exceptionToAdd) {
        // Throwable.addSuppressed throws IllegalArgumentException when given the captured
        // exception itself, and NullPointerException for null.
        a.addSuppressed((IOException) exceptionToAdd);
    }

    public Consumer andThen(Consumer consumer) {
        return Consumer$_CC.$default$andThen(this, consumer);
    }
}
