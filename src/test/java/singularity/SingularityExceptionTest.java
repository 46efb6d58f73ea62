/*
 * Checks SingularityException against the singularity.exception namespace. The constructor's
 * status, message and optional duplicate come back from status(), getMessage() and duplicate().
 * Requiring the namespace leaves its functions bound with doc and arglists metadata and refers
 * clojure.core into it. Rebinding or unbinding a var changes what the matching method does.
 */
package singularity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import clojure.java.api.Clojure;
import clojure.lang.AFunction;
import clojure.lang.IPersistentMap;
import clojure.lang.RT;
import clojure.lang.Var;

import org.junit.Test;

public class SingularityExceptionTest {

    @Test
    public void carriesStatusAndMessageWithoutDuplicate() {
        try {
            throw new SingularityException(404L, "portfolio not found");
        }
        catch(RuntimeException e) {
            SingularityException s = (SingularityException)e;
            // 404L boxes to a Long, so the expected value must be Long.valueOf rather than an
            // Integer.
            assertEquals(Long.valueOf(404), s.status());
            assertEquals("portfolio not found", s.getMessage());
            assertNull(s.duplicate());
        }
    }

    @Test
    public void carriesDuplicate() {
        Object existing = RT.map(RT.keyword(null, "id"), 7L);
        SingularityException s = new SingularityException(409L, "already exists", existing);
        assertEquals(Long.valueOf(409), s.status());
        assertEquals(existing, s.duplicate());
    }

    @Test
    public void requireBindsFunctionsWithMetadataAndRefersCore() {
        Clojure.var("clojure.core", "require").invoke(Clojure.read("singularity.exception"));
        for(String name : new String[] {"-init", "-status", "-duplicate"}) {
            Var v = (Var)Clojure.var("singularity.exception", name);
            IPersistentMap meta = v.meta();
            // isBound is checked first, so an unbound var yields null and fails this assertion
            // under the function's name.
            assertNotNull(name, v.isBound() ? v.get() : null);
            assertNotNull(name, meta.valAt(RT.keyword(null, "doc")));
            assertNotNull(name, meta.valAt(RT.keyword(null, "arglists")));
        }
        Object refers = Clojure.var("clojure.core", "ns-refers").invoke(Clojure.read("singularity.exception"));
        // The symbol resolves to clojure.core's own var only if refer ran during loading.
        assertEquals(Clojure.var("clojure.core", "map"), RT.get(refers, Clojure.read("map")));
    }

    @Test
    public void boundVarsOverrideMethodsAndUnboundOnesFallBack() {
        SingularityException s = new SingularityException(500L, "boom");
        Var toString = (Var)Clojure.var("singularity.exception", "-toString");
        toString.bindRoot(new AFunction() {
            public Object invoke(Object self) {
                return "overridden " + ((SingularityException)self).status();
            }
        });
        try {
            assertEquals("overridden 500", s.toString());
        }
        finally {
            // Unbinding in finally keeps the override from leaking into the next assertion or
            // other tests.
            toString.unbindRoot();
        }
        // With -toString unbound, the method falls back to Throwable's "class name: message" form.
        assertEquals("singularity.SingularityException: boom", s.toString());

        Var status = (Var)Clojure.var("singularity.exception", "-status");
        Object root = status.getRawRoot();
        status.unbindRoot();
        try {
            assertThrows(UnsupportedOperationException.class, s::status);
        }
        finally {
            // The saved root is restored so later tests still read the status.
            status.bindRoot(root);
        }
        // main follows the same fallback and throws UnsupportedOperationException.
        assertThrows(UnsupportedOperationException.class, () -> SingularityException.main(new String[0]));
    }
}
