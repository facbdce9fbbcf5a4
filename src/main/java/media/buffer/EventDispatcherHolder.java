package media.buffer;

import android.os.Handler;

import analytics.AnalyticsCollector;

/** Pairs a {@link Handler} with the dispatcher it delivers events to. */
public final class EventDispatcherHolder {
    /** Destination dispatcher that receives the forwarded event. */
    public final AnalyticsCollector eventDispatcher;

    public boolean trimPending;

    public final Handler handler;

    /**
     * trimPending starts false; only the handler and dispatcher are set here.
     */
    public EventDispatcherHolder(Handler handler, AnalyticsCollector eventDispatcher) {
        this.handler = handler;
        this.eventDispatcher = eventDispatcher;
    }
}
