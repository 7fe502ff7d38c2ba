/*
 * Defers a call to FileUtils.c with a fixed File and a long lastModified value until get runs, so
 * the call can be handed around as an IOSupplier and run later.
 */
package org.apache.commons.io;

import java.io.File;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.function.c2_2;

public final class a0_2 implements IOSupplier {

    public final File a;
    public final long b;

    public a0_2(final File file, final long lastModified) {
        this.a = file;
        this.b = lastModified;
    }

    @Override
    public Supplier asSupplier() {
        return c2_2.a(this);
    }

    @Override
    public Object get() {
        return FileUtils.c(a, b);
    }

}
