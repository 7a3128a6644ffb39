// Stands in for AndEngine's TiledSprite, which no registry serves here: a sprite showing one tile
// of a tiled region.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class TiledSprite extends Sprite {
    private int currentTileIndex;

    public TiledSprite(float x, float y, float width, float height, ITiledTextureRegion region,
            VertexBufferObjectManager manager) {
        super(x, y, width, height, region, manager);
    }

    public void setCurrentTileIndex(int currentTileIndex) {
        this.currentTileIndex = currentTileIndex;
    }
}
