package app.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;

import app.network.HttpClientHolder;
import kotlin.jvm.functions.Function2;

/**
 * Fetches one init segment into outputFile and returns the number of bytes written as a Long.
 */
public final class InitSegmentFetcher extends Y4.h_2 implements Function2 {
    public final long limit;
    public final long startOffset;
    public final Map headers;
    public final String url;
    public final File outputFile;

    public InitSegmentFetcher(long limit, long startOffset, Map headers, String url, File outputFile, W4.c_2 continuation) {
        super(2, continuation);
        this.limit = limit;
        this.startOffset = startOffset;
        this.headers = headers;
        this.url = url;
        this.outputFile = outputFile;
    }

    @Override
    public final W4.c_2 create(Object scope, W4.c_2 continuation) {
        return new InitSegmentFetcher(limit, startOffset, headers, url, outputFile, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((InitSegmentFetcher) create(scope, (W4.c_2) continuation)).invokeSuspend(S4.i.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            a.a_2.T(result);
            long written = 0L;
            Map requestHeaders = headers;
            // A limit of zero or less sends no Range header and takes the whole resource. The
            // range end is inclusive: startOffset 1000 with limit 500 asks for bytes=1000-1499.
            if (limit > 0L) {
                String range = "bytes=" + startOffset + "-" + (limit + startOffset - 1L);
                requestHeaders = T4.y_2.j0(requestHeaders, new S4.d_2("Range", range));
            }
            x3.n_2 request = DownloadEngine.buildRequest(url, requestHeaders, 0L);
            z5.w_2 response = new D5.j_2(HttpClientHolder.client, request, false).f();
            int code = response.m;
            Long total;
            try {
                // A 200 is accepted too, so if the server ignores the range, its full body is
                // written.
                if (code != 200 && code != 206) {
                    throw new HttpStatusException(code, "HTTP " + code + " for init segment " + url);
                }
                z5.y_2 body = response.p;
                if (body == null) {
                    throw new HttpStatusException(code, "Empty init body");
                }
                // Written to a side file first, then renamed into place
                File partial = new File(outputFile.getParentFile(), outputFile.getName() + ".partial");
                // Opened without append, so anything left from an earlier attempt is overwritten.
                FileOutputStream output = new FileOutputStream(partial, false);
                try {
                    InputStream input = body.m().U();
                    try {
                        byte[] buffer = new byte[65536];
                        while (true) {
                            int read = input.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            output.write(buffer, 0, read);
                            written += (long) read;
                        }
                    } catch (Throwable e) {
                        R2.e_2.h(input, e);
                        throw e;
                    }
                    input.close();
                } catch (Throwable e) {
                    R2.e_2.h(output, e);
                    throw e;
                }
                output.close();
                // If the rename fails, the side file is removed so no half-written init segment
                // stays beside outputFile.
                if (!partial.renameTo(outputFile)) {
                    partial.delete();
                    throw new DownloadException("Failed to finalize init segment " + outputFile.getName());
                }
                total = Long.valueOf(written);
            } catch (Throwable e) {
                R2.e_2.h(response, e);
                throw e;
            }
            response.close();
            return total;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Rethrows any throwable unchanged, checked ones included, without wrapping it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
