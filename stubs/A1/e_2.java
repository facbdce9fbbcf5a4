// Stand-in for media3's muxer interface: P adds a track, D writes one sample to it.
package A1;

import androidx.media3.common.Format;
import java.nio.ByteBuffer;

public interface e_2 {
    int P(Format format);

    void D(int trackIndex, ByteBuffer data, c_2 info);
}
