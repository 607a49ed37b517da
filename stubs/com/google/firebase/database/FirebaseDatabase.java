/*
 * Stand-in for the Firebase Realtime Database, a server that is not served here: a working
 * in-memory tree, shared by every getInstance(), that starts from stubs/firebase/database.json.
 * Writes replace the nodes along their path, so a snapshot never changes once taken; listeners are
 * told on the main thread, as the real SDK does. Only the members that the app calls.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    /** Firebase's order of keys: integer keys first, by value, then the others as text. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = asInteger(a);
        Integer ib = asInteger(b);
        if (ia != null && ib != null) {
            return ia.compareTo(ib);
        }
        if (ia != null || ib != null) {
            return ia != null ? -1 : 1;
        }
        return a.compareTo(b);
    };

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private static FirebaseDatabase instance;

    private Object root;
    private final List<Listener> listeners = new ArrayList<>();
    private long pushCount;

    /** A value or child listener and the node it was last told of. */
    private static class Listener {
        final List<String> path;
        final Object listener;
        Object seen;

        Listener(List<String> path, Object listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    private FirebaseDatabase() {
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream("/firebase/database.json")) {
            root = toNode(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.emptyList());
    }

    synchronized Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    synchronized void set(DatabaseReference ref, Object value, DatabaseReference.CompletionListener onComplete) {
        root = replace(root, ref.path, 0, toNode(value));
        for (Listener registration : listeners) {
            Object now = get(registration.path);
            if (!Objects.equals(now, registration.seen)) {
                tell(registration, registration.seen, now);
            }
        }
        if (onComplete != null) {
            // The completion here always reports no error. The real SDK passes a DatabaseError
            // when a write is refused, for example by security rules.
            post(() -> onComplete.onComplete(null, ref));
        }
    }

    synchronized void listen(List<String> path, Object listener) {
        Listener registration = new Listener(path, listener);
        listeners.add(registration);
        tell(registration, null, get(path));
    }

    /** Removes a listener; it is told nothing more, not even of changes made before. */
    synchronized void unlisten(Object listener) {
        listeners.removeIf(registration -> registration.listener == listener);
    }

    synchronized String pushKey(long now) {
        char[] key = new char[20];
        long count = pushCount++;
        for (int i = 7; i >= 0; i--, now /= 64) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
        }
        // The last 12 characters come from a counter in this stub, so keys are predictable. The
        // real SDK fills them at random for each new millisecond.
        for (int i = 19; i >= 8; i--, count /= 64) {
            key[i] = PUSH_CHARS.charAt((int) (count % 64));
        }
        return new String(key);
    }

    /** Tells a listener how its node went from before to now. */
    private void tell(Listener registration, Object before, Object now) {
        registration.seen = now;
        String key = registration.path.isEmpty() ? null : registration.path.get(registration.path.size() - 1);
        if (registration.listener instanceof ValueEventListener) {
            ValueEventListener listener = (ValueEventListener) registration.listener;
            // Events are posted per registration and never batched. Several writes before the main
            // looper runs give one onDataChange each, and each carries the node as it was at that
            // write.
            post(registration, () -> listener.onDataChange(new DataSnapshot(key, now)));
            return;
        }
        ChildEventListener listener = (ChildEventListener) registration.listener;
        Map<String, Object> old = children(before);
        Map<String, Object> current = children(now);
        for (Map.Entry<String, Object> child : old.entrySet()) {
            if (!current.containsKey(child.getKey())) {
                post(registration, () -> listener.onChildRemoved(new DataSnapshot(child.getKey(), child.getValue())));
            }
        }
        String previous = null;
        for (Map.Entry<String, Object> child : current.entrySet()) {
            DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue());
            String previousKey = previous;
            if (!old.containsKey(child.getKey())) {
                post(registration, () -> listener.onChildAdded(snapshot, previousKey));
            } else if (!child.getValue().equals(old.get(child.getKey()))) {
                post(registration, () -> listener.onChildChanged(snapshot, previousKey));
            }
            previous = child.getKey();
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.emptyMap();
    }

    /** A copy of node with value at path; a null value removes it, and the maps it leaves empty. */
    private static Object replace(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        Map<String, Object> map = new TreeMap<>(KEY_ORDER);
        map.putAll(children(node));
        String key = path.get(depth);
        Object child = replace(map.get(key), path, depth + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : Collections.unmodifiableMap(map);
    }

    /** Turns a value, a JSON object, a map or an object (by its getters) into a node of the tree. */
    static Object toNode(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        Map<String, Object> map = new TreeMap<>(KEY_ORDER);
        try {
            if (value instanceof JSONObject) {
                JSONObject json = (JSONObject) value;
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    putNode(map, key, json.get(key));
                }
            } else if (value instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    putNode(map, String.valueOf(entry.getKey()), entry.getValue());
                }
            } else {
                // Only public getters named get or is are read here. The real SDK's class mapper
                // also writes public fields and honours its own annotations, such as @Exclude and
                // @PropertyName.
                for (Method getter : value.getClass().getMethods()) {
                    String name = getter.getName();
                    int start = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                    if (start > 0 && name.length() > start && getter.getParameterCount() == 0
                            && !Modifier.isStatic(getter.getModifiers()) && getter.getDeclaringClass() != Object.class) {
                        putNode(map, Character.toLowerCase(name.charAt(start)) + name.substring(start + 1), getter.invoke(value));
                    }
                }
            }
        } catch (ReflectiveOperationException | JSONException e) {
            throw new IllegalArgumentException("Cannot write " + value, e);
        }
        return map.isEmpty() ? null : Collections.unmodifiableMap(map);
    }

    private static void putNode(Map<String, Object> map, String key, Object value) {
        Object node = toNode(value);
        if (node != null) {
            map.put(key, node);
        }
    }

    private static Integer asInteger(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** Posts a callback to a listener that is dropped if the listener is removed before it runs. */
    private void post(Listener registration, Runnable callback) {
        post(() -> {
            synchronized (this) {
                if (!listeners.contains(registration)) {
                    return;
                }
            }
            callback.run();
        });
    }
}
