/*
 * Wraps one File and calls FileUtils.q on it lazily, at each get, returning that result as the
 * supplied value.
 */
package org.apache.commons.io;

import java.io.File;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.function.c2_2;

public final class w_2 implements IOSupplier {

    public final File a;

    public w_2(final File file) {
        this.a = file;
    }

    @Override
    public Supplier asSupplier() {
        return c2_2.a(this);
    }

    @Override
    public Object get() {
        return FileUtils.q(a);
    }
}
