// Stands in for AndEngine's TextureManager, which no registry serves here: with no GPU it has
// nothing to manage.
package org.andengine.opengl.texture;

public class TextureManager {
}
