package com.melrorex.engine;

import java.util.ArrayList;

/**
 * A list that also removes by identity and by index.
 */
public class Array2<T> extends ArrayList<T> {

    public boolean removeValue(Object value) {
        for (int i = 0; i < size(); i++) {
            if (get(i) == value) {
                remove(i);
                return true;
            }
        }
        return false;
    }

    public T removeIndex(int index) {
        return remove(index);
    }
}
