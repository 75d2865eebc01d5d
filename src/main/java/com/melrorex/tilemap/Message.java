/*
 * A single floating text item with its lifetime, movement and creation time, which MessageQueue
 * uses to scale, move and expire it.
 */
package com.melrorex.tilemap;

public class Message  {
    public int durationMs;
    public Vector2 position;
    public Vector2 velocity;
    public String text;
    public long startTime;
    public boolean isPersistent;

    public Message (String txt, int duration, Vector2 pos, Vector2 vel, boolean p){
        text = txt;
        durationMs = duration;
        // The caller's Vector2 is scaled in place rather than copied, so the same vector must not
        // be reused for another message.
        position = pos;
        // position is kept in thousandths of a pixel
        position.x *= 1000;
        position.y *= 1000;
        velocity = vel;
        isPersistent = p;
        startTime = System.currentTimeMillis();
    }
}
