/*
 * Wraps a Spine SkeletonActor so it can stand in for the frame Animator. Animation changes and
 * per-frame updates are forwarded to the actor. When the actor reports that its animation has
 * finished, the owner's onAnimationEnd is called with the current id. The size is measured once
 * from the skeleton bounds and divided back to scale 1, then multiplied by whatever scale the
 * skeleton has when it is asked for.
 */
package com.melrorex.tilemap;

import com.badlogic.gdx.utils.FloatArray;
import com.melrorex.graphics.SkeletonActor;

/**
 * The animator of a Spine skeleton: currentAnimation holds Dialogs.toId ids, and the size is the
 * skeleton's bounds at construction, following later changes of the skeleton's scale.
 */
public class AnimState extends Animator {

    public SkeletonActor skeletonActor;
    // The bounds' size at scale 1.
    private final float width, height;

    public AnimState(Entity owner, SkeletonActor actor) {
        super(owner);
        skeletonActor = actor;
        currentAnimation = actor.currentAnimation;
        com.badlogic.gdx.math.Vector2 offset = new com.badlogic.gdx.math.Vector2();
        com.badlogic.gdx.math.Vector2 size = new com.badlogic.gdx.math.Vector2();
        // World transforms are refreshed first so that getBounds measures the current pose.
        actor.skeleton.updateWorldTransform();
        actor.skeleton.getBounds(offset, size, new FloatArray());
        // Example: bounds 200 wide at scaleX -0.5 store 400; abs keeps a mirrored skeleton's width
        // positive.
        width = size.x / Math.abs(actor.skeleton.getScaleX());
        height = size.y / Math.abs(actor.skeleton.getScaleY());
    }

    @Override
    public void setAnimation(int animation, boolean loop, int count) {
        currentAnimation = animation;
        // Only a loop flag reaches the actor: a negative count becomes looping, and a positive
        // count is not passed on.
        skeletonActor.setAnimation(animation, loop || count < 0);
    }

    @Override
    public void update() {
        // Overrides the frame timer: an animation counts as finished when the actor's update
        // returns true.
        if (skeletonActor.update()) {
            owner.onAnimationEnd(currentAnimation);
        }
    }

    @Override
    public int getWidth() {
        // Example: a stored width of 400 at a current scaleX of 0.25 gives 100; the result is
        // truncated to int.
        return (int) (width * Math.abs(skeletonActor.skeleton.getScaleX()));
    }

    @Override
    public int getHeight() {
        return (int) (height * Math.abs(skeletonActor.skeleton.getScaleY()));
    }
}
