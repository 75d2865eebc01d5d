/*
 * Plays frame-list animations on a fixed step of 60 per second. addAnimation appends a frame array
 * and its cycle time at the next index. setAnimation picks an index and resets the clock, and each
 * update advances the clock and derives the shown frame from it. getWidth and getHeight report the
 * size of the frame currently shown, which Hitbox reads.
 */
package com.melrorex.tilemap;

import com.melrorex.util.Image;

import java.util.Arrays;

/**
 * The frame animations of an entity: animation n shows frames[n] spread over its cycle time in
 * ms, one update a frame (1/60 s). A play-once animation stops on its last frame and calls the
 * owner's onAnimationEnd with its index.
 */
public class Animator {

    public Image[][] frames = new Image[0][];
    public int currentAnimation;
    public int currentFrame;

    protected Entity owner;
    private int[] cycleMs = new int[0];
    private float elapsedMs;
    // Cycles left to play; -1 repeats for ever and 0 means the animation has ended.
    private int playsLeft = -1;

    public Animator(Entity owner) {
        this.owner = owner;
    }

    public void addAnimation(Image[] animationFrames, int cycle) {
        // Both arrays grow by one together, so an animation's index is its position in the order
        // added and cycleMs[n] always pairs with frames[n].
        frames = Arrays.copyOf(frames, frames.length + 1);
        cycleMs = Arrays.copyOf(cycleMs, cycleMs.length + 1);
        frames[frames.length - 1] = animationFrames;
        cycleMs[cycleMs.length - 1] = cycle;
    }

    // A looping animation or a negative count repeats for ever; otherwise it plays count times.
    public void setAnimation(int animation, boolean loop, int count) {
        currentAnimation = animation;
        currentFrame = 0;
        elapsedMs = 0;
        // A count of 0 without loop sets playsLeft to 0, which update treats as already ended.
        playsLeft = loop ? -1 : count;
    }

    public void update() {
        if (playsLeft == 0) return;
        int cycle = cycleMs[currentAnimation];
        // Time advances by about 16.67 ms per call, whatever the real frame time is.
        elapsedMs += 1000f / 60;
        if (elapsedMs >= cycle) {
            // Subtracting the cycle rather than zeroing keeps the overshoot, so the next cycle
            // starts slightly in.
            elapsedMs -= cycle;
            // Only counted plays decrement; at -1 the animation wraps for ever. Once the count
            // reaches 0 the last frame is held, and every later update returns at once.
            if (playsLeft > 0 && --playsLeft == 0) {
                currentFrame = frames[currentAnimation].length - 1;
                owner.onAnimationEnd(currentAnimation);
                return;
            }
        }
        // Example: 5 frames over a 500 ms cycle at elapsedMs 250 gives frame 2.
        currentFrame = (int) (elapsedMs * frames[currentAnimation].length / cycle);
    }

    public int getWidth() {
        return frames[currentAnimation][currentFrame].getWidth();
    }

    public int getHeight() {
        return frames[currentAnimation][currentFrame].getHeight();
    }
}
