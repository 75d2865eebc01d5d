/*
 * Gets one call per animation event, with that event's int, float and string.
 */
package com.melrorex.engine;

/**
 * Receives the events that a Spine animation fires: its int, float and string values.
 */
public interface Updatable {
    void onEvent(int value, float f, String s);
}
