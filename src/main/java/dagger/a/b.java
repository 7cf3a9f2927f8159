/*
 * Adapts a Provider into a Lazy that caches the first value the provider returns, null included,
 * and hands it back on every later get. The factory passes through a provider that already is a
 * Lazy.
 */
package dagger.a;

import dagger.Lazy;

import javax.inject.Provider;

public final class b<T> implements Lazy<T> {

    private final Provider<T> provider;
    private volatile Object instance = UNINITIALIZED;

    /**
     * A private sentinel marks the unset state instead of null, so a null result is cached rather
     * than fetched again.
     */
    private static final Object UNINITIALIZED = new Object();

    private b(Provider<T> provider) {
        assert provider != null;
        this.provider = provider;
    }

    public static <T> Lazy<T> a(Provider<T> provider) {
        if (provider == null) {
            throw new NullPointerException();
        }
        return provider instanceof Lazy ? (Lazy<T>) provider : new b<T>(provider);
    }

    @Override
    public T get() {
        Object reference = instance;
        if (reference == UNINITIALIZED) {
            synchronized (this) {
                reference = instance;
                if (reference == UNINITIALIZED) {
                    reference = provider.get();
                    instance = reference;
                }
            }
        }
        @SuppressWarnings("unchecked")
        T result = (T)reference;
        return result;
    }
}
