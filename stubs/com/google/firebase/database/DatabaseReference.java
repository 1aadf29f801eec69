/*
 * Stand-in for Firebase's DatabaseReference (see FirebaseDatabase.java in this folder): a path in
 * the local tree.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /** Takes one name or a path of names separated by slashes. */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String name : pathString.split("/")) {
            if (!name.isEmpty()) {
                childPath.add(name);
            }
        }
        return new DatabaseReference(database, childPath);
    }

    /** A child under a new unique key; each later key sorts after the earlier ones. */
    public DatabaseReference push() {
        return child(database.nextKey());
    }

    /** Writes a value, a map of children, or null, which removes the node. */
    public void setValue(Object value) {
        // Returns nothing; Firebase returns a Task that completes when the write is stored.
        database.write(path, value);
    }

    public void addChildEventListener(ChildEventListener listener) {
        database.listen(path, listener);
    }

    /** There is no server connection to drop: the local tree keeps working. */
    public static void goOffline() {
    }
}
