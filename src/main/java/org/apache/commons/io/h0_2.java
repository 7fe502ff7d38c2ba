/*
 * Consumer that closes each Closeable it receives via IOUtils.closeQuietly, suited to forEach
 * calls over resources.
 */
package org.apache.commons.io;

import j$.util.function.Consumer$_CC;

import java.io.Closeable;
import java.util.function.Consumer;

public final class h0_2 implements Consumer {

    @Override
    public void accept(final Object closeable) {
        // A non-Closeable argument throws ClassCastException here, before closeQuietly is reached.
        IOUtils.closeQuietly((Closeable) closeable);
    }

    public Consumer andThen(Consumer consumer) {
        return Consumer$_CC.$default$andThen(this, consumer);
    }
}
