package com.tortalia.andonio.salutandonio.wordsearch.log;

/**
 * Gives the word search's log, which writes to Android's log.
 */
public class LogFactory {
    private static final Log LOG = new Log();

    public static Log getLog() {
        return LOG;
    }

    public static class Log {
        public void debug(String message) {
            android.util.Log.d("WordSearch", message);
        }
    }
}
