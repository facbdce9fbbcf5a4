// Stand-in for media3's TrackOutput: receives one track's format, sample bytes and sample metadata.
package androidx.media3.extractor;

import androidx.media3.common.DataReader;
import androidx.media3.common.Format;
import androidx.media3.common.util.ParsableByteArray;
import java.io.IOException;

public interface TrackOutput {
    void format(Format format);

    int sampleData(DataReader input, int length, boolean allowEndOfInput) throws IOException;

    void sampleData(ParsableByteArray data, int length, int sampleDataPart);

    void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData cryptoData);

    /** Encryption data of one sample; present only for encrypted samples. */
    final class CryptoData {
    }
}
