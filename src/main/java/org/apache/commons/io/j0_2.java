/*
 * IOConsumer that closes each Closeable through IOUtils.close. Unlike a quiet close, it lets an
 * IOException from closing reach the caller of accept.
 */
package org.apache.commons.io;

import java.io.Closeable;
import java.io.IOException;
import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;

public final class j0_2 implements IOConsumer {

    @Override
    public void accept(final Object closeable) throws IOException {
        IOUtils.close((Closeable) closeable);
    }

    @Override
    public IOConsumer andThen(IOConsumer consumer) {
        // andThen and asConsumer are forwarded to helpers a and b of the function package's z_2
        // class.
        return org.apache.commons.io.function.z_2.a(this, consumer);
    }

    @Override
    public Consumer asConsumer() {
        return org.apache.commons.io.function.z_2.b(this);
    }
}
