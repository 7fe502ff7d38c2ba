/*
 * Binds link options, delete options and a path into an IOFunction over PosixFileAttributes
 * values: apply passes the three stored values and the cast input to PathUtils.c and returns its
 * result. Each andThen and compose overload hands this instance and the other function to its own
 * j0_2 method and returns what that method builds.
 */
package org.apache.commons.io.file;

import j$.nio.file.LinkOption;
import j$.nio.file.Path;
import j$.nio.file.attribute.PosixFileAttributes;

import java.io.IOException;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;

public final class l1_2 implements IOFunction {

    /**
     * The array reference is kept as given, so later element changes by the caller show up in
     * apply.
     */
    public final LinkOption[] a;
    /**
     * Delete options, stored the same way as the link options.
     */
    public final DeleteOption[] b;
    /**
     * Path fixed at construction and reused for every apply.
     */
    public final Path c;

    public l1_2(LinkOption[] linkOptions, DeleteOption[] deleteOptions, Path path) {
        this.a = linkOptions;
        this.b = deleteOptions;
        this.c = path;
    }

    /**
     * Overloads are picked by the argument's static type at compile time: a Consumer lands here,
     * an IOConsumer in the variant taking IOConsumer.
     */
    @Override // org.apache.commons.io.function.IOFunction
    public IOConsumer andThen(Consumer after) {
        return org.apache.commons.io.function.j0_2.a(this, after);
    }

    /**
     * The input must be a PosixFileAttributes; any other type throws ClassCastException before
     * PathUtils.c runs.
     */
    @Override // org.apache.commons.io.function.IOFunction
    public final Object apply(Object object) throws IOException {
        return PathUtils.c(this.a, this.b, this.c, (PosixFileAttributes) object);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public Function asFunction() {
        return org.apache.commons.io.function.j0_2.e(this);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOFunction compose(Function before) {
        return org.apache.commons.io.function.j0_2.f(this, before);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOConsumer andThen(IOConsumer after) {
        return org.apache.commons.io.function.j0_2.b(this, after);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOFunction compose(IOFunction before) {
        return org.apache.commons.io.function.j0_2.g(this, before);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOFunction andThen(Function after) {
        return org.apache.commons.io.function.j0_2.c(this, after);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOSupplier compose(Supplier before) {
        return org.apache.commons.io.function.j0_2.h(this, before);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOFunction andThen(IOFunction after) {
        return org.apache.commons.io.function.j0_2.d(this, after);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOSupplier compose(IOSupplier before) {
        return org.apache.commons.io.function.j0_2.i(this, before);
    }

}
