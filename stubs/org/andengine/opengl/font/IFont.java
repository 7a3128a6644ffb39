// Stands in for AndEngine's IFont, which no registry serves here.
package org.andengine.opengl.font;

public interface IFont {
    void load();
}
