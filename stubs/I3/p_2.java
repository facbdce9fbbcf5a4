// Stand-in for Firebase components' LazySet: providers queued in a until the value set b exists.
package I3;

import java.util.HashSet;
import java.util.Set;

public class p_2 {
    public Set<T3.a_2> a = new HashSet<>();
    public Set<Object> b;
}
