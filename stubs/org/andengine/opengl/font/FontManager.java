// Stands in for AndEngine's FontManager, which no registry serves here: with no GPU it has nothing
// to manage.
package org.andengine.opengl.font;

public class FontManager {
}
