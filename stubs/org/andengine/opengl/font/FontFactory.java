// Stands in for AndEngine's FontFactory, which no registry serves here: it makes a font that holds
// its sizes.
package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.TextureManager;

public class FontFactory {
    public static Font create(FontManager fontManager, TextureManager textureManager, int textureWidth,
            int textureHeight, Typeface typeface, float size, boolean antiAlias, int color) {
        return new Font(textureWidth, textureHeight, size);
    }
}
