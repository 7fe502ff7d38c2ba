/*
 * Adapts Files.createTempFile in the default temporary directory to the IOTriFunction form;
 * andThen passes this and the follow-up to g2_2.a.
 */
package org.apache.commons.io.file;

import j$.nio.file.Files;
import j$.nio.file.attribute.FileAttribute;

import java.io.IOException;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;
import org.apache.commons.io.function.g2_2;

public final class t_2 implements IOTriFunction {

    @Override // org.apache.commons.io.function.IOTriFunction
    public IOTriFunction andThen(IOFunction after) {
        return g2_2.a(this, after);
    }

    /**
     * A null suffix means .tmp; the returned file already exists and is not deleted automatically.
     */
    @Override // org.apache.commons.io.function.IOTriFunction
    public final Object apply(Object prefix, Object suffix, Object attributes) throws IOException {
        return Files.createTempFile((String) prefix, (String) suffix, (FileAttribute[]) attributes);
    }

}
