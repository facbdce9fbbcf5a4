// Stand-in for media3's RtspPlaybackException.
package E0;

import java.io.IOException;

public class v_2 extends IOException {
    public v_2(String message) { super(message); }

    public v_2(Throwable cause) { super(cause); }
}
