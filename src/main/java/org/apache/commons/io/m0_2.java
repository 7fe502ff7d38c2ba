/*
 * IOConsumer that passes each ThresholdingOutputStream it receives to IOUtils.c. accept declares
 * no IOException, and an argument of any other type throws ClassCastException. Composition goes
 * through the function package's z_2 helpers.
 */
package org.apache.commons.io;

import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.output.ThresholdingOutputStream;

public final class m0_2 implements IOConsumer {

    @Override
    public void accept(final Object stream) {
        IOUtils.c((ThresholdingOutputStream) stream);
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
