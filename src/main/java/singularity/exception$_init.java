package singularity;

import clojure.lang.AFunction;
import clojure.lang.Keyword;
import clojure.lang.RT;

/** -init: returns [[message] state], where state is a map of the status and
  * the duplicate (nil when none is given).
  */

public final class exception$_init extends AFunction {
    public static final Keyword statusKeyword = (Keyword)RT.keyword((String)null, "status");
    public static final Keyword duplicateKeyword = (Keyword)RT.keyword((String)null, "duplicate");

    public Object invoke(Object status, Object message, Object duplicate) {
        return RT.vector(RT.vector(message), RT.map(statusKeyword, status, duplicateKeyword, duplicate));
    }

    public Object invoke(Object status, Object message) {
        return invoke(status, message, null);
    }
}
