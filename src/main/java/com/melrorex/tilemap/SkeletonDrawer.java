/*
 * Keeps Spine SkeletonBounds for one skeleton and redraws that skeleton, shifted by an offset,
 * with its first draw-order slot hidden. Bounds are refreshed only by update, so hit tests reflect
 * the pose at the last update call.
 */
package com.melrorex.tilemap;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.melrorex.graphics.SkeletonActor;

/**
 * Hit tests a skeleton's bounding boxes in screen coordinates, and draws the attachments that lie
 * on its backdrop (every slot but the first in draw order) again, on top of what was drawn over it.
 */
public class SkeletonDrawer {
    private final Skeleton skeleton;
    private final SkeletonBounds bounds = new SkeletonBounds();

    public SkeletonDrawer(Skeleton skeleton) {
        this.skeleton = skeleton;
        update();
    }

    public void update() {
        // true also recomputes the combined axis-aligned box used as the quick first test.
        bounds.update(skeleton, true);
    }

    // The name of the bounding box under the point, or null.
    public String findBoundingBox(int x, int y) {
        // The cheap box test runs first; the polygon test returns the first bounding box that
        // contains the point.
        BoundingBoxAttachment box = bounds.aabbContainsPoint(x, y) ? bounds.containsPoint(x, y) : null;
        return box == null ? null : box.getName();
    }

    public void draw(PolygonSpriteBatch b, Vector2 offset) {
        Slot backdrop = skeleton.getDrawOrder().first();
        Attachment attachment = backdrop.getAttachment();
        // Copied because the batch's matrix is overwritten below; the second copy keeps the saved
        // one untranslated.
        Matrix4 transform = b.getTransformMatrix().cpy();
        backdrop.setAttachment(null);
        b.setTransformMatrix(transform.cpy().translate(offset.x, offset.y, 0));
        SkeletonActor.draw(b, skeleton);
        b.setTransformMatrix(transform);
        // The attachment is put back after drawing, so the skeleton's own state is unchanged for
        // other drawing.
        backdrop.setAttachment(attachment);
    }
}
