package app.download;

import java.util.Map;

import app.network.HttpClientHolder;
import kotlin.jvm.functions.Function2;

/**
 * Fetches a URL and returns its entire body as one String held in memory.
 */
public final class TextFetcher extends Y4.h_2 implements Function2 {
    public final String url;
    public final Map headers;

    public TextFetcher(String url, Map headers, W4.c_2 continuation) {
        super(2, continuation);
        this.url = url;
        this.headers = headers;
    }

    @Override
    public final W4.c_2 create(Object scope, W4.c_2 continuation) {
        return new TextFetcher(url, headers, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((TextFetcher) create(scope, (W4.c_2) continuation)).invokeSuspend(S4.i.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            a.a_2.T(result);
            x3.n_2 request = DownloadEngine.buildRequest(url, headers, 0L);
            z5.w_2 response = new D5.j_2(HttpClientHolder.client, request, false).f();
            int code = response.m;
            String text;
            try {
                // A rejected status and a null body both end in HttpStatusException, so failure
                // always reaches the caller as an exception.
                if (!response.c()) {
                    throw new HttpStatusException(code, "HTTP " + code + " for " + url);
                }
                z5.y_2 body = response.p;
                if (body == null) {
                    throw new HttpStatusException(code, "Empty body");
                }
                text = body.K();
            } catch (Throwable e) {
                R2.e_2.h(response, e);
                throw e;
            }
            response.close();
            return text;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
