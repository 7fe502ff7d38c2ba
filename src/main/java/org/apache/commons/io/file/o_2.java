/*
 * Adapts Files.readAllLines to the IOFunction form, taking a path as a plain Object and returning
 * its lines. Each andThen and compose overload passes this instance and the other function to its
 * own j0_2 method and returns what that method builds.
 */
package org.apache.commons.io.file;

import j$.nio.file.Files;
import j$.nio.file.Path;

import java.io.IOException;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;

public final class o_2 implements IOFunction {

    /**
     * Overloads are picked by the argument's static type at compile time: a Consumer lands here,
     * an IOConsumer in the variant taking IOConsumer.
     */
    @Override // org.apache.commons.io.function.IOFunction
    public IOConsumer andThen(Consumer after) {
        return org.apache.commons.io.function.j0_2.a(this, after);
    }

    /**
     * The whole file is decoded as UTF-8 into memory with line terminators stripped, so bytes a,
     * newline, b, newline give the list [a, b]; an empty file gives an empty list, and malformed
     * bytes throw MalformedInputException.
     */
    @Override // org.apache.commons.io.function.IOFunction
    public final Object apply(Object path) throws IOException {
        return Files.readAllLines((Path) path);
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
