/*
 * Suspendable task that fetches a URL with the given headers and returns the response body as a
 * string. It runs the blocking OkHttp call on the calling thread. An unsuccessful status or a
 * missing body is rejected with HttpException, and the response is closed on every path before
 * returning or throwing.
 */
package app.download;

import java.util.Map;

import app.network.HttpClientHolder;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.connection.RealCall;

public final class TextFetcher extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String url;
    public final Map headers;

    public TextFetcher(String url, Map headers, Continuation continuation) {
        super(2, continuation);
        this.url = url;
        this.headers = headers;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new TextFetcher(url, headers, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((TextFetcher) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            ResultKt.throwOnFailure(result);
            Request request = DownloadEngine.buildRequest(url, headers, 0L);
            // execute blocks the current thread until the response headers arrive, so on Android
            // this must not run on the main thread.
            Response response = new RealCall(HttpClientHolder.client, request, false).execute();
            int code = response.code();
            String text;
            try {
                // A rejected status and a null body both end in HttpException, so failure
                // always reaches the caller as an exception.
                if (!response.isSuccessful()) {
                    // Reached for any code outside 200 to 299; for example, a 404 gives the
                    // message HTTP 404 for followed by the URL.
                    throw new HttpException(code, "HTTP " + code + " for " + url);
                }
                ResponseBody body = response.body();
                if (body == null) {
                    throw new HttpException(code, "Empty body");
                }
                // string reads the whole body into memory and decodes it with the charset from
                // Content-Type, or UTF-8 when none is given.
                text = body.string();
            } catch (Throwable e) {
                CloseableKt.closeFinally(response, e);
                throw e;
            }
            response.close();
            return text;
        } catch (Throwable e) {
            // Rethrows the original throwable, checked or not, without wrapping it.
            throw sneakyThrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
