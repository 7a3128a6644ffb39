package com.tortalia.andonio.salutandonio.wordsearch.config;

import java.util.List;

/**
 * What a board is made of. The level decides the directions a word may run in: the easy level
 * "facile" allows directions 0 (along x) and 1 (along y) only, any other level all eight.
 */
public class WordSearchConfig {
    private final int directions;
    private final int rows;
    private final int cols;
    private final List<String> words;
    private final List<String> originals;

    /**
     * originals, when not null, holds for each word the text shown in brackets after it.
     */
    public WordSearchConfig(String level, int rows, int cols, List<String> words, List<String> originals) {
        this.directions = "facile".equals(level) ? 2 : 8;
        this.rows = rows;
        this.cols = cols;
        this.words = words;
        this.originals = originals;
    }

    /**
     * Words may run in the directions 0 to getDirections() - 1.
     */
    public int getDirections() {
        return directions;
    }

    public int getRows() {
        return rows;
    }

    public int getCols() {
        return cols;
    }

    public List<String> getWords() {
        return words;
    }

    public List<String> getOriginals() {
        return originals;
    }
}
