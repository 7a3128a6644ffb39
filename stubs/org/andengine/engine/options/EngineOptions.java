// Stands in for AndEngine's EngineOptions, which no registry serves here: it holds what it is
// given.
package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;

public class EngineOptions {
    /**
     * Only the camera can be read back here, while the real EngineOptions also offers
     * isFullscreen, getScreenOrientation and getResolutionPolicy.
     */
    private final boolean fullscreen;
    private final ScreenOrientation screenOrientation;
    private final FillResolutionPolicy resolutionPolicy;
    private final Camera camera;
    private final AudioOptions audioOptions = new AudioOptions();
    private WakeLockOptions wakeLockOptions;

    public EngineOptions(boolean fullscreen, ScreenOrientation screenOrientation,
            FillResolutionPolicy resolutionPolicy, Camera camera) {
        this.fullscreen = fullscreen;
        this.screenOrientation = screenOrientation;
        this.resolutionPolicy = resolutionPolicy;
        this.camera = camera;
    }

    public AudioOptions getAudioOptions() {
        return audioOptions;
    }

    public void setWakeLockOptions(WakeLockOptions wakeLockOptions) {
        this.wakeLockOptions = wakeLockOptions;
    }

    public Camera getCamera() {
        return camera;
    }
}
