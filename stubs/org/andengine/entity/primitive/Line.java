// Stands in for AndEngine's Line, which no registry serves here: an entity from its start point,
// sized to reach its end point, with a line width.
package org.andengine.entity.primitive;

import org.andengine.entity.Entity;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Line extends Entity {
    private float lineWidth = 1;

    public Line(float x1, float y1, float x2, float y2, VertexBufferObjectManager manager) {
        super(x1, y1, x2 - x1, y2 - y1);
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }
}
