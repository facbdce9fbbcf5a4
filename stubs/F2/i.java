// Stand-in for media3's RtspHeaders.Builder: collects header lines under their canonical names.
package F2;

import com.google.common.collect.ImmutableListMultimap;
import java.util.List;

public class i {
    public final ImmutableListMultimap.Builder<String, String> m = ImmutableListMultimap.builder();

    public i(int expectedSize) {}

    public i(int cSeq, String userAgent, String sessionId) {
        a("CSeq", String.valueOf(cSeq));
        if (userAgent != null) a("User-Agent", userAgent);
        if (sessionId != null) a("Session", sessionId);
    }

    public i a(String name, String value) { m.put(E0.o_2.a(name.trim()), value.trim()); return this; }

    public i E(List<?> lines) {
        for (Object line : lines) {
            String text = (String) line;
            int colon = text.indexOf(':');
            if (colon > 0) a(text.substring(0, colon), text.substring(colon + 1));
        }
        return this;
    }
}
