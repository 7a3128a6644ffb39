// Stands in for AndEngine's SoundFactory, which no registry serves here: it loads an asset into the
// sound manager's SoundPool.
package org.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;

public class SoundFactory {
    public static Sound createSoundFromAsset(SoundManager soundManager, Context context, String assetPath)
            throws IOException {
        return new Sound(soundManager.soundPool,
                soundManager.soundPool.load(context.getAssets().openFd(assetPath), 1));
    }
}
