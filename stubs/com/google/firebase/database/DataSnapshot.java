/*
 * Stand-in for Firebase's DataSnapshot (see FirebaseDatabase.java in this folder): one node of the
 * local tree as it was when the event was made. A node is a map of children, or a value.
 */
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean hasChild(String name) {
        return child(name).value != null;
    }

    public DataSnapshot child(String name) {
        return new DataSnapshot(value instanceof Map ? ((Map<?, ?>) value).get(name) : null);
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> type) {
        // Only casts; Firebase also builds a plain class from a map node.
        return type.cast(value);
    }
}
