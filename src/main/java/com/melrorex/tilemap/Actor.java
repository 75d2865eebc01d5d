/*
 * Runs a Spine-drawn card button through four animation states indexed 0-3: entry, idle, clicked
 * and exit. setAnimations must supply the names before setState is used. When an animation
 * finishes, onAnimationComplete settles the actor back to idle and, after clicked, notifies the
 * listener. After exit it notifies the listener and changes no state. The position is the
 * skeleton's origin, and hit width and height come from its bounding boxes.
 */
package com.melrorex.tilemap;

import com.esotericsoftware.spine.Bone;
import com.melrorex.engine.Updatable;
import com.melrorex.graphics.Screen;
import com.melrorex.graphics.SkeletonActor;
import com.melrorex.util.Dialogs;

/**
 * A button drawn as a Spine skeleton, placed by its skeleton's origin, that plays one animation
 * per state (entry, idle, clicked, exit as given to setAnimations). When "clicked" ends it is
 * selected and tells its listener (onCardChosen); when "exit" ends it tells it onCardExited.
 */
public abstract class Actor extends Button implements Updatable {
    protected final int itemId;
    public SkeletonActor skeletonActor;
    public SkeletonDrawer skeletonDrawer;
    public Screen screen;
    public String key;
    public int depth;
    // Milliseconds before the actor starts to update and draw.
    public float delay;
    // Bit 4 copies followBone's scale, 8 its rotation, 0x10 its skeleton's colour.
    public int followFlags;
    public Bone followBone;
    // Index of the current state; 9999 until the first setState.
    public int selection = 9999;
    private String[] names;

    public Actor(int itemId) {
        super(itemId);
        this.itemId = itemId;
    }

    public abstract void act();

    public abstract boolean onClick(int x, int y);

    public void setAnimations(String[] names) {
        this.names = names;
    }

    // Idle (1) loops; the other states play once.
    public void setState(int index) {
        selection = index;
        // names needs at least four entries, because onAnimationComplete also reads names[2] and
        // names[3].
        skeletonActor.setAnimation(names[index], index == 1);
    }

    public int getState() {
        return selection;
    }

    public void setListener(Screen listener) {
        screen = listener;
    }

    // The hit width and height are those of the skeleton's bounding boxes.
    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
        skeletonActor.skeleton.setPosition(x, y);
        // Size is taken only here; move() shifts the skeleton but keeps the old width and height.
        width = skeletonActor.hitbox.getWidth();
        height = skeletonActor.hitbox.getHeight();
    }

    public void move(float dx, float dy) {
        x += dx;
        y += dy;
        skeletonActor.skeleton.setPosition(x, y);
    }

    public float getLeft() {
        // x is the centre, so the edges are half the width to each side.
        return x - width / 2;
    }

    public float getRight() {
        return x + width / 2;
    }

    public void onAnimationComplete(int animId) {
        // Ids are compared through Dialogs.toId, so names must map to the same ids SkeletonActor
        // reports.
        if (animId == Dialogs.toId(names[3])) {
            if (screen != null) {
                screen.onCardExited(this);
            }
        } else {
            // The state goes back to idle before onSelected, so the listener already sees state 1.
            setState(1);
            if (animId == Dialogs.toId(names[2])) {
                onSelected();
            }
        }
    }

    public void onSelected() {
        if (screen != null) {
            screen.onCardChosen(this);
        }
    }

    // The actor acts on no Spine event.
    @Override
    public void onEvent(int value, float f, String s) {
    }

    public void dispose() {
        // This only drops references; the listener is cleared, so later completions notify no one.
        skeletonActor = null;
        skeletonDrawer = null;
        screen = null;
    }
}
