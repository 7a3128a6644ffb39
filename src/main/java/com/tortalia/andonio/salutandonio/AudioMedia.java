package com.tortalia.andonio.salutandonio;

import java.io.Serializable;

/**
 * A sound card, read from assets/cards.json. filePath names the drawable picture, the voice clip
 * (with "card" swapped for "card_voice") and the sound asset filePath + ".mp3"; color names the
 * colouring picture in assets/animali/, or is empty when the card has none.
 */
public class AudioMedia implements Serializable {
    private String name;
    private String filePath;
    private String color = "";
    private boolean loop;
    private float rate = 1;
    /** The SoundPool sound id of the sound asset. */
    private int id;
    /** The SoundPool stream that last played this card. */
    private int streamID;

    public String getName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getColor() {
        return color;
    }

    public boolean isLoop() {
        return loop;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStreamID() {
        return streamID;
    }

    public void setStreamID(int streamID) {
        this.streamID = streamID;
    }
}
