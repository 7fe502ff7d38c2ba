/*
 * IOConsumer that applies FileUtils.forceDelete to each File it is given, for example in a forEach
 * over files to remove. An IOException from the delete propagates to the caller of accept.
 */
package org.apache.commons.io;

import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;

public final class u_2 implements IOConsumer {

    @Override
    public void accept(final Object file) throws IOException {
        FileUtils.forceDelete((File) file);
    }

    @Override
    public IOConsumer andThen(IOConsumer consumer) {
        return org.apache.commons.io.function.z_2.a(this, consumer);
    }

    @Override
    public Consumer asConsumer() {
        return org.apache.commons.io.function.z_2.b(this);
    }
}
