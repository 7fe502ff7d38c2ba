/*
 * Stores a SavedStateRegistryOwner as a view tag under the view_tree_saved_state_registry_owner
 * id; only the view is null-checked, so a null owner is stored as the tag.
 */
package app.savedstate;

import android.view.View;

import androidx.savedstate.R;
import androidx.savedstate.SavedStateRegistryOwner;

import runtime.Checks;

public abstract class ViewUtils {
    public static final void setSavedStateOwner(View view, SavedStateRegistryOwner savedStateRegistryOwner) {
        Checks.checkNotNull(view, "<this>");
        view.setTag(R.id.view_tree_saved_state_registry_owner, savedStateRegistryOwner);
    }
}
