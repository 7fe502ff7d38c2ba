/*
 * Provides a random-number source whose generator comes from platform support once, at class
 * initialisation, and getInstance returns it. DEFAULT forwards each call to that generator at call
 * time. Its serialization writes a Holder that reads back as the same DEFAULT object, so
 * deserializing never creates a second Default.
 */
package app.random;

import java.io.Serializable;

public abstract class Random2 {

    public static final Default DEFAULT = new Default();
    /**
     * This is initialised after DEFAULT, which is safe because Default reads it only when a method
     * runs, not during construction.
     */
    private static final Random2 instance = platform.PlatformSupport.implementation.defaultRandom();


    public abstract int nextInt();

    public abstract int nextInt(int bound);


    public static final class Default extends Random2 implements Serializable {
        // Serialized as a proxy that resolves back to the shared DEFAULT instance
        private final Object writeReplace() {
            return Default.Holder.INSTANCE;
        }


        @Override
        public int nextInt() {
            return Random2.getInstance().nextInt();
        }

        @Override
        public int nextInt(int bound) {
            return Random2.getInstance().nextInt(bound);
        }

        private Default() {
        }

        private static final class Holder implements Serializable {
            public static final Default.Holder INSTANCE;
            private static final long serialVersionUID = 0L;

            private Holder() {
            }

            /**
             * A deserialized Holder resolves to DEFAULT, so a round trip returns the existing
             * object.
             */
            private final Object readResolve() {
                return Random2.DEFAULT;
            }

            static {
                Default.Holder holder = new Default.Holder();
                INSTANCE = holder;
            }
        }

    }

    public static final Random2 getInstance() {
        return instance;
    }
}
