/*
 * Keeps the app context, Flutter messenger and texture registry together with a concurrent map
 * from texture id to VideoPlayer. getPlayer looks a player up by id and throws when none is
 * registered.
 */
package app.player;

import app.callbacks.FragmentViewUtils;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.view.TextureRegistry;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the VideoPlayer instances, keyed by texture id.
 */
public final class PlayerRegistry {
    public final io.flutter.view.TextureRegistry textures;
    /**
     * ConcurrentHashMap allows lookups while other threads add or remove players. It rejects null
     * keys and null values.
     */
    public final ConcurrentHashMap<Long, VideoPlayer> players;
    public final Context context;
    public final io.flutter.plugin.common.BinaryMessenger messenger;

    public PlayerRegistry(Context context, BinaryMessenger messenger, TextureRegistry textures) {
        this.context = context;
        this.messenger = messenger;
        this.textures = textures;
        this.players = new ConcurrentHashMap<>();
    }

    public final VideoPlayer getPlayer(long id) {
        // The id is boxed to match the map's Long keys. A missing entry gives null, which is
        // turned into an IllegalStateException carrying the id instead of being returned.
        VideoPlayer player = this.players.get(Long.valueOf(id));
        if (player == null) {
            throw new IllegalStateException(
                    FragmentViewUtils.concatWithLong(id, "No PlayerInstance for textureId="));
        }
        return player;
    }
}
