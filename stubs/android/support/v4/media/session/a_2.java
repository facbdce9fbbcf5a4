// Stand-in for emoji2's font file helpers: w maps the font file into memory, y hands its bytes on as the metadata.
package android.support.v4.media.session;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class a_2 {
    public static MappedByteBuffer w(Context context, Uri uri) {
        try {
            if ("file".equals(uri.getScheme())) {
                try (RandomAccessFile file = new RandomAccessFile(uri.getPath(), "r")) { return map(file.getChannel()); }
            }
            try (ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(uri, "r");
                 FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
                return map(in.getChannel());
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static MappedByteBuffer map(FileChannel channel) throws java.io.IOException { return channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size()); }

    /**
     * Returns the bytes as they are, where emoji2 reads the emoji metadata out of the font.
     */
    public static Object y(MappedByteBuffer buffer) { return buffer.asReadOnlyBuffer(); }
}
