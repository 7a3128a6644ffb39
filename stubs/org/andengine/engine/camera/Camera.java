// Stands in for AndEngine's Camera, which no registry serves here: the part of the scene the view
// shows, in scene units.
package org.andengine.engine.camera;

public class Camera {
    private final float xMin, yMin, width, height;

    public Camera(float x, float y, float width, float height) {
        this.xMin = x;
        this.yMin = y;
        this.width = width;
        this.height = height;
    }

    public float getXMin() {
        return xMin;
    }

    public float getYMin() {
        return yMin;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
