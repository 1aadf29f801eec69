/*
 * Stand-in for Realm's RealmObject (see Realm.java in this folder): the base class of stored models.
 */
package io.realm;

public abstract class RealmObject {

    /** Removes this stored object from the in-memory store. */
    public void deleteFromRealm() {
        Realm.delete(this);
    }
}
