// Stand-in for the workmanager plug-in's BackgroundWorker: g is the shared Flutter loader, c() completes
// the work with a result.
package dev.fluttercommunity.workmanager;

import androidx.work.ListenableWorker;
import io.flutter.embedding.engine.loader.FlutterLoader;

public class BackgroundWorker {
    public static FlutterLoader g = new FlutterLoader();
    public ListenableWorker.Result result;

    public void c(ListenableWorker.Result result) { this.result = result; }
}
