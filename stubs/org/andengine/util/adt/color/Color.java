// Stands in for AndEngine's Color, which no registry serves here.
package org.andengine.util.adt.color;

public class Color {
    public static final Color WHITE = new Color(1, 1, 1);
    public static final Color BLACK = new Color(0, 0, 0);
    public static final int WHITE_ARGB_PACKED_INT = 0xFFFFFFFF;

    /**
     * Only red, green and blue are kept, unlike AndEngine's Color, which also holds an alpha.
     */
    private final float red, green, blue;

    public Color(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public float getRed() {
        return red;
    }

    public float getGreen() {
        return green;
    }

    public float getBlue() {
        return blue;
    }
}
