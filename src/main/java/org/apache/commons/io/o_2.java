/*
 * Holds two files and, on each get, passes them in constructor order to FileUtils.b. Nothing is
 * checked or computed when the object is built.
 */
package org.apache.commons.io;

import java.io.File;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.function.c2_2;

public final class o_2 implements IOSupplier {

    public final File a;
    public final File b;

    public o_2(final File first, final File second) {
        this.a = first;
        this.b = second;
    }

    @Override
    public Supplier asSupplier() {
        return c2_2.a(this);
    }

    @Override
    public Object get() {
        return FileUtils.b(a, b);
    }
}
