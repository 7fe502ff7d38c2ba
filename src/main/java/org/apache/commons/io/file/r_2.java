/*
 * Adapts Files.getPosixFilePermissions to the IOBiFunction form; andThen and asBiFunction pass
 * this instance to o_2.a and o_2.b.
 */
package org.apache.commons.io.file;

import j$.nio.file.Files;
import j$.nio.file.LinkOption;
import j$.nio.file.Path;

import java.io.IOException;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

public final class r_2 implements IOBiFunction {

    @Override // org.apache.commons.io.function.IOBiFunction
    public IOBiFunction andThen(IOFunction after) {
        return org.apache.commons.io.function.o_2.a(this, after);
    }

    /**
     * Returns a Set of PosixFilePermission values; links are followed unless NOFOLLOW_LINKS is in
     * the array, and a file system without POSIX attributes throws UnsupportedOperationException.
     */
    @Override // org.apache.commons.io.function.IOBiFunction
    public final Object apply(Object path, Object linkOptionArray) throws IOException {
        return Files.getPosixFilePermissions((Path) path, (LinkOption[]) linkOptionArray);
    }

    @Override // org.apache.commons.io.function.IOBiFunction
    public BiFunction asBiFunction() {
        return org.apache.commons.io.function.o_2.b(this);
    }

}
