package app.download;

import java.util.Map;

import app.network.HttpClientHolder;
import kotlin.jvm.functions.Function2;

/**
 * Downloads a key and returns its raw bytes, read whole into memory.
 */
public final class KeyFetcher extends Y4.h_2 implements Function2 {
    public final String url;
    public final Map headers;

    public KeyFetcher(String url, Map headers, W4.c_2 continuation) {
        super(2, continuation);
        this.url = url;
        this.headers = headers;
    }

    @Override
    public final W4.c_2 create(Object scope, W4.c_2 continuation) {
        return new KeyFetcher(url, headers, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((KeyFetcher) create(scope, (W4.c_2) continuation)).invokeSuspend(S4.i.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            a.a_2.T(result);
            x3.n_2 request = DownloadEngine.buildRequest(url, headers, 0L);
            z5.w_2 response = new D5.j_2(HttpClientHolder.client, request, false).f();
            int code = response.m;
            byte[] key;
            try {
                // Any response this check rejects becomes an HttpStatusException carrying the
                // status code.
                if (!response.c()) {
                    throw new HttpStatusException(code, "HTTP " + code + " for key " + url);
                }
                z5.y_2 body = response.p;
                if (body == null) {
                    throw new HttpStatusException(code, "Empty key body");
                }
                key = body.a();
                // Exactly 16 bytes is the only accepted length, the size of an AES-128 key. Any
                // other length fails, with the length and URL in the message.
                if (key.length != 16) {
                    throw new DownloadException("Expected 16-byte AES key, got " + key.length + "B at " + url);
                }
            } catch (Throwable e) {
                R2.e_2.h(response, e);
                throw e;
            }
            response.close();
            return key;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
