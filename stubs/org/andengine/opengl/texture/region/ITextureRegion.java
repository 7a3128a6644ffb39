// Stands in for AndEngine's ITextureRegion, which no registry serves here.
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
    float getWidth();

    float getHeight();
}
