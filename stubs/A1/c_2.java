// Stand-in for media3's muxer BufferInfo: one sample's size, time and flags.
package A1;

public final class c_2 {
    public final long presentationTimeUs;
    public final int flags;

    /**
     * Drops size, which media3's BufferInfo keeps.
     */
    public c_2(int size, long presentationTimeUs, int flags) {
        this.presentationTimeUs = presentationTimeUs;
        this.flags = flags;
    }
}
