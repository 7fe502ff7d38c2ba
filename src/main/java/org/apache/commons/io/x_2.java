/*
 * Adapts FileUtils.d, with two file filters fixed at construction, into an IOFunction over a
 * directory File. apply casts its argument to File and passes both filters ahead of it, so a
 * non-File argument throws ClassCastException. Composition methods forward this instance to the
 * function package's j0_2 helpers, one helper letter per overload.
 */
package org.apache.commons.io;

import java.io.File;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;

public final class x_2 implements IOFunction {

    /**
     * Given first to FileUtils.d, with b second; swapping the constructor arguments swaps their
     * order in the call.
     */
    public final IOFileFilter a;
    public final IOFileFilter b;

    public x_2(final IOFileFilter firstFilter, final IOFileFilter secondFilter) {
        this.a = firstFilter;
        this.b = secondFilter;
    }

    @Override
    public IOConsumer andThen(Consumer consumer) {
        return org.apache.commons.io.function.j0_2.a(this, consumer);
    }

    @Override
    public Object apply(final Object dir) {
        // The same two filters are reused for every directory passed in, so one instance can be
        // applied to many directories.
        return FileUtils.d(a, b, (File) dir);
    }

    @Override
    public Function asFunction() {
        return org.apache.commons.io.function.j0_2.e(this);
    }

    @Override
    public IOFunction compose(Function function) {
        return org.apache.commons.io.function.j0_2.f(this, function);
    }

    @Override
    public IOConsumer andThen(IOConsumer consumer) {
        return org.apache.commons.io.function.j0_2.b(this, consumer);
    }

    @Override
    public IOFunction compose(IOFunction function) {
        return org.apache.commons.io.function.j0_2.g(this, function);
    }

    @Override
    public IOFunction andThen(Function function) {
        return org.apache.commons.io.function.j0_2.c(this, function);
    }

    /**
     * compose with a Supplier or IOSupplier yields an IOSupplier, because the composed result no
     * longer takes an argument.
     */
    @Override
    public IOSupplier compose(Supplier supplier) {
        return org.apache.commons.io.function.j0_2.h(this, supplier);
    }

    @Override
    public IOFunction andThen(IOFunction function) {
        return org.apache.commons.io.function.j0_2.d(this, function);
    }

    @Override
    public IOSupplier compose(IOSupplier supplier) {
        return org.apache.commons.io.function.j0_2.i(this, supplier);
    }
}
