/*
 * Generates 30 boards of 7 by 8 for each of the levels facile and difficile. Each placed word is
 * walked from its start along DX and DY of its direction and compared letter by letter with the
 * grid. It also checks which words were placed, with which originals, and that every cell is
 * uppercase. A level's directions are gathered over all its boards.
 */
package com.tortalia.andonio.salutandonio.wordsearch.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortalia.andonio.salutandonio.wordsearch.config.WordSearchConfig;
import com.tortalia.andonio.salutandonio.wordsearch.grid.Grid;
import com.tortalia.andonio.salutandonio.wordsearch.grid.GridCoordinate;
import com.tortalia.andonio.salutandonio.wordsearch.util.RandomNumberGeneratorFactory;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WordSearchGeneratorTest {
    private static final List<String> WORDS = Arrays.asList("Cane", "Gatto", "Ippopotamo", "Pecora", "Mucca");

    @Test
    public void wordsRunInTheLevelsDirectionsCrossOnTheSameLetterAndOneTooLongIsLeftOut() {
        // Fixes the sequence of the factory's shared generator so the boards repeat from one test
        // run to the next.
        RandomNumberGeneratorFactory.getRNG().setSeed(1);
        for (String level : new String[]{"facile", "difficile"}) {
            Set<Integer> directions = new HashSet<>();
            for (int run = 0; run < 30; run++) {
                // Even runs give no originals; odd runs pair English words with WORDS by index, so
                // hippo goes with the dropped Ippopotamo.
                List<String> originals = run % 2 == 0 ? null : Arrays.asList("dog", "cat", "hippo", "sheep", "cow");
                WordSearchGenerator generator = new WordSearchGenerator(new WordSearchConfig(level, 7, 8, WORDS, originals));
                Grid grid = generator.generate();
                List<String> placed = new ArrayList<>();
                for (PlacedWord w : generator.getPlacedWords()) {
                    int d = w.getDirection();
                    // The expected strings end in a bare space when originals is null, so
                    // getOriginal must then give an empty string rather than null.
                    placed.add(w.getWord() + " " + w.getOriginal());
                    directions.add(d);
                    // The grid still holds every letter of every word: a crossing shares its letter.
                    for (int k = 0; k < w.getWord().length(); k++)
                        assertEquals(w.getWord().charAt(k), grid.getCharAt(new GridCoordinate(
                                w.getStart().getX() + k * WordSearchGenerator.DX[d], w.getStart().getY() + k * WordSearchGenerator.DY[d])));
                }
                // Ten letters fit no line of a 7 by 8 board.
                assertEquals(originals == null ? Arrays.asList("CANE ", "GATTO ", "PECORA ", "MUCCA ")
                        : Arrays.asList("CANE dog", "GATTO cat", "PECORA sheep", "MUCCA cow"), placed);
                // Cells no word covers must be filled too, with uppercase letters.
                for (int x = 0; x < 7; x++)
                    for (int y = 0; y < 8; y++)
                        assertTrue(Character.isUpperCase(grid.getCharAt(new GridCoordinate(x, y))));
            }
            // The count covers all 30 boards of the level: facile may use exactly 2 distinct
            // directions, difficile exactly 8.
            assertEquals(level.equals("facile") ? 2 : 8, directions.size());
        }
    }
}
