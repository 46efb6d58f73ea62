package singularity;

import clojure.lang.AFunction;
import clojure.lang.RT;

/** -duplicate: returns the duplicate that -init put in the instance's state, or nil. */

public final class exception$_duplicate extends AFunction {
    public Object invoke(Object self) {
        return RT.get(((SingularityException)self).state, exception$_init.duplicateKeyword);
    }
}
