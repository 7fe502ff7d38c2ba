/*
 * Exposes a captured InputStream's read(byte[], int, int) as an IOTriFunction, so code written
 * against that three-argument shape can read from the stream.
 */
package org.apache.commons.io;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;
import org.apache.commons.io.function.g2_2;

public final class i0_2 implements IOTriFunction {

    public final InputStream a;

    public i0_2(final InputStream inputStream) {
        this.a = inputStream;
    }

    @Override
    public IOTriFunction andThen(IOFunction function) {
        return g2_2.a(this, function);
    }

    @Override
    public Object apply(final Object bytes, final Object index, final Object length) throws IOException {
        // The boxed index and length are unboxed, so a null Integer throws NullPointerException.
        // The result is the boxed count from read, which is -1 at end of stream, and an
        // IOException from read propagates.
        return a.read((byte[]) bytes, ((Integer) index).intValue(), ((Integer) length).intValue());
    }
}
