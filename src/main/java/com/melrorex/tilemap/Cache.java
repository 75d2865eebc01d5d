/*
 * Takes a size when constructed and keeps no fields or other members.
 */
package com.melrorex.tilemap;

/**
 * The game's cache, built by GameManager with the size GameHost gives.
 */
public class Cache {

    public Cache(int size) {
    }
}
