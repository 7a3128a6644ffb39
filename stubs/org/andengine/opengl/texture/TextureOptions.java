// Stands in for AndEngine's TextureOptions, which no registry serves here.
package org.andengine.opengl.texture;

public enum TextureOptions {
    NEAREST, DEFAULT, BILINEAR
}
