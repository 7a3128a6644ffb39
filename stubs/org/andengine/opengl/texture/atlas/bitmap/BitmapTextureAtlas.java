// Stands in for AndEngine's BitmapTextureAtlas, which no registry serves here: it holds its size
// only; load() has no GPU to fill.
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

public class BitmapTextureAtlas {
    private final int width, height;

    public BitmapTextureAtlas(TextureManager textureManager, int width, int height, TextureOptions options) {
        this.width = width;
        this.height = height;
    }

    public void load() {
    }
}
