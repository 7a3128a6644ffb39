// Stand-in for the remote database's DataSnapshot (com.google.firebase.database), which no
// registry serves here: the value of one node of the JSON tree.
package com.google.firebase.database;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.ToNumberPolicy;

public class DataSnapshot {
    private final JsonElement node;

    DataSnapshot(JsonElement node) {
        this.node = node;
    }

    /** The node as a String, Long, Double, Boolean, Map or List; null when there is no such node. */
    public Object getValue() {
        return node == null || node.isJsonNull() ? null : new GsonBuilder()
                .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create().fromJson(node, Object.class);
    }
}
