// Stand-in for media3's RtspSessionTiming: start time in ms (a) from an npt Range header; c is the default.
package E0;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import j0.M_2;

public class E_2 {
    private static final Pattern NPT = Pattern.compile("npt=(now|[\\d.]+)-([\\d.]*)");
    public static final E_2 c = new E_2(0);
    public final long a;

    public E_2(long startMs) { a = startMs; }

    public static E_2 a(String range) throws M_2 {
        Matcher matcher = NPT.matcher(range);
        if (!matcher.matches()) throw M_2.b(range, null);
        return new E_2(matcher.group(1).equals("now") ? 0 : (long) (Float.parseFloat(matcher.group(1)) * 1000));
    }
}
