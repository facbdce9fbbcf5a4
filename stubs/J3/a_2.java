// Stand-in for Firebase's background thread factory settings: thread priority (c) and StrictMode policy (d).
package J3;

import android.os.StrictMode;

public class a_2 {
    public int c;
    public StrictMode.ThreadPolicy d;

    public a_2(int priority, StrictMode.ThreadPolicy policy) { c = priority; d = policy; }
}
