// Stands in for AndEngine's BitmapTextureAtlasTextureRegionFactory, which no registry serves here:
// it makes regions of a source's size; a tiled region's tiles split that size into columns and
// rows.
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.atlas.bitmap.source.FileBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
    public static ITextureRegion createFromSource(BitmapTextureAtlas atlas, FileBitmapTextureAtlasSource source,
            int x, int y) {
        return new TextureRegion(source.getTextureWidth(), source.getTextureHeight());
    }

    public static ITiledTextureRegion createTiledFromSource(BitmapTextureAtlas atlas,
            FileBitmapTextureAtlasSource source, int x, int y, int columns, int rows) {
        return new TiledTextureRegion((float) source.getTextureWidth() / columns,
                (float) source.getTextureHeight() / rows, columns * rows);
    }
}
