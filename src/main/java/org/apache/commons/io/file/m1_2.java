/*
 * Predicate over DeleteOption values whose test returns PathUtils.d for the cast argument; and,
 * negate and or forward to the Predicate$_CC defaults.
 */
package org.apache.commons.io.file;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

public final class m1_2 implements Predicate {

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
    public final boolean test(Object option) {
        return PathUtils.d((DeleteOption) option);
    }

}
