/*
 * Pairs a File with a j$ ChronoZonedDateTime and defers FileUtils.e on them until get, so the call
 * can be passed as an IOSupplier. Each get repeats the call with the same two values.
 */
package org.apache.commons.io;

import j$.time.chrono.ChronoZonedDateTime;

import java.io.File;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.function.c2_2;

public final class p_2 implements IOSupplier {

    public final File a;
    public final ChronoZonedDateTime b;

    public p_2(final File file, final ChronoZonedDateTime dateTime) {
        this.a = file;
        this.b = dateTime;
    }

    @Override
    public Supplier asSupplier() {
        return c2_2.a(this);
    }

    @Override
    public Object get() {
        return FileUtils.e(a, b);
    }

}
