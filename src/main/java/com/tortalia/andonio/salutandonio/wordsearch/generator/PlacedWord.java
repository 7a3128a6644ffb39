package com.tortalia.andonio.salutandonio.wordsearch.generator;

import com.tortalia.andonio.salutandonio.wordsearch.grid.GridCoordinate;

/**
 * A word as it lies on the board: its first letter's cell and the direction it runs in.
 */
public class PlacedWord {
    private final String word;
    private final String original;
    private final GridCoordinate start;
    private final int direction;

    public PlacedWord(String word, String original, GridCoordinate start, int direction) {
        this.word = word;
        this.original = original;
        this.start = start;
        this.direction = direction;
    }

    public String getWord() {
        return word;
    }

    /**
     * The text shown in brackets after the word, or "" when there is none.
     */
    public String getOriginal() {
        return original;
    }

    public GridCoordinate getStart() {
        return start;
    }

    public int getDirection() {
        return direction;
    }
}
