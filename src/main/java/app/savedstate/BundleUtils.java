/*
 * Thin helpers over an Android Bundle that pass each key, value or source argument to
 * Checks.checkNotNull under its parameter name before touching the bundle; the target bundle
 * itself is not checked.
 */
package app.savedstate;

import android.os.Bundle;

import java.util.List;

import runtime.Checks;

public abstract class BundleUtils {
    public static Bundle unwrap(Bundle source) {
        Checks.checkNotNull(source, "source");
        return source;
    }


    public static final void putAll(Bundle bundle, Bundle from) {
        Checks.checkNotNull(from, "from");
        bundle.putAll(from);
    }


    public static final void putBundle(Bundle bundle, String key, Bundle value) {
        Checks.checkNotNull(key, "key");
        Checks.checkNotNull(value, "value");
        bundle.putBundle(key, value);
    }


    public static final void putStringList(Bundle bundle, String key, List<String> value) {
        Checks.checkNotNull(key, "key");
        Checks.checkNotNull(value, "value");
        // Bundle.putStringArrayList takes an ArrayList, so any List is converted first.
        bundle.putStringArrayList(key, CollectionUtils.toArrayList(value));
    }


    public static final void removeKey(Bundle bundle, String key) {
        Checks.checkNotNull(key, "key");
        bundle.remove(key);
    }
}
