/*
 * Lets a PathFilter serve as a java.util.function.Predicate; test casts its argument to Path and
 * returns PathUtils.a for the stored filter and that path.
 */
package org.apache.commons.io.file;

import j$.nio.file.Path;
import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

public final class k1_2 implements Predicate {
    /**
     * Set once by the constructor; every test call passes it on.
     */
    public final PathFilter a;

    public k1_2(PathFilter filter) {
        this.a = filter;
    }

    public Predicate and(Predicate other) {
        return Predicate$_CC.$default$and(this, other);
    }

    public Predicate negate() {
        return Predicate$_CC.$default$negate(this);
    }

    public Predicate or(Predicate other) {
        return Predicate$_CC.$default$or(this, other);
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object path) {
        return PathUtils.a(this.a, (Path) path);
    }

}
