/*
 * Sets up the singularity.exception namespace in two steps that share the static fields. First
 * __init0 fills those fields with Vars, keywords, arglists and metadata maps. Then load runs
 * inside pushed compiler bindings. It switches to the namespace, runs its loading step, and for
 * each of three Vars sets the metadata and binds the root to a function object. __init0 must run
 * before load, because load reads every field that __init0 assigns.
 */
package singularity;

import clojure.lang.AFn;
import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.Keyword;
import clojure.lang.PersistentList;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Util;
import clojure.lang.Var;

import java.util.Arrays;

/** Loads the singularity.exception namespace and binds -init, -status
  * and -duplicate together with their metadata.
  */

public class exception__init {
    public static Var nsVar, inNsVar;
    public static AFn namespace;

    public static Var withLoadingContextVar, fnVar, defnVar;

    public static Var initVar;
    public static Keyword fileKeyword, lineKeyword, arglistsKeyword, docKeyword;
    /**
     * The :line and :arglists values for -init, combined into initMeta by __init0.
     */
    public static Object initLine, initArglists;
    public static IPersistentMap initMeta;

    public static Var statusVar;
    public static Object statusLine, statusArglists;
    public static IPersistentMap statusMeta;

    public static Var duplicateVar;
    public static Object duplicateLine, duplicateArglists;
    public static IPersistentMap duplicateMeta;

    /**
     * Relies on the fields set by __init0; if it ran first, it would dereference null Vars.
     */
    public static void load() {
        ((IFn)inNsVar.getRawRoot()).invoke(namespace);

        new exception$loading__4505__auto__().invoke();

        {
            Var v = initVar;

            // Metadata is set before the root is bound, so the doc and arglists are in place once
            // the function becomes reachable.
            v.setMeta(initMeta);
            v.bindRoot(new exception$_init());
        }

        {
            Var v = statusVar;

            v.setMeta(statusMeta);
            v.bindRoot(new exception$_status());
        }

        {
            Var v = duplicateVar;

            v.setMeta(duplicateMeta);
            v.bindRoot(new exception$_duplicate());
        }

    }
    static {
        try{
            __init0();
            // pushNSandLoader pushes thread bindings, and the finally pops them even when load
            // throws.
            clojure.lang.Compiler.pushNSandLoader(exception__init.class.getClassLoader());
            try{
                load();
            }
            finally{
                Var.popThreadBindings();
            }
        }
        catch(Throwable t){
            // Rethrows any failure unchanged; a non-Error failure leaving this static initializer
            // surfaces as ExceptionInInitializerError.
            throw Util.sneakyThrow(t);
        }
    }

    public static void __init0(){
        // RT.var interns the Var in its namespace, creating it if absent, without binding a root.
        nsVar = (Var)RT.var("clojure.core", "ns");

        // load invokes in-ns with the namespace symbol built next, whose metadata carries the
        // namespace doc string.
        inNsVar = (Var)RT.var("clojure.core", "in-ns");

        namespace = (AFn)Symbol.intern((String)null, "singularity.exception").withMeta(RT.map(
            RT.keyword((String)null, "doc"),  "Our exception handling class.  Adds support for an HTTP status error\n  response to the basic Exception classes."));

        withLoadingContextVar = (Var)RT.var("clojure.core", "with-loading-context");

        fnVar = (Var)RT.var("clojure.core", "fn");

        defnVar = (Var)RT.var("clojure.core", "defn");

        // This is the same Var that SingularityException interns as -init; interning an existing
        // name returns that Var.
        initVar = (Var)RT.var("singularity.exception", "-init");

        fileKeyword = (Keyword)RT.keyword((String)null, "file");

        lineKeyword = (Keyword)RT.keyword((String)null, "line");

        // Stored under :line next to :file in the metadata map, pointing into
        // singularity/exception.clj.
        initLine = 14;

        arglistsKeyword = (Keyword)RT.keyword((String)null, "arglists");

        // Two arglists, matching the three-argument and two-argument -init calls made by
        // SingularityException's constructors.
        initArglists = (PersistentList.create(Arrays.asList((RT.vector((Symbol.intern((String)null, "status")),
                                                                      Symbol.intern((String)null, "message"),
                                                                      Symbol.intern((String)null, "duplicate"))),
                                                            RT.vector((Symbol.intern((String)null, "status")),
                                                                      Symbol.intern((String)null, "message")))));

        docKeyword = (Keyword)RT.keyword((String)null, "doc");

        // RT.map pairs alternating keys and values: :arglists, :doc, :line and :file.
        initMeta = RT.map(arglistsKeyword, initArglists,
                          docKeyword,
                          "Pass in the status keyword (see above) and the error message.  You may\n  optionally include a duplicate.",
                          lineKeyword, initLine,
                          fileKeyword, "singularity/exception.clj");

        statusVar = (Var)RT.var("singularity.exception", "-status");

        statusLine = 22;

        // -status and -duplicate each take the single argument vector [this].
        statusArglists = PersistentList.create(Arrays.asList((RT.vector(Symbol.intern((String)null, "this")))));

        statusMeta = RT.map(arglistsKeyword, statusArglists,
                            docKeyword,
                            "Return the HTTP response code for this exception.  Indicates the kind of\n  exception, such as a portfolio not being found.",
                            lineKeyword, statusLine,
                            fileKeyword, "singularity/exception.clj");

        duplicateVar = (Var)RT.var("singularity.exception", "-duplicate");

        duplicateLine = 28;

        duplicateArglists = PersistentList.create(Arrays.asList((RT.vector(Symbol.intern((String)null, "this")))));

        duplicateMeta = RT.map(arglistsKeyword, duplicateArglists,
                               docKeyword,
                               "Return the duplicate, if there is one.",
                               lineKeyword, duplicateLine,
                               fileKeyword, "singularity/exception.clj");
    }
}
