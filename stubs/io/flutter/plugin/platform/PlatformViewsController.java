// Stand-in for the Flutter embedding's PlatformViewsController: b(c) is its posted step.
package io.flutter.plugin.platform;

public class PlatformViewsController {
    public static void b(PlatformViewsController controller) {}
}
