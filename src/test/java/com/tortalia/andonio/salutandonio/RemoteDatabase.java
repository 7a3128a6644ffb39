package com.tortalia.andonio.salutandonio;

import java.io.File;
import java.nio.file.Files;

/** Serves a JSON tree as the remote database, through the stand-in's file, while a step runs. */
public final class RemoteDatabase {
    public interface Step {
        void run() throws Exception;
    }

    public static void serving(String json, Step step) throws Exception {
        File database = File.createTempFile("database", ".json");
        Files.write(database.toPath(), json.getBytes());
        System.setProperty("firebase.database", database.getPath());
        try {
            step.run();
        } finally {
            System.clearProperty("firebase.database");
        }
    }
}
