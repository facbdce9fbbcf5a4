// Stand-in for the Flutter engine's DartExecutor: no Dart VM. It keeps each channel's handler
// by name, so a caller can send method calls and listen for events the way the Dart side would.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.Map;
import java.util.TreeMap;

public final class DartExecutor implements BinaryMessenger {
    /** Registered handlers by channel name, in name order. */
    public final Map<String, Object> handlers = new TreeMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public synchronized void setMessageHandler(String channel, Object handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    /**
     * Sends a method call on a channel; an unknown channel is answered notImplemented, and a handler's
     * exception is answered error("error", its message, null), as the embedding's channel does.
     */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        Object handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        if (handler instanceof MethodChannel.MethodCallHandler) {
            try {
                ((MethodChannel.MethodCallHandler) handler).onMethodCall(new MethodCall(method, arguments), result);
            } catch (RuntimeException e) {
                // Details stay null; the embedding also sends the stack trace.
                result.error("error", e.getMessage(), null);
            }
        } else {
            result.notImplemented();
        }
    }

    /** Starts listening on an event channel; false when none is registered under the name. */
    public boolean listen(String channel, Object arguments, EventChannel.EventSink events) {
        Object handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        if (!(handler instanceof EventChannel.StreamHandler)) return false;
        ((EventChannel.StreamHandler) handler).onListen(arguments, events);
        return true;
    }
}
