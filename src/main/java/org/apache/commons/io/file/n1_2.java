/*
 * Wraps a SimplePathVisitor as an IOBiFunction over a path and an IOException: apply passes the
 * stored visitor, the cast path and the cast exception to SimplePathVisitor.a and returns its
 * result.
 */
package org.apache.commons.io.file;

import j$.nio.file.Path;

import java.io.IOException;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

public final class n1_2 implements IOBiFunction {
    /**
     * Visitor given at construction and used by every apply call.
     */
    public final SimplePathVisitor a;

    public n1_2(SimplePathVisitor visitor) {
        this.a = visitor;
    }

    @Override // org.apache.commons.io.function.IOBiFunction
    public IOBiFunction andThen(IOFunction after) {
        return org.apache.commons.io.function.o_2.a(this, after);
    }

    @Override // org.apache.commons.io.function.IOBiFunction
    public final Object apply(Object path, Object e) throws IOException {
        return SimplePathVisitor.a(this.a, (Path) path, (IOException) e);
    }

    @Override // org.apache.commons.io.function.IOBiFunction
    public BiFunction asBiFunction() {
        return org.apache.commons.io.function.o_2.b(this);
    }

}
