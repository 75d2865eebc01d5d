/*
 * Sets an axis-aligned box around an entity's position from its animator's current frame size,
 * recomputed whenever update is called.
 */
package com.melrorex.tilemap;

/**
 * An entity's box in screen pixels (y grows downward: top < bottom), centred on its position. Its
 * size is the owner's current animation frame less the given width and height.
 */
public class Hitbox {

    public float left, right, top, bottom;

    public Hitbox(Entity e, int w, int h) {
        update(e, w, h);
    }

    public void update(Entity e, int w, int h) {
        // Example: a 64 by 48 frame with w 16 and h 8 at (100, 200) gives left 76, right 124, top
        // 180 and bottom 220; a w above the frame width makes left pass right.
        float halfWidth = (e.animator.getWidth() - w) / 2f;
        float halfHeight = (e.animator.getHeight() - h) / 2f;
        left = e.position.x - halfWidth;
        right = e.position.x + halfWidth;
        top = e.position.y - halfHeight;
        bottom = e.position.y + halfHeight;
    }

    public float getHeight() {
        return bottom - top;
    }
}
