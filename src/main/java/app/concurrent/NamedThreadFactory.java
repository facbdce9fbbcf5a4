/*
 * Creates threads through the platform default factory, each running its task wrapped in a
 * PriorityRunnable with value 1 and named with the one string given at construction.
 */
package app.concurrent;

import app.tasks.PriorityRunnable;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {

    public final ThreadFactory delegate = Executors.defaultThreadFactory();
    public final String name;

    public NamedThreadFactory(String str) {
        this.name = str;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        // Every thread from this factory gets the same name, since no counter is appended.
        PriorityRunnable priorityRunnable = new PriorityRunnable(runnable, 1);
        Thread newThread = this.delegate.newThread(priorityRunnable);
        newThread.setName(this.name);
        return newThread;
    }
}
