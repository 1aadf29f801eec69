/*
 * Mirrors the categories and jokes nodes of a Firebase Realtime Database into the default Realm,
 * with one child listener per node. Each callback opens its own Realm instance, writes inside a
 * transaction and closes the instance, so none stays open between events. Categories are upserted
 * by id. Jokes are inserted only when their id is new and all required fields are present, updated
 * field by field on change, and deleted by id on removal.
 */
package com.elrivio.nepalijokes.database;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.elrivio.nepalijokes.models.Category;
import com.elrivio.nepalijokes.models.JokeData;

import io.realm.Realm;
import io.realm.RealmResults;

public class DBCreator {

    /**
     * Only registers the two listeners and returns true. The result says nothing about whether any
     * data has been copied yet, and each call adds another pair of listeners.
     */
    public static boolean createDB() {

        //Add all category in Realm database first.
        DatabaseReference mRef = FirebaseDatabase.getInstance().getReference().child("categories");
        // Firebase calls onChildAdded once for every existing child and then again for each later
        // one, so this handles both the initial load and new categories.
        mRef.addChildEventListener(new ChildEventListener() {

            // Each callback assigns a fresh instance to this field and closes it before returning;
            // no instance is carried from one event to the next.
            Realm realm;

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                if (dataSnapshot.hasChild("id") && dataSnapshot.hasChild("categoryName")) {

                    // The id may arrive as a number or a string, and String.valueOf followed by
                    // parseInt accepts both. For example, Long 7 becomes "7" and then 7, while a
                    // value such as 7.5 throws NumberFormatException.
                    int id = Integer.parseInt(String.valueOf(dataSnapshot.child("id").getValue()));
                    String categoryName = String.valueOf(dataSnapshot.child("categoryName").getValue());

                    realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    // copyToRealmOrUpdate needs id to be the primary key. It replaces a stored
                    // category with the same id rather than adding a second one.
                    realm.copyToRealmOrUpdate(new Category(id, categoryName));
                    realm.commitTransaction();
                    realm.close();
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                if (dataSnapshot.hasChild("id") && dataSnapshot.hasChild("categoryName")) {
                    int id = Integer.parseInt(String.valueOf(dataSnapshot.child("id").getValue()));
                    String categoryName = String.valueOf(dataSnapshot.child("categoryName").getValue());

                    realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    // The lookup runs inside the transaction, so the read and the rename see the
                    // same state.
                    Category category = realm.where(Category.class).equalTo("id", id).findFirst();
                    // A category first delivered without its name was never stored.
                    if (category == null)
                        category = realm.copyToRealmOrUpdate(new Category(id, categoryName));
                    category.setCategoryName(categoryName);
                    realm.commitTransaction();
                    realm.close();
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                if (dataSnapshot.hasChild("id")) {
                    int id = Integer.parseInt(String.valueOf(dataSnapshot.child("id").getValue()));

                    realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    Category category = realm.where(Category.class).equalTo("id", id).findFirst();
                    // Removing an id that was never stored changes nothing, but the transaction is
                    // still committed.
                    if (category != null)
                        category.deleteFromRealm();
                    realm.commitTransaction();
                    realm.close();
                }
            }

            // Moves are not handled, since nothing local depends on child order here.
            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            // Cancellation is ignored, so a failed listen leaves the Realm as it was.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        //add all Jokes
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference().child("jokes");
        dbRef.addChildEventListener(new ChildEventListener() {

            Realm realm;

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                if (dataSnapshot.hasChild("id")) {
                    int id = Integer.parseInt(String.valueOf(dataSnapshot.child("id").getValue()));
                    realm = Realm.getDefaultInstance();

                    // A joke already stored is left untouched here. Fields set locally on it, such
                    // as the favourite or viewed flags, are therefore not replaced by a fresh copy
                    // from the server.
                    RealmResults<JokeData> results = realm.where(JokeData.class).equalTo("id", id).findAll();
                    if (results.size() == 0) {

                        // A joke missing any required field is skipped here. onChildChanged stores
                        // it once a complete version arrives.
                        if (dataSnapshot.hasChild("date") && dataSnapshot.hasChild("author")
                                && dataSnapshot.hasChild("jokeText") && dataSnapshot.hasChild("category_id")) {
                            JokeData jokeData = getJokeData(dataSnapshot);
                            realm.beginTransaction();
                            realm.copyToRealmOrUpdate(jokeData);
                            realm.commitTransaction();
                        }
                    }
                    // Closed on every path, whether or not a joke was written.
                    realm.close();
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                if (dataSnapshot.hasChild("id") && dataSnapshot.hasChild("date") && dataSnapshot.hasChild("author")
                        && dataSnapshot.hasChild("jokeText") && dataSnapshot.hasChild("category_id")) {

                    int id = Integer.parseInt(String.valueOf(dataSnapshot.child("id").getValue()));

                    // Parsing happens before the transaction opens, so a bad value throws without
                    // leaving a transaction open.
                    JokeData data = getJokeData(dataSnapshot);

                    realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    JokeData existingData = realm.where(JokeData.class).equalTo("id", id).findFirst();
                    // A joke first delivered incomplete was skipped, so it is stored now.
                    if (existingData == null)
                        existingData = realm.copyToRealmOrUpdate(data);
                    // Only these four fields are copied, so any other field on the stored joke
                    // keeps its local value.
                    existingData.setDate(data.getDate());
                    existingData.setAuthor(data.getAuthor());
                    existingData.setCategoryID(data.getCategoryID());
                    existingData.setJokeText(data.getJokeText());
                    realm.commitTransaction();
                    realm.close();
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                if (dataSnapshot.hasChild("id")) {

                    int id = Integer.parseInt(String.valueOf(dataSnapshot.child("id").getValue()));
                    realm = Realm.getDefaultInstance();

                    realm.beginTransaction();
                    JokeData existingData = realm.where(JokeData.class).equalTo("id", id).findFirst();
                    if (existingData != null)
                        existingData.deleteFromRealm();
                    realm.commitTransaction();
                    realm.close();
                }
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        return true;
    }

    /**
     * Callers confirm first that every child read here exists. String.valueOf on a missing value
     * yields the text "null", which parseInt would reject.
     */
    private static JokeData getJokeData(DataSnapshot dataSnapshot) {

        int id = Integer.parseInt(String.valueOf(dataSnapshot.child("id").getValue()));
        String date = dataSnapshot.child("date").getValue(String.class);
        String author = String.valueOf(dataSnapshot.child("author").getValue());
        int category = Integer.parseInt(String.valueOf(dataSnapshot.child("category_id").getValue()));
        String jokeText = dataSnapshot.child("jokeText").getValue(String.class);

        return new JokeData(id, date, author, category, jokeText);
    }
}
