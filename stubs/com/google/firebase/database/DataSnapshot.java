/* Stand-in for the Firebase Realtime Database client: the value of one node when it was read. */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {

    private final String key;
    private final Object value;
    private final String orderBy;

    DataSnapshot(String key, Object value, String orderBy) {
        this.key = key;
        this.value = value;
        this.orderBy = orderBy;
    }

    public String getKey() {
        return key;
    }

    /**
     * The children in key order or, under orderByChild, by that child's value: children without
     * it first, then numbers ascending, then strings.
     */
    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, ?> child : new TreeMap<>((Map<String, ?>) value).entrySet()) {
                children.add(new DataSnapshot(child.getKey(), child.getValue(), null));
            }
        }
        if (orderBy != null) {
            Collections.sort(children, (a, b) -> compare(a.child(orderBy), b.child(orderBy)));
        }
        return children;
    }

    private Object child(String name) {
        return value instanceof Map ? ((Map<?, ?>) value).get(name) : null;
    }

    private static int rank(Object value) {
        return value == null ? 0 : value instanceof Number ? 1 : 2;
    }

    private static int compare(Object a, Object b) {
        if (rank(a) != rank(b) || a == null) {
            return rank(a) - rank(b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    /**
     * A new T filled by name from this node's children into its public fields, or null when the
     * node holds no children.
     */
    public <T> T getValue(Class<T> type) {
        if (!(value instanceof Map)) {
            return null;
        }
        try {
            T object = type.getConstructor().newInstance();
            for (Field field : type.getFields()) {
                Object child = child(field.getName());
                if (child == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                if (field.getType() == int.class) {
                    field.setInt(object, ((Number) child).intValue());
                } else if (field.getType() == long.class) {
                    field.setLong(object, ((Number) child).longValue());
                } else {
                    field.set(object, child);
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't make a " + type.getName(), e);
        }
    }
}
