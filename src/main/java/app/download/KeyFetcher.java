/*
 * Suspendable task that downloads a key from a URL with the given headers and returns its raw
 * bytes. It requires exactly 16 bytes, the size of an AES-128 key. The blocking OkHttp call runs
 * on the calling thread, and the response is closed on both success and failure.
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

public final class KeyFetcher extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String url;
    public final Map headers;

    public KeyFetcher(String url, Map headers, Continuation continuation) {
        super(2, continuation);
        this.url = url;
        this.headers = headers;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new KeyFetcher(url, headers, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((KeyFetcher) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            ResultKt.throwOnFailure(result);
            Request request = DownloadEngine.buildRequest(url, headers, 0L);
            // execute blocks the current thread until the response headers arrive, and I/O
            // failures are thrown from here.
            Response response = new RealCall(HttpClientHolder.client, request, false).execute();
            int code = response.code();
            byte[] key;
            try {
                // Any response this check rejects becomes an HttpException carrying the
                // status code.
                if (!response.isSuccessful()) {
                    throw new HttpException(code, "HTTP " + code + " for key " + url);
                }
                ResponseBody body = response.body();
                if (body == null) {
                    throw new HttpException(code, "Empty key body");
                }
                // bytes reads the entire body into memory before the length check below.
                key = body.bytes();
                // A wrong length is reported as DownloadException rather than HttpException,
                // because the status itself was successful.
                if (key.length != 16) {
                    throw new DownloadException("Expected 16-byte AES key, got " + key.length + "B at " + url);
                }
            } catch (Throwable e) {
                CloseableKt.closeFinally(response, e);
                throw e;
            }
            response.close();
            return key;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Lets invokeSuspend rethrow checked exceptions unchanged. The declared RuntimeException is
     * never returned; it only lets callers write throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
