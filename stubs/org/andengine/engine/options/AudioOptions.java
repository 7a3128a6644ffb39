// Stands in for AndEngine's AudioOptions, which no registry serves here: it holds what it is given.
package org.andengine.engine.options;

public class AudioOptions {
    private boolean needsMusic, needsSound;

    public void setNeedsMusic(boolean needsMusic) {
        this.needsMusic = needsMusic;
    }

    public void setNeedsSound(boolean needsSound) {
        this.needsSound = needsSound;
    }
}
