/*
 * Stand-in for Firebase's Realtime Database client: there is no Firebase server here. It keeps one
 * in-process tree of maps and values, shared with com.firebase.client.Firebase, with only the
 * members the app calls. On first use the tree is loaded from the JSON file that the system property
 * firebase.data names, when it is set. Children are ordered by key as Firebase orders them (integer
 * keys first, by value, then the others as text). Child events are posted to the main looper, as
 * Firebase delivers them, and never run inside the call that caused them.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            // Up to ten digits count as a number here, so 9999999999 sorts first; Firebase sorts
            // only keys that fit a 32-bit int as numbers.
            boolean aNumber = a.matches("0|-?[1-9]\\d{0,9}");
            boolean bNumber = b.matches("0|-?[1-9]\\d{0,9}");
            if (aNumber && bNumber) {
                return Long.compare(Long.parseLong(a), Long.parseLong(b));
            }
            return aNumber ? -1 : bNumber ? 1 : a.compareTo(b);
        }
    };

    private static FirebaseDatabase instance;

    /** Never changed in place: each write builds new maps along its path. */
    private Map<String, Object> root;
    private final List<List<String>> listenerPaths = new ArrayList<>();
    private final List<ChildEventListener> listeners = new ArrayList<>();
    private long lastKey;

    private FirebaseDatabase(Map<String, Object> root) {
        this.root = root;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase(load(System.getProperty("firebase.data")));
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    synchronized String nextKey() {
        lastKey = Math.max(System.currentTimeMillis() * 1000, lastKey + 1);
        // Keys here are a dash and 19 digits; Firebase push keys are 20 characters built from the
        // time and random characters.
        return String.format(Locale.ROOT, "-%019d", lastKey);
    }

    /** Delivers onChildAdded for each child already there, then every later change below path. */
    synchronized void listen(List<String> path, ChildEventListener listener) {
        listenerPaths.add(path);
        // Listeners stay for the instance's lifetime; this stub has no removeEventListener, which
        // Firebase offers.
        listeners.add(listener);
        post(listener, new TreeMap<String, Object>(KEY_ORDER), children(root, path));
    }

    synchronized void write(List<String> path, Object value) {
        Map<String, Object> before = root;
        Map<String, Object> after = (Map<String, Object>) put(root, path, 0, normalize(value));
        root = after == null ? new TreeMap<String, Object>(KEY_ORDER) : after;
        for (int i = 0; i < listeners.size(); i++) {
            post(listeners.get(i), children(before, listenerPaths.get(i)), children(root, listenerPaths.get(i)));
        }
    }

    private static void post(final ChildEventListener listener, final TreeMap<String, Object> before,
                             final TreeMap<String, Object> after) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<String, Object> child : before.entrySet()) {
                    if (!after.containsKey(child.getKey())) {
                        listener.onChildRemoved(new DataSnapshot(child.getValue()));
                    }
                }
                for (Map.Entry<String, Object> child : after.entrySet()) {
                    String previous = after.lowerKey(child.getKey());
                    if (!before.containsKey(child.getKey())) {
                        listener.onChildAdded(new DataSnapshot(child.getValue()), previous);
                    } else if (!before.get(child.getKey()).equals(child.getValue())) {
                        listener.onChildChanged(new DataSnapshot(child.getValue()), previous);
                    }
                }
            }
        });
    }

    private static TreeMap<String, Object> children(Object node, List<String> path) {
        for (String name : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(name) : null;
        }
        TreeMap<String, Object> children = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            children.putAll((Map<String, Object>) node);
        }
        return children;
    }

    /** The node with value set at path, as new maps; null where a node is left empty. */
    private static Object put(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            map.putAll((Map<String, Object>) node);
        }
        Object child = put(map.get(path.get(depth)), path, depth + 1, value);
        if (child == null) {
            map.remove(path.get(depth));
        } else {
            map.put(path.get(depth), child);
        }
        return map.isEmpty() ? null : map;
    }

    /** Maps become key-ordered maps and whole numbers longs, as Firebase stores them. */
    private static Object normalize(Object value) {
        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                Object childValue = normalize(child.getValue());
                if (childValue != null) {
                    map.put(String.valueOf(child.getKey()), childValue);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        return value;
    }

    private static Map<String, Object> load(String file) {
        TreeMap<String, Object> tree = new TreeMap<>(KEY_ORDER);
        if (file != null) {
            try {
                Object json = fromJson(new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
                if (json != null) {
                    tree.putAll((Map<String, Object>) json);
                }
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Cannot load firebase.data " + file, e);
            }
        }
        return tree;
    }

    private static Object fromJson(Object json) throws JSONException {
        Map<String, Object> map = new TreeMap<>();
        if (json instanceof JSONObject) {
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) json).get(key)));
            }
        } else if (json instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                // Arrays stay maps keyed by index here; Firebase reads mostly filled index keys
                // back as a list.
                map.put(String.valueOf(i), fromJson(((JSONArray) json).get(i)));
            }
        } else {
            return normalize(json == JSONObject.NULL ? null : json);
        }
        return normalize(map);
    }
}
