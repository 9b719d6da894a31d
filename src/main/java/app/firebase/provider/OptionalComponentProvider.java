/*
 * A Firebase Provider that supplies no value. The private constructor makes the static instance
 * the only one, and get yields null.
 */
package app.firebase.provider;

import com.google.firebase.inject.Provider;

public final class OptionalComponentProvider implements Provider {

    /**
     * Single shared instance; get always returns null.
     */
    public static final OptionalComponentProvider instance =
        new OptionalComponentProvider();

    private OptionalComponentProvider() {
    }

    @Override
    public final Object get() {
        return null;
    }
}
