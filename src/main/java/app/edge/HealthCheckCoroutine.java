/*
 * Fetches a fixed health endpoint over OkHttp and turns its JSON body into a HealthResponse
 * through ResponseUtils.parseHealth. The request runs synchronously on the calling thread inside
 * invokeSuspend, so the coroutine never suspends and returns the parsed value directly. A non-2xx
 * status, an I/O error or bad JSON is thrown out of invokeSuspend unchanged through sneakyThrow.
 * create and invoke give each launch a fresh instance bound to the same client.
 */
package app.edge;

import app.util.ResponseUtils;

import kotlin.io.CloseableKt;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.connection.RealCall;

import org.json.JSONObject;

public final class HealthCheckCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final OkHttpClient client;

    public HealthCheckCoroutine(OkHttpClient httpClient, Continuation continuation) {
        super(2, continuation);
        this.client = httpClient;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new HealthCheckCoroutine(this.client, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((HealthCheckCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            // If the coroutine was resumed with a failure, this rethrows it before any request is
            // made.
            ResultKt.throwOnFailure(obj);
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url("https://anime.nexus/api/cdn/health");
            requestBuilder.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/146.0.0.0 Safari/537.36");
            requestBuilder.addHeader("Accept", "application/json, text/plain, */*");
            requestBuilder.addHeader("Accept-Language", "es-419,es;q=0.9,en;q=0.8");
            requestBuilder.addHeader("Origin", "https://anime.nexus");
            requestBuilder.addHeader("Referer", "https://anime.nexus/");
            Request request = requestBuilder.build();
            OkHttpClient httpClient = this.client;
            // Touching the client here makes a null client fail with NullPointerException before
            // the call is built.
            httpClient.getClass();
            // execute blocks until the response headers arrive; the response is closed on both the
            // success and the failure path below to release the connection.
            Response response = new RealCall(httpClient, request, false).execute();
            HealthResponse health;
            try {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    // A missing body becomes an empty string, which JSONObject rejects with a
                    // JSONException, so an empty 2xx reply still ends in an exception.
                    Object str = "";
                    if (body != null) {
                        str = body.string();
                        if (str == null) {
                            str = "";
                        }
                    }
                    health = ResponseUtils.parseHealth(new JSONObject((String) str));
                } else {
                    // Example: a 503 reply throws with the message "health endpoint responded
                    // status=503".
                    throw new IllegalStateException(("health endpoint responded status=" + response.code()).toString());
                }
            } catch (Throwable th) {
                try {
                    // Rethrowing and catching the same throwable lets closeFinally close the
                    // response, attaching any close error as suppressed, before the original is
                    // thrown again.
                    throw th;
                } catch (Throwable th2) {
                    CloseableKt.closeFinally(response, th);
                    throw th2;
                }
            }
            response.close();
            return health;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
