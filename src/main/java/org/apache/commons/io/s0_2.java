/*
 * Exposes a captured RandomAccessFile's read(byte[], int, int) as an IOTriFunction, the same shape
 * i0_2 gives an InputStream.
 */
package org.apache.commons.io;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;
import org.apache.commons.io.function.g2_2;

public final class s0_2 implements IOTriFunction {

    public final RandomAccessFile a;

    public s0_2(final RandomAccessFile randomAccessFile) {
        this.a = randomAccessFile;
    }

    @Override
    public IOTriFunction andThen(IOFunction function) {
        return g2_2.a(this, function);
    }

    @Override
    public Object apply(final Object bytes, final Object index, final Object length) throws IOException {
        // Reads from the file's current pointer and advances it by the count read. The boxed
        // result is -1 at end of file, and a null index or length throws NullPointerException on
        // unboxing.
        return a.read((byte[]) bytes, ((Integer) index).intValue(), ((Integer) length).intValue());
    }
}
