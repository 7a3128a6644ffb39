package com.tortalia.andonio.salutandonio.wordsearch.grid;

/**
 * The letters of the board, indexed [x][y]: x runs over the rows, y over the columns.
 */
public class Grid {
    private final char[][] letters;

    public Grid(char[][] letters) {
        this.letters = letters;
    }

    public char getCharAt(GridCoordinate coordinate) {
        return letters[coordinate.getX()][coordinate.getY()];
    }
}
