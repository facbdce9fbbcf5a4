// Stand-in for media3's RtspClient: session state, listeners, the message writer and the request sender that reply handling uses.
package E0;

import android.net.Uri;
import android.util.SparseArray;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class n_2 {
    public final Sender p = new Sender();
    public final SparseArray<D_2> o = new SparseArray<>();
    public final ErrorListener j = new ErrorListener();
    public final SessionListener k = new SessionListener();
    public final Writer r = new Writer();
    public final String l;
    public Uri q;
    public C_2.Credentials s;
    public C_2.Auth w;
    public String t;
    public long u = 60_000;
    public l_2 v;
    public int x = -1;
    public boolean z;
    public long B;

    public n_2(Uri uri, String userAgent) { q = uri; s = C_2.d(uri); l = userAgent; }

    /** Goes on with the session setup after a SETUP reply. */
    public void c() {}

    public static void a(n_2 client, v_2 error) { client.j.g(error.getMessage(), error); }

    public static class ErrorListener {
        public final List<String> messages = new ArrayList<>();
        public Throwable last;

        public void g(String message, Throwable error) { messages.add(message); last = error; }
    }

    public static class SessionListener {
        public void e(long startTimeUs, List<?> trackTimings) {}
    }

    public static class Writer {
        public final List<List<String>> sent = new ArrayList<>();

        public void c(List<String> lines) { sent.add(lines); }
    }

    /** The message listener: l is its client; C gets a DESCRIBE reply, D a PAUSE reply. */
    public static class Listener {
        public final n_2 l;
        public Object described;
        public int pauses;

        public Listener(n_2 client) { l = client; }

        public void C(Object response) { described = response; }

        public void D() { pauses++; }
    }

    public static class DescribeResponse {
        public DescribeResponse(o_2 headers, int status, Object description) {}
    }

    /**
     * Here u only files requests by CSeq and t only records w, while media3's client sends each
     * request and resends the last one with an Authorization header.
     */
    public class Sender {
        public int k;
        public final n_2 m_3 = n_2.this;
        /** The challenge in w at each retry. */
        public final List<C_2.Auth> retried = new ArrayList<>();

        public D_2 l(int method, String sessionId, Map<String, String> headers, Uri uri) {
            F2.i builder = new F2.i(k++, m_3.l, sessionId);
            for (Map.Entry<String, String> header : headers.entrySet()) builder.a(header.getKey(), header.getValue());
            return new D_2(uri, method, new o_2(builder));
        }

        public void u(D_2 request) { o.put(Integer.parseInt(request.c.b("CSeq")), request); }

        /** Retries the last request with the challenge in w. */
        public void t() { retried.add(w); }
    }
}
