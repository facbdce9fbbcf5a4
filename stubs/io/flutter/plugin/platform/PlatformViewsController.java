// Stand-in for the Flutter embedding's PlatformViewsController: b(c) is its posted step, recorded.
package io.flutter.plugin.platform;

public class PlatformViewsController {
    public int steps;

    public static void b(PlatformViewsController controller) { controller.steps++; }
}
