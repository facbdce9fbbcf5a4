// Stand-in for the video_player plug-in: a() takes the plug-in's handler off a channel of the messenger.
package io.flutter.plugins.videoplayer;

import io.flutter.plugin.common.BinaryMessenger;

public class VideoPlayerPlugin {
    public static void a(BinaryMessenger messenger, String channel) {
        messenger.setMessageHandler(channel, null);
    }
}
