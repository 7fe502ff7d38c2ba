/*
 * IOConsumer that calls FileUtils.forceDeleteOnExit on each File it is given and lets any
 * IOException through. The file is registered for deletion when the JVM exits, not deleted right
 * away.
 */
package org.apache.commons.io;

import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;

public final class n implements IOConsumer {

    @Override
    public void accept(final Object file) throws IOException {
        FileUtils.forceDeleteOnExit((File) file);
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
