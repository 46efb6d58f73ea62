/*
 * Defines a RuntimeException whose construction and overridden Throwable methods forward to
 * functions held in private Vars of the singularity.exception Clojure namespace. The static
 * initializer interns those Vars and then loads the namespace. Each method reads its Var on every
 * call. When the Var is bound, the function receives the instance plus any argument, and its
 * result is cast to the Java return type. When it is unbound, the Throwable methods fall back to
 * the superclass, while construction, main, status and duplicate throw
 * UnsupportedOperationException.
 */
package singularity;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

import java.io.PrintStream;
import java.io.PrintWriter;

public class SingularityException extends RuntimeException {
    
    /**
     * Each of these Vars is read on every call, so rebinding a function in the namespace changes
     * the behavior of existing instances without reloading this class.
     */
    private static final Var initVar;
    
    private static final Var mainVar;
    
    private static final Var getLocalizedMessageVar;
    
    private static final Var fillInStackTraceVar;
    
    private static final Var printStackTraceVar;
    
    private static final Var duplicateVar;
    
    private static final Var toStringVar;
    
    private static final Var getMessageVar;
    
    private static final Var statusVar;
    
    private static final Var getCauseVar;
    
    private static final Var getStackTraceVar;
    
    private static final Var initCauseVar;
    
    private static final Var hashCodeVar;
    
    private static final Var cloneVar;
    
    private static final Var setStackTraceVar;
    
    private static final Var equalsVar;
    
    private static final Var printStackTracePrintStreamVar;
    
    private static final Var printStackTracePrintWriterVar;
    
    private static final Var printStackTraceVoidVar;
    
    /**
     * Set once in the private constructor from the second element of the -init result, and
     * readable by any holder of the instance.
     */
    public final Object state;
    
    static {
        // Interning runs first, and a Var that loading never binds stays unbound; every method
        // below checks isBound before using its Var.
        initVar = Var.internPrivate("singularity.exception", "-init");
        mainVar = Var.internPrivate("singularity.exception", "-main");
        getLocalizedMessageVar = Var.internPrivate("singularity.exception", "-getLocalizedMessage");
        fillInStackTraceVar = Var.internPrivate("singularity.exception", "-fillInStackTrace");
        printStackTraceVar = Var.internPrivate("singularity.exception", "-printStackTrace");
        duplicateVar = Var.internPrivate("singularity.exception", "-duplicate");
        toStringVar = Var.internPrivate("singularity.exception", "-toString");
        getMessageVar = Var.internPrivate("singularity.exception", "-getMessage");
        statusVar = Var.internPrivate("singularity.exception", "-status");
        getCauseVar = Var.internPrivate("singularity.exception", "-getCause");
        getStackTraceVar = Var.internPrivate("singularity.exception", "-getStackTrace");
        initCauseVar = Var.internPrivate("singularity.exception", "-initCause");
        hashCodeVar = Var.internPrivate("singularity.exception", "-hashCode");
        cloneVar = Var.internPrivate("singularity.exception", "-clone");
        setStackTraceVar = Var.internPrivate("singularity.exception", "-setStackTrace");
        equalsVar = Var.internPrivate("singularity.exception", "-equals");
        printStackTracePrintStreamVar = Var.internPrivate("singularity.exception", "-printStackTrace-PrintStream");
        printStackTracePrintWriterVar = Var.internPrivate("singularity.exception", "-printStackTrace-PrintWriter");
        printStackTraceVoidVar = Var.internPrivate("singularity.exception", "-printStackTrace-void");
        
        // Loads the singularity.exception namespace through clojure.core/load; an exception here
        // fails initialization of this class.
        RT.var("clojure.core", "load").invoke("/singularity/exception");
    }
    
    
    public SingularityException(Long status, String message, Object duplicate) {
        // Java requires this(...) to come first, so the static helper runs -init inside the
        // argument expression before the Throwable constructor runs.
        this(initResult(status, message, duplicate));
    }
    
    
    public SingularityException(Long status, String message) {
        // Uses the two-argument arity of -init, without a duplicate.
        this(initResultWithoutDuplicate(status, message));
    }
    
    
    // The -init result is [[message] state].
    private SingularityException(Object result) {
        // Throwable gets the first item of the first item, e.g. a result [["Not found"] s] gives
        // the message "Not found" and state s; a result that is too short makes RT.nth throw.
        super((String)RT.nth(RT.nth(result, 0), 0));
        state = RT.nth(result, 1);
    }
    
    
    private static Object initResult(Long status, String message, Object duplicate) {
        Var v = initVar;
        
        // An unbound Var yields null, which is turned into UnsupportedOperationException; because
        // this runs before super, no instance is created.
        IFn fn = (IFn)(v.isBound() ? v.get() : null);
        
        if(fn == null)
            throw new UnsupportedOperationException("singularity.exception/-init not defined");
        
        return fn.invoke(status, message, duplicate);
    }
    
    
    private static Object initResultWithoutDuplicate(Long status, String message) {
        Var v = initVar;
        
        IFn fn = (IFn)(v.isBound() ? v.get() : null);
        
        if(fn == null)
            throw new UnsupportedOperationException("singularity.exception/-init not defined");
        
        return fn.invoke(status, message);
    }
    
    
    public static void main(String[] args) {
        Var v = mainVar;
        
        IFn fn = (IFn)(v.isBound() ? v.get() : null);
        
        if(fn == null)
            throw new UnsupportedOperationException("singularity.exception/-main not defined");
        
        // applyTo passes the command-line strings as separate arguments; with no arguments RT.seq
        // gives null and -main is called with none.
        fn.applyTo(RT.seq(args));
    }
    
    
    public String toString() {
        Var v = toStringVar;
        
        IFn fn = (IFn)(v.isBound() ? v.get() : null);
        
        return fn != null ? (String)fn.invoke(this) : super.toString();
    }
    
    
    public void printStackTrace(PrintStream s) {
        Var v = printStackTracePrintStreamVar;
        
        IFn fn = (IFn)(v.isBound() ? v.get() : null);
        
        // Lookup order: -printStackTrace-PrintStream, then the general -printStackTrace, then
        // Throwable's own printing; whichever function is found receives the instance and the
        // stream.
        if(fn == null) {
            v = printStackTraceVar;
            fn = (IFn)(v.isBound() ? v.get() : null);
            
            if(fn == null) {
                super.printStackTrace(s);
                return;
            }
        }
        
        fn.invoke(this, s);
    }
    
    
    public String getMessage() {
        Var v = getMessageVar;
        
        IFn fn = (IFn)(v.isBound() ? v.get() : null);
        
        // A bound -getMessage replaces the message given to the constructor; otherwise that
        // constructor message is returned.
        return fn != null ? (String)fn.invoke(this) : super.getMessage();
    }
    
    
    public Throwable getCause() {
        Var v = getCauseVar;
        
        IFn fn = (IFn)(v.isBound() ? v.get() : null);
        
        return fn != null ? (Throwable)fn.invoke(this) : super.getCause();
    }
    
    
    public void printStackTrace(PrintWriter pw) {
        Var v = printStackTracePrintWriterVar;
        
        IFn fn = (IFn)(v.isBound() ? v.get() : null);
        
        // Same two-step lookup as the PrintStream overload, ending in Throwable's PrintWriter
        // printing.
        if(fn == null) {
            v = printStackTraceVar;
            fn = (IFn)(v.isBound() ? v.get() : null);
            
            if(fn == null) {
                super.printStackTrace(pw);
                return;
            }
        }
        
        fn.invoke(this, pw);
    }
    
    
    public void printStackTrace() {
        Var v = printStackTraceVoidVar;
        
        IFn fn = (IFn)(v.isBound() ? v.get() : null);
        
        // This form also falls back to -printStackTrace but passes only the instance, so a
        // function bound there must accept one and two arguments to serve all three overloads.
        if(fn == null) {
            v = printStackTraceVar;
            fn = (IFn)(v.isBound() ? v.get() : null);
            
            if(fn == null) {
                super.printStackTrace();
                return;
            }
        }
        
        fn.invoke(this);
    }
    
    
    public int hashCode() {
        Var v = hashCodeVar;
        
        IFn fn = (IFn)(v.isBound() ? v.get() : null);
        
        // Casting to Number accepts any numeric result, such as a Long, and intValue narrows it to
        // 32 bits.
        return fn != null ? ((Number)fn.invoke(this)).intValue() : super.hashCode();
    }
    
    
    public Throwable initCause(Throwable t) {
        Var v = initCauseVar;
        
        IFn fn = (IFn)(v.isBound() ? v.get() : null);
        
        return fn != null ? (Throwable)fn.invoke(this, t) : super.initCause(t);
    }
    
    
    public String getLocalizedMessage() {
        Var v = getLocalizedMessageVar;
        
        IFn fn = (IFn)(v.isBound() ? v.get() : null);
        
        return fn != null ? (String)fn.invoke(this) : super.getLocalizedMessage();
    }
    
    
    public Throwable fillInStackTrace() {
        Var v = fillInStackTraceVar;
        
        IFn fn = (IFn)(v.isBound() ? v.get() : null);
        
        // The Throwable constructor also calls this method, and that happens before state is
        // assigned, so a bound -fillInStackTrace can see the instance with state still null.
        return fn != null ? (Throwable)fn.invoke(this) : super.fillInStackTrace();
    }
    
    
    public Object clone() {
        try {
            Var v = cloneVar;
            
            IFn fn = (IFn)(v.isBound() ? v.get() : null);
            
            // Object.clone can throw the checked CloneNotSupportedException, which this override
            // does not declare; the catch rethrows that, or anything the function throws,
            // unchanged.
            return fn != null ? fn.invoke(this) : super.clone();
        }
        catch(Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    
    public void setStackTrace(StackTraceElement[] a) {
        Var v = setStackTraceVar;
        
        IFn fn = (IFn)(v.isBound() ? v.get() : null);
        
        if(fn != null)
            fn.invoke(this, a);
        else
            super.setStackTrace(a);
    }
    
    
    public StackTraceElement[] getStackTrace() {
        Var v = getStackTraceVar;
        
        IFn fn = (IFn)(v.isBound() ? v.get() : null);
        
        return fn != null ? (StackTraceElement[])fn.invoke(this) : super.getStackTrace();
    }
    
    
    public boolean equals(Object o) {
        Var v = equalsVar;
        
        IFn fn = (IFn)(v.isBound() ? v.get() : null);
        
        return fn != null ? ((Boolean)fn.invoke(this, o)).booleanValue() : super.equals(o);
    }
    
    
    public Long status() {
        Var v = statusVar;
        
        IFn fn = (IFn)(v.isBound() ? v.get() : null);
        
        // There is no superclass fallback here, so an unbound -status throws instead of returning
        // a default.
        if(fn != null)
            return (Long)fn.invoke(this);
        else
            throw new UnsupportedOperationException("status (singularity.exception/-status not defined?)");
    }
    
    
    public Object duplicate() {
        Var v = duplicateVar;
        
        IFn fn = (IFn)(v.isBound() ? v.get() : null);
        
        // Like status, this fails when -duplicate is unbound; a bound function's result is
        // returned without a cast.
        if(fn != null)
            return fn.invoke(this);
        else
            throw new UnsupportedOperationException("duplicate (singularity.exception/-duplicate not defined?)");
    }
    
    
    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and checks nothing, so the original throwable propagates as it
        // is; the RuntimeException return type lets callers write throw sneakyThrow(t) to end a
        // path.
        throw (T)thrown;
    }
}
