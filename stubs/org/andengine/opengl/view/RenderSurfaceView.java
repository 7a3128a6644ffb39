// Stands in for AndEngine's RenderSurfaceView, which no registry serves here. It draws nothing
// (there is no renderer); it turns its touches into TouchEvents in camera coordinates (the camera
// stretched over the view, y pointing up) for the engine's scene.
package org.andengine.opengl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.input.touch.TouchEvent;

public class RenderSurfaceView extends View {
    private Engine engine;

    public RenderSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderer(Engine engine) {
        this.engine = engine;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Camera camera = engine.getCamera();
        engine.onTouch(new TouchEvent(event.getActionMasked(),
                camera.getXMin() + event.getX() * camera.getWidth() / getWidth(),
                camera.getYMin() + camera.getHeight() - event.getY() * camera.getHeight() / getHeight()));
        return true;
    }
}
