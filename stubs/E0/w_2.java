// Stand-in for media3's RtspUdpUnsupportedTransportException.
package E0;

public class w_2 extends v_2 {
    public w_2(String message) { super(message); }
}
