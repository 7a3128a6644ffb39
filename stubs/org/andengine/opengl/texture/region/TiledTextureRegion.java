// Stands in for AndEngine's TiledTextureRegion, which no registry serves here: it holds its tile
// size and tile count only.
package org.andengine.opengl.texture.region;

public class TiledTextureRegion extends TextureRegion implements ITiledTextureRegion {
    private final int tileCount;

    public TiledTextureRegion(float tileWidth, float tileHeight, int tileCount) {
        super(tileWidth, tileHeight);
        this.tileCount = tileCount;
    }

    @Override
    public int getTileCount() {
        return tileCount;
    }

    @Override
    public float getHeight(int tileIndex) {
        return getHeight();
    }
}
