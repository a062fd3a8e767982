/*
 * Stand-in for the Firebase Realtime Database client (no registry serves it): one in-memory tree
 * of maps whose leaves are strings, longs and booleans, loaded at the first getInstance() from the
 * JSON file named by the system property firebase.database.file (stubs/database.json holds sample
 * data), else empty. Listeners get their snapshots on the main Looper, as the real client
 * delivers them, until they are removed.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final Map<String, Object> root;
    private final List<Query> listened = new ArrayList<>();

    private FirebaseDatabase(Map<String, Object> root) {
        this.root = root;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            String file = System.getProperty("firebase.database.file");
            try {
                instance = new FirebaseDatabase(file == null ? new TreeMap<>()
                        : toTree(new JSONObject(new String(Files.readAllBytes(Paths.get(file)),
                        StandardCharsets.UTF_8))));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Can't load " + file, e);
            }
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    private static Map<String, Object> toTree(JSONObject json) throws JSONException {
        Map<String, Object> node = new TreeMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            if (value instanceof JSONObject) {
                value = toTree((JSONObject) value);
            } else if (value instanceof Integer) {
                value = ((Integer) value).longValue();
            }
            if (value != JSONObject.NULL) {
                node.put(key, value);
            }
        }
        return node;
    }

    /** The value at the path, or null where nothing is stored. */
    Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    void write(List<String> path, Object value) {
        Map<String, Object> node = root;
        for (String key : path.subList(0, path.size() - 1)) {
            Object child = node.get(key);
            if (!(child instanceof Map)) {
                child = new TreeMap<String, Object>();
                node.put(key, child);
            }
            node = (Map<String, Object>) child;
        }
        // The value is stored as given, so a bean stays a bean and null stays as a listed child,
        // whereas the real client converts beans to maps and deletes the node on null.
        node.put(path.get(path.size() - 1), value);
        // Every write redelivers to each listener on an ancestor or descendant path, even when
        // nothing changed, unlike the real client, which raises value events only on a change.
        for (Query query : new ArrayList<>(listened)) {
            List<String> other = query.path;
            int common = Math.min(other.size(), path.size());
            if (other.subList(0, common).equals(path.subList(0, common))) {
                deliver(query);
            }
        }
    }

    void listen(Query query) {
        listened.add(query);
        deliver(query);
    }

    void unlisten(Query query, ValueEventListener listener) {
        listened.removeIf(other -> other.listener == listener && other.path.equals(query.path)
                && Objects.equals(other.orderBy, query.orderBy));
    }

    private void deliver(Query query) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listened.contains(query)) {
                query.listener.onDataChange(new DataSnapshot(query.key(), read(query.path), query.orderBy));
            }
        });
    }
}
