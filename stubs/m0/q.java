// Stand-in for media3's ListenerSet: the listeners of a player or collector, each event handed to all.
package m0;

import java.util.concurrent.CopyOnWriteArrayList;
import util.ListenerEvent;

public class q {
    public CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<>();

    public void a(Object listener) { listeners.add(listener); }

    public void e(Object listener) { listeners.remove(listener); }

    /**
     * Listeners are called at once here, whatever eventFlag says; media3's ListenerSet queues
     * events raised during a flush.
     */
    public void f(int eventFlag, ListenerEvent event) {
        for (Object listener : listeners) event.invoke(listener);
    }

    public void sendEvent(int eventFlag, ListenerEvent event) { f(eventFlag, event); }
}
