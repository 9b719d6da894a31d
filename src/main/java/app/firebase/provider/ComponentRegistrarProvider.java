/*
 * Adapts a ComponentRegistrar to a Firebase Provider; get returns the exact registrar given to the
 * constructor, the same object on every call.
 */
package app.firebase.provider;

import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.inject.Provider;

public final class ComponentRegistrarProvider implements Provider {

    private final ComponentRegistrar registrar;

    public ComponentRegistrarProvider(ComponentRegistrar registrar) {
        this.registrar = registrar;
    }

    @Override
    public final Object get() {
        return registrar;
    }
}
