// Stand-in for media3's ExtractorInput: reads, skips and peeks bytes of a media stream.
package app.extractor;

import java.io.IOException;

/**
 * Unlike media3's ExtractorInput, this does not extend DataReader.
 */
public interface ByteInput {
    int read(byte[] target, int offset, int length) throws IOException;
    boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException;
    void readFully(byte[] target, int offset, int length) throws IOException;
    int skip(int length) throws IOException;
    boolean skipFully(int length, boolean allowEndOfInput) throws IOException;
    void skipFully(int length) throws IOException;
    int peek(byte[] target, int offset, int length) throws IOException;
    boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException;
    void peekFully(byte[] target, int offset, int length) throws IOException;
    void advancePeekPosition(int length) throws IOException;
    void resetPeekPosition();
    long getPeekPosition();
    long getPosition();
    long getLength();
}
