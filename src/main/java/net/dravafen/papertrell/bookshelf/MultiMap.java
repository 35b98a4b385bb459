package net.dravafen.papertrell.bookshelf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A map from one key to a list of values, kept in insertion order. The shelf uses it to find every
 * BookView that shows a title, since one title can sit in several rows.
 */
public class MultiMap<K, V> {

    private final LinkedHashMap<K, List<V>> map = new LinkedHashMap<K, List<V>>();

    /**
     * Appends the value to the key's list.
     */
    public void put(K key, V value) {
        List<V> values = map.get(key);
        if (values == null) {
            values = new ArrayList<V>();
            map.put(key, values);
        }
        values.add(value);
    }

    /**
     * The key's values, or null when the key has none.
     */
    public List<V> get(K key) {
        return map.get(key);
    }

    /**
     * Removes one value from the key's list; the key goes when its list is empty.
     */
    public boolean remove(K key, V value) {
        List<V> values = map.get(key);
        if (values == null) {
            return false;
        }
        boolean removed = values.remove(value);
        if (values.isEmpty()) {
            map.remove(key);
        }
        return removed;
    }

    public void clear() {
        map.clear();
    }

    /**
     * The number of values under all keys.
     */
    public int size() {
        int size = 0;
        for (List<V> values : map.values()) {
            size += values.size();
        }
        return size;
    }

    /**
     * All values of all keys, in key order.
     */
    public Collection<V> values() {
        ArrayList<V> all = new ArrayList<V>();
        for (List<V> values : map.values()) {
            all.addAll(values);
        }
        return all;
    }
}
