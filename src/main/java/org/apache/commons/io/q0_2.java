/*
 * ThreadLocal that fills each thread's value from the captured Supplier on that thread's first
 * get, so the supplier runs once per thread unless remove is called.
 */
package org.apache.commons.io;

import java.util.function.Supplier;

public final class q0_2 extends ThreadLocal {

    public final Supplier a;

    public q0_2(final Supplier supplier) {
        this.a = supplier;
    }

    @Override
    protected Object initialValue() {
        return a.get();
    }
}
