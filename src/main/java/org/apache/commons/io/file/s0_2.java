/*
 * Adapts the four-argument Files.walkFileTree to the IOQuadFunction form; andThen passes this and
 * the follow-up to x0_2.a.
 */
package org.apache.commons.io.file;

import j$.nio.file.FileVisitor;
import j$.nio.file.Files;
import j$.nio.file.Path;

import java.io.IOException;
import java.util.Set;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOQuadFunction;

public final class s0_2 implements IOQuadFunction {

    @Override // org.apache.commons.io.function.IOQuadFunction
    public IOQuadFunction andThen(IOFunction after) {
        return org.apache.commons.io.function.x0_2.a(this, after);
    }

    /**
     * maxDepth is unboxed, so null throws NullPointerException; a depth of 0 visits only start,
     * and start is returned.
     */
    @Override // org.apache.commons.io.function.IOQuadFunction
    public final Object apply(Object start, Object options, Object maxDepth, Object visitor) throws IOException {
        return Files.walkFileTree((Path) start, (Set) options, (Integer) maxDepth, (FileVisitor) visitor);
    }

}
