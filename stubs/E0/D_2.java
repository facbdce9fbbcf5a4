// Stand-in for media3's RtspRequest: uri (a), method (b), headers (c).
package E0;

import android.net.Uri;

public class D_2 {
    public final Uri a;
    public final int b;
    public final o_2 c;

    public D_2(Uri uri, int method, o_2 headers) { a = uri; b = method; c = headers; }
}
