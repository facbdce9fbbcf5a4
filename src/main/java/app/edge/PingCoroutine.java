/*
 * Measures how long the edge at EdgeConfig.url takes to answer a GET, using a blocking OkHttp call
 * inside invokeSuspend. Any throwable from executing or checking the call is caught, turned into a
 * Result failure and then mapped to null, so those errors reach the caller only as a null result.
 * create copies config and client into a fresh instance per launch and stores the scope.
 */
package app.edge;

import kotlin.io.CloseableKt;

import kotlin.Result;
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
import okhttp3.internal.connection.RealCall;

public final class PingCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public Object scope;
    public final EdgeConfig config;
    public final OkHttpClient client;

    public PingCoroutine(EdgeConfig edgeConfig, OkHttpClient httpClient, Continuation continuation) {
        super(2, continuation);
        this.config = edgeConfig;
        this.client = httpClient;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        PingCoroutine pingCoroutine = new PingCoroutine(this.config, this.client, continuation);
        pingCoroutine.scope = obj;
        return pingCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PingCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    // Returns the round-trip time in milliseconds, or null when the edge fails or does not answer with 2xx/204.
    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The clock starts before the request is built and stops once execute returns the headers,
        // so the time covers setup and the round trip but no body read. Example: start at 1000 and
        // headers at 1085 gives 85.
        long currentTimeMillis = System.currentTimeMillis();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(this.config.url);
        requestBuilder.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/146.0.0.0 Safari/537.36");
        requestBuilder.addHeader("Origin", "https://anime.nexus");
        requestBuilder.addHeader("Referer", "https://anime.nexus/");
        Request request = requestBuilder.build();
        OkHttpClient httpClient = this.client;
        try {
            httpClient.getClass();
            Response response = new RealCall(httpClient, request, false).execute();
            try {
                obj = (response.isSuccessful() || response.code() == 204)
                        ? new Long(System.currentTimeMillis() - currentTimeMillis) : null;
            } catch (Throwable th) {
                Throwable th2 = th;
                // Closes the response while keeping the original error primary, then rethrows it
                // to the outer catch, which turns it into null.
                CloseableKt.closeFinally(response, th);
                throw th2;
            }
            response.close();
        } catch (Throwable th3) {
            // A connection error or timeout lands here and becomes a Result.Failure marker, which
            // the check below maps to null.
            obj = ResultKt.createFailure(th3);
        }
        if (obj instanceof Result.Failure) {
            return null;
        }
        return obj;
    }
}
