// Stands in for AndEngine's LayoutGameActivity, which no registry serves here. onCreate sets the
// layout, makes the engine and binds the render view to it; once the subclass's onCreate has
// finished, the game is created by onCreateResources, onCreateScene and onPopulateScene in turn,
// each when the one before says it is finished. The engine steps while the activity is resumed.
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.RenderSurfaceView;

import java.io.IOException;
import java.io.UncheckedIOException;

public abstract class LayoutGameActivity extends Activity {
    public interface OnCreateResourcesCallback {
        void onCreateResourcesFinished();
    }

    public interface OnCreateSceneCallback {
        void onCreateSceneFinished(Scene scene);
    }

    public interface OnPopulateSceneCallback {
        void onPopulateSceneFinished();
    }

    private interface Step {
        void run() throws IOException;
    }

    protected Engine mEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutID());
        mEngine = onCreateEngine(onCreateEngineOptions());
        ((RenderSurfaceView) findViewById(getRenderSurfaceViewID())).setRenderer(mEngine);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        run(() -> onCreateResources(() -> run(() -> onCreateScene(
                scene -> run(() -> onPopulateScene(scene, () -> { }))))));
    }

    private static void run(Step step) {
        try {
            step.run();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mEngine.start();
    }

    @Override
    protected void onPause() {
        mEngine.stop();
        super.onPause();
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return mEngine.getVertexBufferObjectManager();
    }

    public abstract EngineOptions onCreateEngineOptions();

    public abstract Engine onCreateEngine(EngineOptions engineOptions);

    public abstract void onCreateResources(OnCreateResourcesCallback callback) throws IOException;

    public abstract void onCreateScene(OnCreateSceneCallback callback) throws IOException;

    public abstract void onPopulateScene(Scene scene, OnPopulateSceneCallback callback) throws IOException;

    protected abstract int getLayoutID();

    protected abstract int getRenderSurfaceViewID();
}
