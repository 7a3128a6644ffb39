// Stands in for AndEngine's TextureRegionFactory, which no registry serves here: it makes a region
// the size of a whole texture.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.bitmap.AssetBitmapTexture;

public class TextureRegionFactory {
    public static ITextureRegion extractFromTexture(AssetBitmapTexture texture) {
        return new TextureRegion(texture.getWidth(), texture.getHeight());
    }
}
