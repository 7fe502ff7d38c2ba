/*
 * Captures a File and a long value named limit and, on each get, calls FileUtils.p with them, so
 * the call can be deferred and passed around as an IOSupplier.
 */
package org.apache.commons.io;

import java.io.File;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.function.c2_2;

public final class t_2 implements IOSupplier {

    public final File a;

    public final long b;

    public t_2(final File file, final long limit) {
        this.a = file;
        this.b = limit;
    }

    @Override
    public Supplier asSupplier() {
        return c2_2.a(this);
    }

    @Override
    public Object get() {
        return FileUtils.p(a, b);
    }

}
