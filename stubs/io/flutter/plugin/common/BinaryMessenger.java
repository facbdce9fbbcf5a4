// Stand-in for the Flutter embedding's BinaryMessenger (no engine here): channels register
// their handlers under their names, and the holder of the messenger plays the Dart side.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Registers (or, with null, removes) the handler of a method or event channel. */
    void setMessageHandler(String channel, Object handler);
}
