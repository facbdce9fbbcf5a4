// Stand-in for media3's SessionDescriptionParser: a(sdp) reads the "x=value" lines by type.
package E0;

import com.google.common.collect.ImmutableListMultimap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import j0.M_2;

public class I_2 {
    private static final Pattern LINE = Pattern.compile("([a-z])=\\s?(.+)");

    public static ImmutableListMultimap<String, String> a(String sdp) throws M_2 {
        ImmutableListMultimap.Builder<String, String> fields = ImmutableListMultimap.builder();
        for (String line : sdp.split("\r?\n")) {
            if (line.isEmpty()) continue;
            Matcher matcher = LINE.matcher(line);
            if (!matcher.matches()) throw M_2.b("Malformed SDP line: " + line, null);
            fields.put(matcher.group(1), matcher.group(2));
        }
        return fields.build();
    }
}
