// Stands in for AndEngine's Sprite, which no registry serves here: an entity showing a texture
// region, by default at the region's size. Nothing is drawn.
package org.andengine.entity.sprite;

import org.andengine.entity.Entity;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Sprite extends Entity {
    public Sprite(float x, float y, ITextureRegion region, VertexBufferObjectManager manager) {
        this(x, y, region.getWidth(), region.getHeight(), region, manager);
    }

    public Sprite(float x, float y, float width, float height, ITextureRegion region,
            VertexBufferObjectManager manager) {
        super(x, y, width, height);
    }
}
