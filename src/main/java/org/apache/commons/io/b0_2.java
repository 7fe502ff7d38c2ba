/*
 * Wraps a single File so that FileUtils.h runs on it lazily, each time get is called, rather than
 * when the supplier is built.
 */
package org.apache.commons.io;

import java.io.File;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.function.c2_2;

public final class b0_2 implements IOSupplier {

    public final File a;

    public b0_2(final File file) {
        this.a = file;
    }

    @Override
    public Supplier asSupplier() {
        return c2_2.a(this);
    }

    @Override
    public Object get() {
        return FileUtils.h(a);
    }
}
