/*
 * Lazily calls FileUtils.i on a single captured File each time get runs, packaging the call as an
 * IOSupplier.
 */
package org.apache.commons.io;

import java.io.File;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.function.c2_2;

public final class r_2 implements IOSupplier {

    public final File a;

    public r_2(final File file) {
        this.a = file;
    }

    @Override
    public Supplier asSupplier() {
        return c2_2.a(this);
    }

    @Override
    public Object get() {
        return FileUtils.i(a);
    }

}
