/*
 * Suspendable check of whether a download URL supports byte ranges, made by requesting only the
 * first byte and reading the total size from Content-Range. It returns a Probe with true and the
 * size when the server answers 206 with a size that parses. Any other response gives a Probe with
 * false and 0, and null is returned when the request itself throws.
 */
package app.download;

import android.util.Log;

import app.network.HttpClientHolder;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.RealCall;

public final class RangeProbe extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DownloadRequest request;

    public RangeProbe(DownloadRequest request, Continuation continuation) {
        super(2, continuation);
        this.request = request;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new RangeProbe(request, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((RangeProbe) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        DownloadRequest request = this.request;
        // A failed resume result is rethrown here, before the try, so it is not turned into a null
        // result.
        ResultKt.throwOnFailure(result);
        try {
            // A one-byte range request tells whether the server honours ranges and the full size
            Request.Builder builder = DownloadEngine.buildRequest(request.url, request.headers, 0L).newBuilder();
            builder.header("Range", "bytes=0-0");
            Request httpRequest = builder.build();
            Response response = new RealCall(HttpClientHolder.client, httpRequest, false).execute();
            Probe probe;
            try {
                // A 200 means the server ignored the range and would send the full body, so only
                // 206 confirms range support; the body is closed without being read.
                if (response.code() != 206) {
                    probe = new Probe(false, 0L);
                } else {
                    String header = response.header("Content-Range");
                    if (header == null) {
                        probe = new Probe(false, 0L);
                    } else {
                        // Content-Range looks like bytes 0-0/12345, so the text after the last
                        // slash gives the total, here 12345. An unknown size written as * fails to
                        // parse and yields a false probe, and a header with no slash is parsed
                        // whole.
                        Long total = StringsKt.toLongOrNull(StringsKt.trim(
                                (CharSequence) StringsKt.substringAfterLast(header, '/', header)).toString());
                        if (total == null) {
                            probe = new Probe(false, 0L);
                        } else {
                            probe = new Probe(true, total.longValue());
                        }
                    }
                }
            } catch (Throwable e) {
                CloseableKt.closeFinally(response, e);
                throw e;
            }
            response.close();
            return probe;
        } catch (Exception e) {
            Log.w("ParallelDownloader", request.taskId + ": probe failed: " + e.getMessage());
            return null;
        }
    }
}
