// Stands in for AndEngine's Text, which no registry serves here: an entity holding a text in a
// font. Nothing is drawn.
package org.andengine.entity.text;

import org.andengine.entity.Entity;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends Entity {
    private final CharSequence text;

    public Text(float x, float y, IFont font, CharSequence text, VertexBufferObjectManager manager) {
        super(x, y, 0, 0);
        this.text = text;
    }
}
