// Stand-in for the Flutter engine's renderer: each texture entry is a fresh SurfaceTexture.
package io.flutter.embedding.engine.renderer;

import android.graphics.SurfaceTexture;
import io.flutter.view.TextureRegistry;
import java.util.concurrent.atomic.AtomicLong;

public final class FlutterRenderer implements TextureRegistry {
    private final AtomicLong nextId = new AtomicLong();

    @Override
    public SurfaceTextureEntry createSurfaceTexture() {
        long id = nextId.getAndIncrement();
        // Nothing is registered with an engine, unlike the real renderer's registerTexture under
        // this id.
        SurfaceTexture texture = new SurfaceTexture((int) id);
        return new SurfaceTextureEntry() {
            @Override
            public long id() {
                return id;
            }

            @Override
            public SurfaceTexture surfaceTexture() {
                return texture;
            }

            @Override
            public void release() {
                texture.release();
            }
        };
    }
}
