// Stand-in for the video_player plug-in's VideoPlayer: only its dispose callback.
package io.flutter.plugins.videoplayer;

public class VideoPlayer {
    public interface DisposeHandler {
        void onDispose();
    }
}
