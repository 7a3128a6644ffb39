// Stands in for AndEngine's Sound, which no registry serves here: a sound loaded into the engine's
// SoundPool, played at its volume.
package org.andengine.audio.sound;

import android.media.SoundPool;

public class Sound {
    private final SoundPool soundPool;
    private final int soundId;
    private float volume = 1;

    Sound(SoundPool soundPool, int soundId) {
        this.soundPool = soundPool;
        this.soundId = soundId;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void play() {
        soundPool.play(soundId, volume, volume, 1, 0, 1);
    }
}
