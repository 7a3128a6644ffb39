// Stands in for AndEngine's AssetBitmapTexture, which no registry serves here: it holds the size of
// its asset picture only; load() has no GPU to fill.
package org.andengine.opengl.texture.bitmap;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

import java.io.IOException;
import java.io.InputStream;

public class AssetBitmapTexture {
    private final int width, height;

    public AssetBitmapTexture(TextureManager textureManager, AssetManager assets, String path,
            BitmapTextureFormat format, TextureOptions options) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = assets.open(path)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        width = bounds.outWidth;
        height = bounds.outHeight;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void load() {
    }
}
