// Stand-in for media3's RtspHeaders: header values by canonical name.
package E0;

import com.google.common.collect.ImmutableListMultimap;
import java.util.List;

public class o_2 {
    private static final String[] NAMES = {"Accept", "Allow", "Authorization", "Content-Base", "Content-Length", "Content-Type",
            "CSeq", "Location", "Public", "Range", "RTP-Info", "Session", "Transport", "User-Agent", "WWW-Authenticate"};
    public final ImmutableListMultimap<String, String> a;

    public o_2(F2.i builder) { a = builder.m.build(); }

    public String b(String name) {
        List<String> values = a.get(a(name));
        // Gives the first value; media3's RtspHeaders.get gives the last.
        return values.isEmpty() ? null : values.get(0);
    }

    public static String a(String name) {
        for (String known : NAMES) if (known.equalsIgnoreCase(name)) return known;
        return name;
    }
}
