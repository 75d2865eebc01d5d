/*
 * Wraps a Spine skeleton with one animation track and bounding boxes. Animations are chosen by
 * integer id through Dialogs' name table. update() advances a fixed 1/60 s and reports, once, that
 * a play-once animation finished. Events from any track entry go to the owner. One renderer, built
 * on first draw, serves every skeleton.
 */
package com.melrorex.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.melrorex.engine.Updatable;
import com.melrorex.util.Dialogs;

/**
 * A Spine skeleton with its animation state and bounding boxes. The skeleton is flipped so that
 * its world coordinates grow downward like the screen's; its events go to the owner.
 */
public class SkeletonActor {

    /**
     * Shared by all instances and created lazily on the first draw.
     */
    private static SkeletonRenderer renderer;

    public Skeleton skeleton;
    public SkeletonBounds hitbox = new SkeletonBounds();
    public int currentAnimation = -1;
    public String animationName;

    private final AnimationState state;
    private boolean completed;

    public SkeletonActor(final Updatable owner, TextureAtlas atlas, SkeletonData data) {
        skeleton = new Skeleton(data);
        // Flipping y makes skeleton coordinates grow downward like the screen's.
        skeleton.setScaleY(-1);
        state = new AnimationState(new AnimationStateData(data));
        state.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                if (owner != null) {
                    owner.onEvent(event.getInt(), event.getFloat(), event.getString());
                }
            }

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                // A looping entry also fires complete at the end of each loop; only play-once
                // entries raise the flag.
                if (!entry.getLoop()) {
                    completed = true;
                }
            }
        });
        skeleton.updateWorldTransform();
        // Bounds are computed at construction, so hitbox sizes are valid before the first update.
        hitbox.update(skeleton, true);
    }

    public SkeletonActor(String atlasPath, String jsonPath, float scale, Updatable owner) {
        // The chain loads the atlas, reads the JSON against it at the given scale, then runs the
        // main constructor.
        this(owner, new TextureAtlas(Gdx.files.internal(atlasPath)), jsonPath, scale);
    }

    private SkeletonActor(Updatable owner, TextureAtlas atlas, String jsonPath, float scale) {
        this(owner, atlas, read(atlas, jsonPath, scale));
    }

    private static SkeletonData read(TextureAtlas atlas, String jsonPath, float scale) {
        SkeletonJson json = new SkeletonJson(atlas);
        // The scale is baked into the skeleton data at load, separate from any later skeleton
        // scale.
        json.setScale(scale);
        return json.readSkeletonData(Gdx.files.internal(jsonPath));
    }

    public void setAnimation(int animId, boolean loop) {
        animationName = Dialogs.nameOf(animId);
        currentAnimation = animId;
        // Clearing the flag stops a completion from the previous animation being reported for the
        // new one.
        completed = false;
        state.setAnimation(0, animationName, loop);
    }

    public void setAnimation(String name, boolean loop) {
        setAnimation(Dialogs.toId(name), loop);
    }

    // One 60 fps frame; true on the frame a play-once animation completes.
    public boolean update() {
        // The step is fixed and ignores real frame time; setTimeScale changes how far it goes.
        state.update(1 / 60f);
        state.apply(skeleton);
        skeleton.updateWorldTransform();
        hitbox.update(skeleton, true);
        // The latch is read then cleared, so a completion is reported on exactly one update.
        boolean justCompleted = completed;
        completed = false;
        return justCompleted;
    }

    public float getTimeScale() {
        return state.getTimeScale();
    }

    public void setTimeScale(float timeScale) {
        state.setTimeScale(timeScale);
    }

    public static void draw(PolygonSpriteBatch b, Skeleton skeleton) {
        if (renderer == null) {
            renderer = new SkeletonRenderer();
        }
        renderer.draw(b, skeleton);
    }
}
