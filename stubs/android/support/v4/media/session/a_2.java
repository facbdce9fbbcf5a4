// Stand-in for emoji2's font file helpers: w maps the font file into memory, y hands its bytes on as the metadata.
package android.support.v4.media.session;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class a_2 {
    public static MappedByteBuffer w(Context context, Uri uri) {
        try (ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(uri, "r");
             FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
            FileChannel channel = in.getChannel();
            return channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
        } catch (Exception e) {
            return null;
        }
    }

    public static Object y(MappedByteBuffer buffer) { return buffer.asReadOnlyBuffer(); }
}
