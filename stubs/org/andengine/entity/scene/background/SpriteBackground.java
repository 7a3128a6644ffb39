// Stands in for AndEngine's SpriteBackground, which no registry serves here: it holds the sprite
// behind the scene.
package org.andengine.entity.scene.background;

import org.andengine.entity.sprite.Sprite;

public class SpriteBackground {
    private final Sprite sprite;

    public SpriteBackground(Sprite sprite) {
        this.sprite = sprite;
    }
}
