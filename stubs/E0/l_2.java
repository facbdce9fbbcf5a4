// Stand-in for media3's RTSP keep-alive monitor: sends OPTIONS every interval once posted.
package E0;

import android.os.Handler;
import android.os.Looper;
import com.google.common.collect.ImmutableMap;

/**
 * Nothing sets l here; media3's start() sets it and posts run.
 */
public class l_2 implements Runnable {
    public boolean l;
    public final Handler j = new Handler(Looper.myLooper());
    private final n_2 client;
    private final long interval;

    public l_2(n_2 client, long interval) { this.client = client; this.interval = interval; }

    @Override
    public void run() {
        client.p.u(client.p.l(4, client.t, ImmutableMap.of(), client.q));
        j.postDelayed(this, interval);
    }
}
