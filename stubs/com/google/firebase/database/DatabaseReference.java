// Stand-in for the remote database's DatabaseReference (com.google.firebase.database), which no
// registry serves here: a path into the JSON tree that FirebaseDatabase serves.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;

import java.util.Arrays;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String[] path;

    DatabaseReference(FirebaseDatabase database, String[] path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        String[] childPath = Arrays.copyOf(path, path.length + 1);
        childPath[path.length] = pathString;
        return new DatabaseReference(database, childPath);
    }

    /**
     * Hands the node's current value to the listener on the main thread, after this call has
     * returned, as the real service does, unless the listener has been removed by then.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        database.listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!database.listeners.contains(listener)) {
                    return;
                }
                JsonElement node = database.readTree();
                for (String key : path) {
                    node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
                }
                listener.onDataChange(new DataSnapshot(node));
            }
        });
        return listener;
    }

    /** Stops handing values to the listener. */
    public void removeEventListener(ValueEventListener listener) {
        database.listeners.remove(listener);
    }
}
