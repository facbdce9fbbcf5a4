// Stand-in for media3's RtspSessionTiming: start time in ms (a); c is the default, which a(range) also gives.
package E0;

public class E_2 {
    public static final E_2 c = new E_2();
    public final long a = 0;

    /**
     * Ignores range, where media3's parseTiming parses it.
     */
    public static E_2 a(String range) { return c; }
}
