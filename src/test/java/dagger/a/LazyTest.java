/*
 * Checks b.a with a counting provider, with a provider that returns null, and with an object that
 * is both Lazy and Provider.
 */
package dagger.a;

import dagger.Lazy;

import javax.inject.Provider;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class LazyTest {

    static final class LazyProvider implements Lazy<String>, Provider<String> {
        @Override
        public String get() {
            return "kept";
        }
    }

    @Test
    public void providerRunsOnceNullIsKeptAndALazyPassesThrough() {
        // One counter is shared by both providers; the one-element array lets the lambdas change
        // it.
        int[] calls = {0};
        Lazy<String> lazy = b.a(() -> "value" + ++calls[0]);
        assertEquals("value1", lazy.get());
        assertEquals("value1", lazy.get());

        Lazy<String> empty = b.a(() -> {
            calls[0]++;
            return null;
        });
        assertNull(empty.get());
        assertNull(empty.get());
        // After four get calls the assert expects two runs in all, one per provider, the null
        // result included.
        assertEquals(2, calls[0]);

        LazyProvider both = new LazyProvider();
        // An object that is already Lazy is expected back as the same instance.
        assertSame(both, b.a(both));
    }
}
