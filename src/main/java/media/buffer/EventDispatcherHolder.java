package media.buffer;

import android.os.Handler;

import events.EventHub;

/** Pairs a {@link Handler} with the dispatcher it delivers events to. */
public final class EventDispatcherHolder {
    /** Destination dispatcher that receives the forwarded event. */
    public final EventHub eventDispatcher;

    public boolean trimPending;

    public final Handler handler;

    /**
     * trimPending starts false; only the handler and dispatcher are set here.
     */
    public EventDispatcherHolder(Handler handler, EventHub eventDispatcher) {
        this.handler = handler;
        this.eventDispatcher = eventDispatcher;
    }
}
