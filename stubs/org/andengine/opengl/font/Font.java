// Stands in for AndEngine's Font, which no registry serves here: it holds its sizes only; load()
// has no GPU to fill.
package org.andengine.opengl.font;

public class Font implements IFont {
    private final int textureWidth, textureHeight;
    private final float size;

    Font(int textureWidth, int textureHeight, float size) {
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
        this.size = size;
    }

    @Override
    public void load() {
    }
}
