/*
 * Stand-in for Realm (io.realm). Realm's Android library ships only Android native code, which
 * cannot run here, so this is a small in-memory object store shared by the whole process, with only
 * the members the app calls.
 * Objects that queries return are the stored ones, so a setter called on one inside a transaction
 * is a write; copyToRealmOrUpdate stores a copy and copyFromRealm hands out detached copies.
 * RealmResults are live. Their change listeners run on the main looper after a transaction commits
 * (once for all the commits made before they run, as Realm's own notifications do), until the
 * Realm that made the results is closed.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Realm {

    private static final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    private static final List<Realm> open = new ArrayList<>();
    private static volatile long version;
    private static volatile long commits;

    /** By identity: results are lists, and equal contents would make two results one. */
    private final Set<RealmResults<?>> watched = Collections.newSetFromMap(new IdentityHashMap<RealmResults<?>, Boolean>());

    public static Realm getDefaultInstance() {
        // A new instance on each call; Realm returns one reference-counted instance per thread.
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(this, type);
    }

    /** Writes apply at once; commitTransaction tells the listeners. */
    public void beginTransaction() {
    }

    public void commitTransaction() {
        final long commit;
        synchronized (tables) {
            version++;
            commit = ++commits;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (commit == commits) {
                    for (Realm realm : new ArrayList<>(open)) {
                        for (RealmResults<?> results : new ArrayList<>(realm.watched)) {
                            results.notifyListeners();
                        }
                    }
                }
            }
        });
    }

    public void close() {
        synchronized (tables) {
            // Only stops notifications; unlike Realm, which throws IllegalStateException, a closed
            // instance still runs queries.
            open.remove(this);
            watched.clear();
        }
    }

    /** Inserts a copy of the object, or overwrites the stored one with the same primary key. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        // No transaction check here; Realm throws IllegalStateException when this runs outside a
        // write transaction.
        synchronized (tables) {
            Field key = primaryKey(object.getClass());
            for (RealmObject stored : table(object.getClass())) {
                if (RealmQuery.same(read(stored, key.getName()), read(object, key.getName()))) {
                    copyFields(object, stored);
                    version++;
                    return (E) stored;
                }
            }
            E stored = copy(object);
            table(object.getClass()).add(stored);
            version++;
            return stored;
        }
    }

    public <E extends RealmObject> E copyFromRealm(E object) {
        return copy(object);
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copy(object));
        }
        return copies;
    }

    static void delete(RealmObject object) {
        synchronized (tables) {
            List<RealmObject> rows = table(object.getClass());
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i) == object) {
                    rows.remove(i);
                    version++;
                    return;
                }
            }
        }
    }

    static <E extends RealmObject> List<E> rows(Class<E> type) {
        synchronized (tables) {
            return new ArrayList<>((List<E>) table(type));
        }
    }

    static long version() {
        return version;
    }

    void watch(RealmResults<?> results) {
        synchronized (tables) {
            if (!open.contains(this)) {
                open.add(this);
            }
            watched.add(results);
        }
    }

    static Object read(Object row, String fieldName) {
        try {
            Field field = row.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(row);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No field " + fieldName + " in " + row.getClass().getName(), e);
        }
    }

    private static List<RealmObject> table(Class<?> type) {
        List<RealmObject> rows = tables.get(type);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(type, rows);
        }
        return rows;
    }

    private static Field primaryKey(Class<?> type) {
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        throw new IllegalArgumentException(type.getName() + " has no @PrimaryKey field");
    }

    private static <E> E copy(E source) {
        try {
            E copy = (E) source.getClass().getDeclaredConstructor().newInstance();
            copyFields(source, copy);
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Copies field references, so linked objects and lists are shared; Realm copies the whole
     * object graph.
     */
    private static void copyFields(Object source, Object target) {
        try {
            for (Field field : source.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(target, field.get(source));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
