// Stands in for AndEngine's ITiledTextureRegion, which no registry serves here: a region of equal
// tiles, whose size is a tile's.
package org.andengine.opengl.texture.region;

public interface ITiledTextureRegion extends ITextureRegion {
    int getTileCount();

    float getHeight(int tileIndex);
}
