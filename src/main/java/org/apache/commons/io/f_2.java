/*
 * Captures a directory, a recursion flag and an extensions array, and calls FileUtils.f with them
 * on each get. The array reference is stored as given, not copied, so later changes the caller
 * makes to it are seen by later get calls.
 */
package org.apache.commons.io;

import java.io.File;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.function.c2_2;

public final class f_2 implements IOSupplier {

    public final File a;
    public final boolean b;
    public final String[] c;

    public f_2(final File directory, boolean recursive, String[] extensions) {
        this.a = directory;
        this.b = recursive;
        this.c = extensions;
    }

    @Override
    public Supplier asSupplier() {
        return c2_2.a(this);
    }

    @Override
    public Object get() {
        return FileUtils.f(a, b, c);
    }
}
