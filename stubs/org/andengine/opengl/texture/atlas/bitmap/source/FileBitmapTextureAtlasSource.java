// Stands in for AndEngine's FileBitmapTextureAtlasSource, which no registry serves here: it holds
// the real size of the picture in its file.
package org.andengine.opengl.texture.atlas.bitmap.source;

import android.graphics.BitmapFactory;

import java.io.File;

public class FileBitmapTextureAtlasSource {
    private final int textureWidth, textureHeight;

    private FileBitmapTextureAtlasSource(int textureWidth, int textureHeight) {
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
    }

    public static FileBitmapTextureAtlasSource create(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        return new FileBitmapTextureAtlasSource(bounds.outWidth, bounds.outHeight);
    }

    public int getTextureWidth() {
        return textureWidth;
    }

    public int getTextureHeight() {
        return textureHeight;
    }
}
