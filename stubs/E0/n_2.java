// Stand-in for media3's RtspClient: session state, listeners, the message writer and the request sender that reply handling uses.
package E0;

import android.net.Uri;
import android.util.Base64;
import android.util.SparseArray;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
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
        public long startUs = -1;

        public void e(long startTimeUs, List<?> trackTimings) { startUs = startTimeUs; }
    }

    public static class Writer {
        public final List<List<String>> sent = new ArrayList<>();

        public void c(List<String> lines) { sent.add(lines); }
    }

    /** The message listener: l is its client; C gets a DESCRIBE reply, D a PAUSE reply. */
    public static class Listener {
        public final n_2 l;
        public DescribeResponse described;
        public int pauses;

        public Listener(n_2 client) { l = client; }

        public void C(Object response) { described = (DescribeResponse) response; }

        public void D() { pauses++; }
    }

    public static class DescribeResponse {
        public final o_2 headers;
        public final int status;
        public final Object description;

        public DescribeResponse(o_2 headers, int status, Object description) { this.headers = headers; this.status = status; this.description = description; }
    }

    public class Sender {
        public int k;
        public final n_2 m_3 = n_2.this;
        private D_2 last;

        public D_2 l(int method, String sessionId, Map<String, String> headers, Uri uri) {
            F2.i builder = new F2.i(k++, m_3.l, sessionId);
            for (Map.Entry<String, String> header : headers.entrySet()) builder.a(header.getKey(), header.getValue());
            return new D_2(uri, method, new o_2(builder), "");
        }

        public void u(D_2 request) {
            o.put(Integer.parseInt(request.c.b("CSeq")), request);
            r.c(request.lines());
            last = request;
        }

        /** Sends the last request again with a new CSeq and the Authorization for the challenge in w. */
        public void t() {
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, String> header : last.c.a.entries()) {
                if (!header.getKey().equals("CSeq") && !header.getKey().equals("User-Agent") && !header.getKey().equals("Session")) headers.put(header.getKey(), header.getValue());
            }
            headers.put("Authorization", authorization(last));
            u(l(last.b, t, headers, last.a));
        }

        private String authorization(D_2 request) {
            if (w.k == 1) return "Basic " + Base64.encodeToString((s.username + ":" + s.password).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            String response = md5(md5(s.username + ":" + w.realm + ":" + s.password) + ":" + w.nonce + ":" + md5(C_2.g(request.b) + ":" + request.a));
            return "Digest username=\"" + s.username + "\", realm=\"" + w.realm + "\", nonce=\"" + w.nonce + "\", uri=\"" + request.a + "\", response=\"" + response + "\""
                    + (w.opaque.isEmpty() ? "" : ", opaque=\"" + w.opaque + "\"");
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
