package media.buffer;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import analytics.AnalyticsCollector;
import analytics.EventTime;
import events.BandwidthEstimateEvent;

import mediasource.MediaPeriodKey;

import tracking.PeriodQueueTracker;

/**
 * Runnable that reports a bandwidth sample (load time, bytes, bitrate) to the holder's dispatcher as event 1006,
 * using the last queued period (or none when the queue is empty).
 */
public final class DeferredEventTask implements Runnable {
    public final EventDispatcherHolder holder;

    public final int elapsedMs;

    public final long bytes;

    public final long bitrate;

    public DeferredEventTask(EventDispatcherHolder holder, int elapsedMs, long bytes, long bitrate) {
        this.holder = holder;
        this.elapsedMs = elapsedMs;
        this.bytes = bytes;
        this.bitrate = bitrate;
    }

    /**
     * The queue is read when run() executes, not when the task is built, so the period reflects
     * the queue at that time.
     */
    public final void run() {
        AnalyticsCollector eventDispatcher = holder.eventDispatcher;
        PeriodQueueTracker tracker = eventDispatcher.queueTracker;
        EventTime snapshot = eventDispatcher.createEvent(((ImmutableList) tracker.queue).isEmpty()
                ? null
                : (MediaPeriodKey) Iterables.getLast((ImmutableList) tracker.queue));
        // The same snapshot is both the dispatch target and part of the event.
        eventDispatcher.sendEvent(snapshot, 1006, new BandwidthEstimateEvent(snapshot, elapsedMs, bytes, bitrate));
    }
}
