/*
 * Stand-in for Firebase's DatabaseError (see FirebaseDatabase.java in this folder). The local tree
 * never cancels a listener, so none is ever made.
 */
package com.google.firebase.database;

public class DatabaseError {
}
