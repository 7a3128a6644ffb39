// Stand-in for the remote database's client (com.google.firebase.database), which no registry
// serves here. A small working replacement: it serves a JSON tree read from the file that the
// system property "firebase.database" names, else from database.json shipped beside this file.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    /** The listeners added and not removed since. */
    final Set<ValueEventListener> listeners = new HashSet<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** The root of the tree. */
    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    /** Reads the whole tree as it is now, so that a changed file is served at the next read. */
    JsonElement readTree() {
        String file = System.getProperty("firebase.database");
        try (InputStream in = file != null ? new FileInputStream(file)
                : FirebaseDatabase.class.getResourceAsStream("database.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the database " + file, e);
        }
    }
}
