/*
 * Holds a point x,y plus a target and a source colour, set once in the constructor and read
 * through getters; the class is Serializable.
 */
package com.tortalia.andonio.salutandonio.coloring;

import java.io.Serializable;

public class Move implements Serializable {
    int targetColor;
    int sourceColor;

    public int getSourceColor() {
        return sourceColor;
    }
    float x;
    float y;

    public Move(float x, float y,int targetColor, int sourceColor)
    {
        this.targetColor=targetColor;
        this.sourceColor = sourceColor;
        this.x=x;
        this.y=y;
    }

    public int getTargetColor() {
        return targetColor;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
