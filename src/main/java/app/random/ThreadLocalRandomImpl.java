/*
 * Supplies PlatformRandom's Random by returning what the RandomThreadLocal field's get() yields,
 * cast to Random.
 */
package app.random;

import java.util.Random;

public final class ThreadLocalRandomImpl extends PlatformRandom {

    private final RandomThreadLocal threadLocalRandom = new RandomThreadLocal();

    @Override
    public Random getRandom() {
        Object obj = this.threadLocalRandom.get();
        return (Random) obj;
    }
}
