package media.buffer;

import collect.FixedList;
import collect.ListHelpers;

import events.EventHub;
import events.EventSnapshot;
import events.ValueEvent;

import source.PeriodKey;

import tracking.QueueTracker;

/**
 * Runnable that reports an int and two long values to the holder's dispatcher as event 1006,
 * using the last queued period (or none when the queue is empty).
 */
public final class DeferredEventTask implements Runnable {
    public final EventDispatcherHolder holder;

    public final int intValue;

    public final long firstLong;

    public final long secondLong;

    public DeferredEventTask(EventDispatcherHolder holder, int intValue, long firstLong, long secondLong) {
        this.holder = holder;
        this.intValue = intValue;
        this.firstLong = firstLong;
        this.secondLong = secondLong;
    }

    /**
     * The queue is read when run() executes, not when the task is built, so the period reflects
     * the queue at that time.
     */
    public final void run() {
        EventHub eventDispatcher = holder.eventDispatcher;
        QueueTracker tracker = eventDispatcher.queueTracker;
        EventSnapshot snapshot = eventDispatcher.createEvent(((FixedList) tracker.queue).isEmpty()
                ? null
                : (PeriodKey) ListHelpers.lastOf((FixedList) tracker.queue));
        // The same snapshot is both the dispatch target and part of the event.
        eventDispatcher.dispatch(snapshot, 1006, new ValueEvent(snapshot, intValue, firstLong, secondLong));
    }
}
