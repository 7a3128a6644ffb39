// Stands in for AndEngine's SoundManager, which no registry serves here: it holds the SoundPool
// that the engine's sounds play through.
package org.andengine.audio.sound;

import android.media.SoundPool;

public class SoundManager {
    final SoundPool soundPool = new SoundPool.Builder().setMaxStreams(5).build();
}
