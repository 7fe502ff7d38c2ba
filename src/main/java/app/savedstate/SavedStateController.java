/*
 * Pairs a RegistryImpl with a SavedStateRegistry built on it and forwards attach, restore and save
 * calls to that impl. Instances come from Factory.create, reached through the static get or
 * Companion, which builds the impl with the owner and a callback that runs attachRegistry for that
 * owner.
 */
package app.savedstate;

import android.os.Bundle;

import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryOwner;

import lang.UnitValue;

import registry.RegistryImpl;

import runtime.Checks;
import runtime.ConstructorMarker;

public final class SavedStateController {
    public static final Factory Companion = new Factory(null);
    private final RegistryImpl impl;
    private final SavedStateRegistry registry;


    public static final SavedStateController get(SavedStateRegistryOwner savedStateRegistryOwner) {
        return Companion.create(savedStateRegistryOwner);
    }


    public final SavedStateRegistry getRegistry() {
        SavedStateRegistry savedStateRegistry = this.registry;
        return savedStateRegistry;
    }


    /**
     * The marker is ignored; this only delegates to the private constructor, and Factory passes
     * null for it.
     */
    public SavedStateController(RegistryImpl impl, ConstructorMarker marker) {
        this(impl);
    }


    public final void performAttach() {
        this.impl.attach();
    }


    public final void performRestore(Bundle bundle) {
        // The bundle goes to restore unchecked, so a null bundle reaches the impl as is, while
        // performSave checks its bundle first.
        this.impl.restore(bundle);
    }


    public final void performSave(Bundle bundle) {
        Checks.checkNotNull(bundle, "outBundle");
        this.impl.save(bundle);
    }

    private SavedStateController(RegistryImpl impl) {
        this.impl = impl;
        this.registry = new SavedStateRegistry(impl);
    }

    public static final class Factory {


        private static final UnitValue attachRegistry(SavedStateRegistryOwner savedStateRegistryOwner) {
            savedStateRegistryOwner.c().a(new androidx.savedstate.a_2(savedStateRegistryOwner));
            return UnitValue.INSTANCE;
        }

        public Factory(ConstructorMarker marker) {
            this();
        }

        public final SavedStateController create(final SavedStateRegistryOwner savedStateRegistryOwner) {
            Checks.checkNotNull(savedStateRegistryOwner, "owner");
            // The lambda runs only when RegistryImpl invokes it, so create itself never calls
            // attachRegistry.
            RegistryImpl impl = new RegistryImpl(savedStateRegistryOwner, () -> attachRegistry(savedStateRegistryOwner));
            return new SavedStateController(impl, null);
        }

        private Factory() {
        }
    }
}
