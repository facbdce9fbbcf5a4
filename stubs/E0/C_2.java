// Stand-in for media3's RtspMessageUtil: message line patterns, method names and codes, session, credential and auth header parsing.
package E0;

import android.net.Uri;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import j0.M_2;

public class C_2 {
    public static final Pattern a = Pattern.compile("([A-Z_]+) (.*) RTSP/1\\.0");
    public static final Pattern b = Pattern.compile("RTSP/1\\.0 (\\d+) (.+)");
    public static final String h = "\r\n";
    private static final List<String> METHODS = Arrays.asList("", "ANNOUNCE", "DESCRIBE", "GET_PARAMETER", "OPTIONS", "PAUSE",
            "PLAY", "PLAY_NOTIFY", "RECORD", "REDIRECT", "SETUP", "SET_PARAMETER", "TEARDOWN");
    private static final Pattern SESSION = Pattern.compile("([\\w$\\-_.+]+)(?:;\\s?timeout=(\\d+))?");
    private static final Pattern REALM = Pattern.compile("realm=\"([^\"]*)\"");

    public static class Credentials {}

    public static class Session {
        public final String l;
        public final long k;
        Session(String id, long timeoutMs) { l = id; k = timeoutMs; }
    }

    /** Auth challenge: k is 1 for Basic, 2 for Digest. */
    public static class Auth {
        public final int k;
        public final String realm;
        Auth(int scheme, String realm) { k = scheme; this.realm = realm; }
    }

    public static int a(String method) {
        int index = METHODS.indexOf(method);
        if (index <= 0) throw new IllegalArgumentException(method);
        return index;
    }

    public static List<Integer> b(String publicHeader) {
        List<Integer> methods = new ArrayList<>();
        if (publicHeader == null) return methods;
        for (String name : publicHeader.split(",\\s?")) methods.add(a(name));
        return methods;
    }

    public static Session c(String header) throws M_2 {
        Matcher matcher = SESSION.matcher(header);
        if (!matcher.matches()) throw M_2.b(header, null);
        String timeout = matcher.group(2);
        return new Session(matcher.group(1), timeout == null ? 60_000 : Integer.parseInt(timeout) * 1000L);
    }

    /**
     * Any user info gives an empty Credentials, while media3's parseUserInfo keeps its username
     * and password.
     */
    public static Credentials d(Uri uri) {
        return uri.getUserInfo() == null ? null : new Credentials();
    }

    /**
     * Anything not starting with Digest counts as Basic and only the realm is read; media3 also
     * reads the nonce and opaque values and rejects an unmatched header.
     */
    public static Auth e(String header) {
        Matcher realm = REALM.matcher(header);
        return new Auth(header.startsWith("Digest") ? 2 : 1, realm.find() ? realm.group(1) : null);
    }

    public static String g(int method) { return METHODS.get(method); }
}
