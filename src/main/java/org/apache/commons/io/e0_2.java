/*
 * Predicate that is true only for a String equal to the name fixed at construction.
 */
package org.apache.commons.io;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

public final class e0_2 implements Predicate {

    public final String a;

    public e0_2(final String name) {
        this.a = name;
    }

    /**
     * and, negate and or are implemented through the j$ Predicate$_CC default helpers rather than
     * inherited interface defaults.
     */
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
     * The cast means a non-String argument throws ClassCastException. A null argument gives false,
     * because String.equals returns false for null.
     */
    @Override
    public boolean test(final Object name) {
        return a.equals((String) name);
    }
}
