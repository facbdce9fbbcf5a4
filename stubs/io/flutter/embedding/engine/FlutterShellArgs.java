// Stand-in for the Flutter embedding's FlutterShellArgs: the engine's start arguments.
package io.flutter.embedding.engine;

public class FlutterShellArgs {
}
