/*
 * Stand-in for the legacy Firebase client (no Firebase server here): new Firebase(url) works on the
 * url's path in the local tree of com.google.firebase.database.FirebaseDatabase, the same tree the
 * newer client reads.
 */
package com.firebase.client;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.net.URI;

public class Firebase {

    private final DatabaseReference reference;

    public Firebase(String url) {
        this(FirebaseDatabase.getInstance().getReference().child(URI.create(url).getPath()));
    }

    private Firebase(DatabaseReference reference) {
        this.reference = reference;
    }

    public Firebase push() {
        return new Firebase(reference.push());
    }

    public Firebase child(String pathString) {
        return new Firebase(reference.child(pathString));
    }

    public void setValue(Object value) {
        reference.setValue(value);
    }
}
