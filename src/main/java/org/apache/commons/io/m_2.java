/*
 * Supplies a fresh InputStream from the captured URL each time get is called, via URL.openStream.
 * The caller owns and must close each stream, and a failure to open surfaces as IOException.
 */
package org.apache.commons.io;

import java.io.IOException;
import java.net.URL;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.function.c2_2;

public final class m_2 implements IOSupplier {

    public final URL a;

    public m_2(final URL url) {
        this.a = url;
    }

    @Override
    public Supplier asSupplier() {
        return c2_2.a(this);
    }

    @Override
    public Object get() throws IOException {
        return a.openStream();
    }
}
