package com.tortalia.andonio.salutandonio.wordsearch.generator;

import com.tortalia.andonio.salutandonio.wordsearch.config.WordSearchConfig;
import com.tortalia.andonio.salutandonio.wordsearch.grid.Grid;
import com.tortalia.andonio.salutandonio.wordsearch.grid.GridCoordinate;
import com.tortalia.andonio.salutandonio.wordsearch.util.RandomNumberGeneratorFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Places the words of a config on a board and fills the other cells with random letters. Words and
 * letters are upper case.
 */
public class WordSearchGenerator {
    /**
     * The steps in x and y of each direction: 0 along x, 1 along y, 2 and 3 the same reversed, then
     * the four diagonals.
     */
    static final int[] DX = {1, 0, -1, 0, 1, -1, 1, -1};
    static final int[] DY = {0, 1, 0, -1, 1, -1, -1, 1};

    private final WordSearchConfig config;
    private final ArrayList<PlacedWord> placedWords = new ArrayList<>();

    public WordSearchGenerator(WordSearchConfig config) {
        this.config = config;
    }

    /**
     * Each word goes to a random spot, in an allowed direction, where every letter falls on an
     * empty cell or on the same letter of a word placed before. A word with no such spot is left
     * out.
     */
    public Grid generate() {
        Random rng = RandomNumberGeneratorFactory.getRNG();
        char[][] letters = new char[config.getRows()][config.getCols()];
        List<String> words = config.getWords();
        placedWords.clear();
        for (int i = 0; i < words.size(); i++) {
            String word = words.get(i).toUpperCase();
            List<int[]> spots = new ArrayList<>();
            for (int x = 0; x < config.getRows(); x++)
                for (int y = 0; y < config.getCols(); y++)
                    for (int d = 0; d < config.getDirections(); d++)
                        if (fits(letters, word, x, y, d))
                            spots.add(new int[]{x, y, d});
            if (spots.isEmpty())
                continue;
            int[] spot = spots.get(rng.nextInt(spots.size()));
            for (int k = 0; k < word.length(); k++)
                letters[spot[0] + k * DX[spot[2]]][spot[1] + k * DY[spot[2]]] = word.charAt(k);
            placedWords.add(new PlacedWord(word, config.getOriginals() != null ? config.getOriginals().get(i) : "",
                    new GridCoordinate(spot[0], spot[1]), spot[2]));
        }
        for (char[] row : letters)
            for (int y = 0; y < row.length; y++)
                if (row[y] == 0)
                    row[y] = (char) ('A' + rng.nextInt(26));
        return new Grid(letters);
    }

    private static boolean fits(char[][] letters, String word, int x, int y, int d) {
        for (int k = 0; k < word.length(); k++, x += DX[d], y += DY[d]) {
            if (x < 0 || y < 0 || x >= letters.length || y >= letters[x].length
                    || (letters[x][y] != 0 && letters[x][y] != word.charAt(k)))
                return false;
        }
        return true;
    }

    public ArrayList<PlacedWord> getPlacedWords() {
        return placedWords;
    }
}
