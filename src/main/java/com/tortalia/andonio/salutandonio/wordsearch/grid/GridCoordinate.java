package com.tortalia.andonio.salutandonio.wordsearch.grid;

/**
 * A cell of the board: x runs over the rows, y over the columns.
 */
public class GridCoordinate {
    private final int x;
    private final int y;

    public GridCoordinate(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
