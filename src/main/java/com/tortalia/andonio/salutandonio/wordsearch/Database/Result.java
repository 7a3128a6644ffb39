package com.tortalia.andonio.salutandonio.wordsearch.Database;

/**
 * The result kept for a level and category: points, stars and the play time in milliseconds.
 */
public class Result {
    final String livello;
    final String categoria;
    private int points;
    private int star;
    long time;

    public Result(String livello, String categoria) {
        this.livello = livello;
        this.categoria = categoria;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
