// Stand-in for a Flutter plug-in's main-thread result: answers its delegate on the main looper.
package channel;

import android.os.Handler;
import android.os.Looper;
import app.player.CallbackTask;
import io.flutter.plugin.common.MethodChannel;

public class UiThreadResult implements MethodChannel.Result {
    public MethodChannel.Result delegate;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UiThreadResult(MethodChannel.Result delegate) { this.delegate = delegate; }

    public void success(Object result) { handler.post(() -> delegate.success(result)); }

    public void error(String code, String message, Object details) { handler.post(new CallbackTask(this, code, message, details, 9)); }

    public void notImplemented() { handler.post(() -> delegate.notImplemented()); }
}
