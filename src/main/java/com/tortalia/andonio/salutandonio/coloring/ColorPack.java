package com.tortalia.andonio.salutandonio.coloring;

import java.util.List;

/**
 * A named set of pen colours ("#RRGGBB" strings), read by Gson from assets/colorpacks.json.
 */
public class ColorPack {
    private String name;
    List<String> colors;

    public String getName() {
        return name;
    }

    public List<String> getColors() {
        return colors;
    }
}
