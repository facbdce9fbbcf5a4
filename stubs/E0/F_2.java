// Stand-in for media3's RtspTrackTiming: a(uri, rtpInfo) parses each track's url, seq and rtptime.
package E0;

import android.net.Uri;
import java.util.ArrayList;
import java.util.List;
import j0.M_2;

public class F_2 {
    public final Uri uri;
    public final int sequenceNumber;
    public final long rtpTimestamp;

    F_2(Uri uri, int sequenceNumber, long rtpTimestamp) { this.uri = uri; this.sequenceNumber = sequenceNumber; this.rtpTimestamp = rtpTimestamp; }

    public static List<F_2> a(Uri session, String rtpInfo) throws M_2 {
        List<F_2> timings = new ArrayList<>();
        for (String track : rtpInfo.split(",")) {
            Uri uri = null;
            int seq = -1;
            long time = -1;
            for (String attribute : track.split(";")) {
                String[] pair = attribute.trim().split("=", 2);
                if (pair.length < 2) throw M_2.b(attribute, null);
                try {
                    if (pair[0].equals("url")) uri = session.buildUpon().path(Uri.parse(pair[1]).getPath()).build();
                    else if (pair[0].equals("seq")) seq = Integer.parseInt(pair[1]);
                    else if (pair[0].equals("rtptime")) time = Long.parseLong(pair[1]);
                } catch (NumberFormatException e) {
                    throw M_2.b(attribute, e);
                }
            }
            if (uri == null) throw M_2.b("Missing url in " + track, null);
            timings.add(new F_2(uri, seq, time));
        }
        return timings;
    }
}
