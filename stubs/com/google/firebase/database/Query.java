/* Stand-in for the Firebase Realtime Database client: a path, optionally ordered by a child. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    final String orderBy;
    ValueEventListener listener;

    Query(FirebaseDatabase database, List<String> path, String orderBy) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
    }

    static List<String> split(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Query orderByChild(String child) {
        return new Query(database, path, child);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Query query = new Query(database, path, orderBy);
        query.listener = listener;
        database.listen(query);
        return listener;
    }

    /** Stops the listener's deliveries for this path and order, pending ones included. */
    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(this, listener);
    }
}
