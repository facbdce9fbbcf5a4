// Stand-in for media3's RtspRequest: uri (a), method (b), headers (c), body (d), and its message lines.
package E0;

import android.net.Uri;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class D_2 {
    public final Uri a;
    public final int b;
    public final o_2 c;
    public final String d;

    public D_2(Uri uri, int method, o_2 headers, String body) { a = uri; b = method; c = headers; d = body; }

    public List<String> lines() {
        List<String> lines = new ArrayList<>();
        lines.add(C_2.g(b) + " " + a + " RTSP/1.0");
        for (Map.Entry<String, String> header : c.a.entries()) lines.add(header.getKey() + ": " + header.getValue());
        lines.add("");
        lines.add(d);
        return lines;
    }
}
