/*
 * Forwards a failure message to Failures.fail and returns its Void result.
 */
package app.savedstate;

public abstract class NullResult {
    public static final Void fail(String str) {
        return Failures.fail(str);
    }
}
