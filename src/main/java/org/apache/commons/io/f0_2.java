/*
 * Predicate over IOCase values that returns whatever IOCase.a reports for the fixed string and the
 * tested case; and, negate and or use the j$ Predicate$_CC helpers.
 */
package org.apache.commons.io;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

public final class f0_2 implements Predicate {

    public final String a;

    public f0_2(final String name) {
        this.a = name;
    }

    public Predicate and(Predicate predicate) {
        return Predicate$_CC.$default$and(this, predicate);
    }

    public Predicate negate() {
        return Predicate$_CC.$default$negate(this);
    }

    public Predicate or(Predicate predicate) {
        return Predicate$_CC.$default$or(this, predicate);
    }

    /**
     * The argument is cast to IOCase, so any other type throws ClassCastException before IOCase.a
     * runs.
     */
    @Override
    public boolean test(final Object ioCase) {
        return IOCase.a(a, (IOCase) ioCase);
    }
}
