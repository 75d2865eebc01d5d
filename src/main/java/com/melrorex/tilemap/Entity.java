/*
 * Base type for the objects World ticks, draws and tests for overlap each frame; subclasses supply
 * per-frame logic, drawing, the reaction to an overlapping entity and an animation-end callback.
 */
package com.melrorex.tilemap;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.melrorex.engine.Updatable;

public abstract class Entity implements Updatable{
    public Animator animator;
    public Vector2 position;
    public Vector2 velocity;
    public Hitbox bounds;
    public float speed;
    public int width;
    public int height;
    public int state;

    abstract public void tick();
    abstract public void draw(PolygonSpriteBatch b);
    abstract public boolean collidesWith(Entity other);
    abstract public void onAnimationEnd(int key);
}
