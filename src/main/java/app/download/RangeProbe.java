package app.download;

import android.util.Log;

import app.network.HttpClientHolder;
import kotlin.jvm.functions.Function2;

/**
 * Asks the server whether it honours byte ranges and how large the resource is.
 */
public final class RangeProbe extends Y4.h_2 implements Function2 {
    public final DownloadRequest request;

    public RangeProbe(DownloadRequest request, W4.c_2 continuation) {
        super(2, continuation);
        this.request = request;
    }

    @Override
    public final W4.c_2 create(Object scope, W4.c_2 continuation) {
        return new RangeProbe(request, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((RangeProbe) create(scope, (W4.c_2) continuation)).invokeSuspend(S4.i.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        DownloadRequest request = this.request;
        a.a_2.T(result);
        try {
            // A one-byte range request tells whether the server honours ranges and the full size
            B1.d0_2 builder = DownloadEngine.buildRequest(request.url, request.headers, 0L).q();
            builder.k("Range", "bytes=0-0");
            x3.n_2 httpRequest = builder.g();
            z5.w_2 response = new D5.j_2(HttpClientHolder.client, httpRequest, false).f();
            Probe probe;
            try {
                // Only a 206 counts as range support. A 200 means the server would send the whole
                // body, so it is reported as unsupported.
                if (response.m != 206) {
                    probe = new Probe(false, 0L);
                } else {
                    String header = z5.w_2.a("Content-Range", response);
                    // A missing Content-Range header, or a total that does not parse as a number,
                    // is also treated as unsupported.
                    if (header == null) {
                        probe = new Probe(false, 0L);
                    } else {
                        Long total = p5.q.l0(p5.j_2.P0(p5.j_2.K0(header, '/')).toString());
                        if (total == null) {
                            probe = new Probe(false, 0L);
                        } else {
                            probe = new Probe(true, total.longValue());
                        }
                    }
                }
            } catch (Throwable e) {
                R2.e_2.h(response, e);
                throw e;
            }
            response.close();
            return probe;
        } catch (Exception e) {
            Log.w("ParallelDownloader", request.id + ": probe failed: " + e.getMessage());
            return null;
        }
    }
}
