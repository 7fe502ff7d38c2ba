/*
 * Binds a File and a j$.time.Instant and calls FileUtils.o with them when get runs, turning that
 * call into an IOSupplier that can be passed around and evaluated later.
 */
package org.apache.commons.io;

import j$.time.Instant;

import java.io.File;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.function.c2_2;

public final class l_2 implements IOSupplier {

    public final File a;
    public final Instant b;

    public l_2(final File file, final Instant instant) {
        this.a = file;
        this.b = instant;
    }

    @Override
    public Supplier asSupplier() {
        return c2_2.a(this);
    }

    @Override
    public Object get() {
        return FileUtils.o(a, b);
    }

}
