package com.melrorex.tilemap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps at most size entries, dropping the least recently used.
 */
public class Cache extends LinkedHashMap<Object, Object> {

    private final int size;

    public Cache(int size) {
        super(16, 0.75f, true);
        this.size = size;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
        return size() > size;
    }
}
