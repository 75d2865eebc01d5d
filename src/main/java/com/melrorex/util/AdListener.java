package com.melrorex.util;

import java.util.HashMap;

/**
 * A map of keys to values whose key and value lists come back as arrays.
 */
public class AdListener<K, V> {

    private final HashMap<K, V> map = new HashMap<>();

    public V put(K key, V value) {
        return map.put(key, value);
    }

    public V get(Object key) {
        return map.get(key);
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    public Object[] keys() {
        return map.keySet().toArray();
    }

    public Object[] values() {
        return map.values().toArray();
    }

    public int size() {
        return map.size();
    }

    public void clear() {
        map.clear();
    }
}
