package singularity;

import clojure.lang.AFunction;
import clojure.lang.Compiler;
import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Var;

/** The loading function of the namespace's ns form: refers clojure.core into
  * singularity.exception, which in-ns has just made current.
  */

public final class exception$loading__4505__auto__ extends AFunction {
    public static final Var referVar = (Var)RT.var("clojure.core", "refer");
    public static final Object coreSymbol = Symbol.intern((String)null, "clojure.core");

    public Object invoke() {
        // *loader* is bound to this class's loader for the refer only, and popped even when it fails.
        Var.pushThreadBindings(RT.mapUniqueKeys(Compiler.LOADER, getClass().getClassLoader()));
        try {
            return ((IFn)referVar.getRawRoot()).invoke(coreSymbol);
        }
        finally {
            Var.popThreadBindings();
        }
    }
}
