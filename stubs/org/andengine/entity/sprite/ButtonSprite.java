// Stands in for AndEngine's ButtonSprite, which no registry serves here: a sprite whose listener is
// called when a touch on it ends on it.
package org.andengine.entity.sprite;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ButtonSprite extends Sprite {
    public interface OnClickListener {
        void onClick(ButtonSprite buttonSprite, float localX, float localY);
    }

    private final OnClickListener listener;

    public ButtonSprite(float x, float y, ITextureRegion region, VertexBufferObjectManager manager,
            OnClickListener listener) {
        super(x, y, region, manager);
        this.listener = listener;
    }

    @Override
    public boolean onAreaTouched(TouchEvent event, float localX, float localY) {
        if (event.getAction() == TouchEvent.ACTION_UP && contains(event.getX(), event.getY())) {
            listener.onClick(this, localX, localY);
        }
        return true;
    }
}
