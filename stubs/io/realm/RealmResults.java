/*
 * Stand-in for Realm's RealmResults (see Realm.java in this folder): a live list that always shows
 * the store as it is, re-running its query after each write.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final RealmQuery<E> query;
    private final String sortField;
    private final Sort order;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();
    private List<E> rows;
    private long seen = -1;

    RealmResults(Realm realm, RealmQuery<E> query, String sortField, Sort order) {
        this.realm = realm;
        this.query = query;
        this.sortField = sortField;
        this.order = order;
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    public RealmResults<E> sort(String field, Sort order) {
        return new RealmResults<>(realm, query, field, order);
    }

    /**
     * A null listener is accepted here and only fails later in notifyListeners, unlike Realm,
     * which throws IllegalArgumentException when it is added.
     */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.add(listener);
        realm.watch(this);
    }

    void notifyListeners() {
        for (RealmChangeListener<RealmResults<E>> listener : new ArrayList<>(listeners)) {
            listener.onChange(this);
        }
    }

    private List<E> rows() {
        long version = Realm.version();
        if (rows == null || seen != version) {
            rows = query.matches();
            if (sortField != null) {
                Collections.sort(rows, new Comparator<E>() {
                    @Override
                    public int compare(E a, E b) {
                        int result = ((Comparable<Object>) Realm.read(a, sortField)).compareTo(Realm.read(b, sortField));
                        return order == Sort.DESCENDING ? -result : result;
                    }
                });
            }
            seen = version;
        }
        return rows;
    }
}
