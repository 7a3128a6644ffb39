package com.tortalia.andonio.salutandonio.wordsearch.folding;

/**
 * Told when a fold by hand starts and ends.
 */
public interface OnFoldListener {
    void onStartFold();

    void onEndFold();
}
