package singularity;

import clojure.lang.AFunction;
import clojure.lang.RT;

/** -status: returns the HTTP status that -init put in the instance's state. */

public final class exception$_status extends AFunction {
    public Object invoke(Object self) {
        return RT.get(((SingularityException)self).state, exception$_init.statusKeyword);
    }
}
