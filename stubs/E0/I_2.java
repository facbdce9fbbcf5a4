// Stand-in for media3's SessionDescriptionParser: a(sdp) gives the description, here the text as it is.
package E0;

public class I_2 {
    /**
     * Unparsed; media3 returns a SessionDescription.
     */
    public static Object a(String sdp) { return sdp; }
}
