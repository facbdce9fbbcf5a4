// Stand-in for the Flutter embedding's TextureRegistry: hands out SurfaceTextures by id.
package io.flutter.view;

import android.graphics.SurfaceTexture;

public interface TextureRegistry {
    SurfaceTextureEntry createSurfaceTexture();

    interface SurfaceTextureEntry {
        long id();

        SurfaceTexture surfaceTexture();

        void release();
    }
}
