/*
 * Binds an UnsynchronizedByteArrayOutputStream and, for each ThresholdingOutputStream given to
 * apply, returns IOUtils.b applied to the bound stream and that argument. The same bound stream is
 * shared by every apply call on this instance, so whatever IOUtils.b does to it is visible to
 * later calls. Composition methods hand this instance to the function package's j0_2 helpers, one
 * helper per overload.
 */
package org.apache.commons.io;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.output.ThresholdingOutputStream;
import org.apache.commons.io.output.UnsynchronizedByteArrayOutputStream;

public final class n0_2 implements IOFunction {

    /**
     * The same object serves the instance's whole life, and it is always passed first to
     * IOUtils.b, ahead of the stream argument.
     */
    public final UnsynchronizedByteArrayOutputStream a;

    public n0_2(final UnsynchronizedByteArrayOutputStream outputStream) {
        this.a = outputStream;
    }

    @Override
    public IOConsumer andThen(Consumer consumer) {
        return org.apache.commons.io.function.j0_2.a(this, consumer);
    }

    @Override
    public Object apply(final Object stream) {
        // Casts the argument to ThresholdingOutputStream, so other types throw ClassCastException
        // before IOUtils.b runs; the result is returned as Object, unchanged.
        return IOUtils.b(a, (ThresholdingOutputStream) stream);
    }

    @Override
    public Function asFunction() {
        return org.apache.commons.io.function.j0_2.e(this);
    }

    /**
     * Overloads are chosen at compile time by argument type, so a lambda may need a cast to pick
     * between the Function and IOFunction versions. Those versions map to different j0_2 helpers.
     */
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
