// Stand-in for media3's RtspResponse: status (k), headers (l), body (m_3).
package E0;

public class m_2 {
    public final int k;
    public final o_2 l;
    public final String m_3;

    public m_2(int status, o_2 headers, String body) { k = status; l = headers; m_3 = body; }
}
