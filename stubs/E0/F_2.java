// Stand-in for media3's RtspTrackTiming: a(uri, rtpInfo) gives the tracks' timings, here none.
package E0;

import android.net.Uri;
import java.util.Collections;
import java.util.List;

public class F_2 {
    /**
     * Always empty; media3 parses the RTP-Info entries.
     */
    public static List<F_2> a(Uri session, String rtpInfo) { return Collections.emptyList(); }
}
