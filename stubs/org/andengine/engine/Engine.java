// Stands in for AndEngine's Engine, which no registry serves here. It holds the scene and the
// managers, passes touches to the scene and, while started, advances the scene by fixed steps on
// the main thread. Nothing is rendered.
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;

import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine {
    private final EngineOptions engineOptions;
    private final SoundManager soundManager = new SoundManager();
    private final FontManager fontManager = new FontManager();
    private final TextureManager textureManager = new TextureManager();
    private final VertexBufferObjectManager vertexBufferObjectManager = new VertexBufferObjectManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable step;
    private Scene scene;

    Engine(EngineOptions engineOptions, final int stepsPerSecond) {
        this.engineOptions = engineOptions;
        step = new Runnable() {
            @Override
            public void run() {
                if (scene != null) {
                    scene.onUpdate(1f / stepsPerSecond);
                }
                // The real FixedStepEngine sums elapsed time and runs as many fixed steps as fit;
                // here each post runs one step after a whole-millisecond delay, so 60 steps per
                // second waits 16 ms per step and a busy main thread loses steps.
                handler.postDelayed(this, 1000 / stepsPerSecond);
            }
        };
    }

    public void start() {
        stop();
        handler.post(step);
    }

    public void stop() {
        handler.removeCallbacks(step);
    }

    public void onTouch(TouchEvent touchEvent) {
        if (scene != null) {
            scene.onSceneTouchEvent(touchEvent);
        }
    }

    public Camera getCamera() {
        return engineOptions.getCamera();
    }

    public Scene getScene() {
        return scene;
    }

    public void setScene(Scene scene) {
        this.scene = scene;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public FontManager getFontManager() {
        return fontManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return vertexBufferObjectManager;
    }
}
