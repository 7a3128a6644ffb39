// Stands in for AndEngine's Rectangle, which no registry serves here: an entity that can tell
// whether it overlaps another.
package org.andengine.entity.primitive;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Rectangle extends Entity {
    public Rectangle(float x, float y, float width, float height, VertexBufferObjectManager manager) {
        super(x, y, width, height);
    }

    /** Whether the scaled boxes around the two centres overlap; rotation is ignored. */
    public boolean collidesWith(IEntity other) {
        return Math.abs(getX() - other.getX()) * 2
                < getWidth() * getScaleX() + other.getWidth() * other.getScaleX()
                && Math.abs(getY() - other.getY()) * 2
                < getHeight() * getScaleY() + other.getHeight() * other.getScaleY();
    }
}
