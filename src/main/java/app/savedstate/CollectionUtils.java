/*
 * Builds an ArrayList from any collection by delegating to ArrayLists.fromCollection.
 */
package app.savedstate;

import java.util.ArrayList;
import java.util.Collection;

public abstract class CollectionUtils {
    public static final <T> ArrayList<T> toArrayList(final Collection<? extends T> collection) {
        return ArrayLists.fromCollection(collection);
    }
}
