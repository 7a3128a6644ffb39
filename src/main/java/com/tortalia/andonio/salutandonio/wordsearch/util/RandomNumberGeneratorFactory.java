package com.tortalia.andonio.salutandonio.wordsearch.util;

import java.util.Random;

/**
 * The one random number generator that the word search shares.
 */
public class RandomNumberGeneratorFactory {
    private static final Random RNG = new Random();

    public static Random getRNG() {
        return RNG;
    }
}
