// Stand-in for the Flutter embedding's FlutterLoader (finds and loads the Dart app; no engine here).
package io.flutter.embedding.engine.loader;

public class FlutterLoader {
}
