/*
 * Stateless IOSupplier whose get returns whatever IOUtils.a returns, recomputed on each call
 * rather than cached.
 */
package org.apache.commons.io;

import java.util.function.Supplier;

import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.function.c2_2;

public final class l0_2 implements IOSupplier {

    @Override
    public Supplier asSupplier() {
        return c2_2.a(this);
    }

    @Override
    public Object get() {
        return IOUtils.a();
    }
}
