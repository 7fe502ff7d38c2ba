/*
 * Captures one File and calls FileUtils.r on it whenever get is called, so the call runs lazily
 * and again on every get.
 */
package org.apache.commons.io;

import java.io.File;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.function.c2_2;

public final class q_2 implements IOSupplier {

    public final File a;

    public q_2(final File file) {
        this.a = file;
    }

    @Override
    public Supplier asSupplier() {
        return c2_2.a(this);
    }

    @Override
    public Object get() {
        return FileUtils.r(a);
    }

}
