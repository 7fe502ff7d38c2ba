/*
 * Adapts FileUtils.k into an IOBiFunction that takes a Path and an IOException; andThen and
 * asBiFunction are forwarded to helpers a and b of the function package's o_2 class.
 */
package org.apache.commons.io;

import j$.nio.file.Path;

import java.io.IOException;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

public final class h_2 implements IOBiFunction {

    @Override
    public IOBiFunction andThen(IOFunction function) {
        return org.apache.commons.io.function.o_2.a(this, function);
    }

    @Override
    public Object apply(final Object path, final Object exception) {
        // Both arguments are cast before the call, so objects of other types throw
        // ClassCastException. The Path type here is j$.nio.file.Path, not java.nio.file.Path.
        return FileUtils.k((Path) path, (IOException) exception);
    }

    @Override
    public BiFunction asBiFunction() {
        return org.apache.commons.io.function.o_2.b(this);
    }
}
