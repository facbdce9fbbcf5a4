/*
 * Suspendable task that downloads a byte range, or a whole resource, from a URL into a file and
 * returns the number of bytes written. invokeSuspend builds the request through
 * DownloadEngine.buildRequest and adds a Range header when limit is positive. It runs the call on
 * the calling thread, streams the body into a side file, then renames the side file onto the
 * output file. Status, network and file failures reach the caller as exceptions.
 */
package app.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;

import app.network.HttpClientHolder;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.collections.MapsKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.connection.RealCall;

public final class InitSegmentFetcher extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Number of bytes to request; zero or less requests the whole resource with no Range header.
     */
    public final long limit;
    public final long startOffset;
    public final Map headers;
    public final String url;
    public final File outputFile;

    public InitSegmentFetcher(long limit, long startOffset, Map headers, String url, File outputFile,
            Continuation continuation) {
        super(2, continuation);
        this.limit = limit;
        this.startOffset = startOffset;
        this.headers = headers;
        this.url = url;
        this.outputFile = outputFile;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        // Copies the captured arguments into a new instance tied to the given continuation; the
        // scope argument is not used.
        return new InitSegmentFetcher(limit, startOffset, headers, url, outputFile, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((InitSegmentFetcher) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            ResultKt.throwOnFailure(result);
            long written = 0L;
            Map requestHeaders = headers;
            if (limit > 0L) {
                // HTTP ranges are inclusive, so limit bytes from startOffset end at limit +
                // startOffset - 1. For example, startOffset 1000 with limit 500 asks for
                // bytes=1000-1499.
                String range = "bytes=" + startOffset + "-" + (limit + startOffset - 1L);
                requestHeaders = MapsKt.plus(requestHeaders, new Pair("Range", range));
            }
            Request request = DownloadEngine.buildRequest(url, requestHeaders, 0L);
            // execute blocks the current thread until the response headers arrive.
            Response response = new RealCall(HttpClientHolder.client, request, false).execute();
            int code = response.code();
            Long total;
            try {
                // A 200 is accepted too when no range was asked or the range starts at 0, so if
                // the server ignores such a range, its full body is written. A 200 to a range that
                // starts later does not begin with the init segment and fails.
                boolean wholeBodyAccepted = code == 200 && (limit <= 0L || startOffset == 0L);
                if (code != 206 && !wholeBodyAccepted) {
                    throw new HttpException(code, "HTTP " + code + " for init segment " + url);
                }
                ResponseBody body = response.body();
                if (body == null) {
                    throw new HttpException(code, "Empty init body");
                }
                // Written to a side file first, then renamed into place
                File partial = new File(outputFile.getParentFile(), outputFile.getName() + ".partial");
                // Opening with append false truncates any side file left by an earlier attempt.
                FileOutputStream output = new FileOutputStream(partial, false);
                try {
                    InputStream input = body.source().inputStream();
                    try {
                        // Copies in 64 KiB reads until end of stream and counts the bytes, so the
                        // result is the size actually written, which can differ from limit.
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
                        // closeFinally closes the stream and keeps the original exception as the
                        // one rethrown, attaching any close failure as suppressed.
                        CloseableKt.closeFinally(input, e);
                        throw e;
                    }
                    input.close();
                } catch (Throwable e) {
                    CloseableKt.closeFinally(output, e);
                    throw e;
                }
                output.close();
                // renameTo reports failure by returning false, and the side file is then deleted
                // before the error is raised.
                if (!partial.renameTo(outputFile)) {
                    partial.delete();
                    throw new DownloadException("Failed to finalize init segment " + outputFile.getName());
                }
                total = Long.valueOf(written);
            } catch (Throwable e) {
                CloseableKt.closeFinally(response, e);
                throw e;
            }
            response.close();
            return total;
        } catch (Throwable e) {
            // Rethrows any throwable, checked ones included, without wrapping it.
            throw sneakyThrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
