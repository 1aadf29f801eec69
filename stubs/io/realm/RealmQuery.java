/*
 * Stand-in for Realm's RealmQuery (see Realm.java in this folder). Fields are read by the names the
 * query strings give; numbers compare by value, so an int field matches a long argument. Conditions
 * in a row must all hold; or() starts another set of conditions that may hold instead.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private interface Condition {
        boolean holds(Object row);
    }

    private final Realm realm;
    private final Class<E> type;
    private final List<List<Condition>> alternatives = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
        alternatives.add(new ArrayList<Condition>());
    }

    public RealmQuery<E> equalTo(final String field, final Object value) {
        return add(new Condition() {
            @Override
            public boolean holds(Object row) {
                return same(Realm.read(row, field), value);
            }
        });
    }

    public RealmQuery<E> greaterThan(final String field, final long value) {
        return add(new Condition() {
            @Override
            public boolean holds(Object row) {
                return ((Number) Realm.read(row, field)).doubleValue() > value;
            }
        });
    }

    public RealmQuery<E> or() {
        alternatives.add(new ArrayList<Condition>());
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, this, null, null);
    }

    public RealmResults<E> findAllSorted(String field, Sort order) {
        return new RealmResults<>(realm, this, field, order);
    }

    /** The first matching stored object, or null when none matches. */
    public E findFirst() {
        List<E> rows = matches();
        return rows.isEmpty() ? null : rows.get(0);
    }

    List<E> matches() {
        List<E> rows = new ArrayList<>();
        // Rows come from the static Realm.rows store rather than from this query's realm field,
        // unlike Realm, where a query searches only the Realm it was made from.
        for (E row : Realm.rows(type)) {
            for (List<Condition> conditions : alternatives) {
                if (allHold(conditions, row)) {
                    rows.add(row);
                    break;
                }
            }
        }
        return rows;
    }

    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a == null ? b == null : a.equals(b);
    }

    private static boolean allHold(List<Condition> conditions, Object row) {
        for (Condition condition : conditions) {
            if (!condition.holds(row)) {
                return false;
            }
        }
        return true;
    }

    private RealmQuery<E> add(Condition condition) {
        alternatives.get(alternatives.size() - 1).add(condition);
        return this;
    }
}
