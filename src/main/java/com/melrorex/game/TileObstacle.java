/*
 * Builds one map obstacle from its type id, drives its per-frame scroll, and removes it once it
 * leaves the screen. The constructor fetches the type's frames, sets width and height through
 * configure(), and builds the hitbox from them. It then seats the box bottom on the tile row and,
 * for blocking types, drops the hitbox. Each tick the obstacle shifts by the skater's camera delta
 * (Skater.scrollX/scrollY) unless the player shows the die animation. It sets World.removeFlag
 * once off the left edge or on a pending reset. collidesWith lets only the skater (state 300) hit
 * non-blocking types.
 */
package com.melrorex.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.melrorex.util.Image;
import com.melrorex.util.Log;
import com.melrorex.tilemap.Animator;
import com.melrorex.tilemap.Entity;
import com.melrorex.tilemap.Hitbox;
import com.melrorex.tilemap.MathUtil;
import com.melrorex.tilemap.TileMap;
import com.melrorex.tilemap.Vector2;
import com.melrorex.tilemap.World;

/**
 * Scrolling level obstacle whose sprite, hitbox size and blocking behaviour are all chosen by its
 * type id.
 */
public class TileObstacle extends Entity{

    /**
     * type and blocking are fixed in the constructor, and blocking decides whether bounds exists.
     */
    GameScreen game;
    int type;
    boolean blocking;


    public TileObstacle(int x, int y, int obType, GameScreen game) {
        this.state = 303;
        this.game = game;
        animator = new Animator(this);
        // All of the type's frames form one animation with a frame time of 450.
        animator.addAnimation(getFrames(obType), 450);
        // Position is the sprite centre. The y here is provisional until the hitbox exists.
        position = new Vector2(x + animator.getWidth() / 2, y + TileMap.tileSize - animator.getHeight() / 2);
        // Only velocity.y is read here, as the small offset the ground probe looks below the box
        // bottom.
        velocity = new Vector2(3, 0.5f);
        this.type = obType;
        // configure must run before the Hitbox is built, because the hitbox takes width and
        // height.
        configure(obType);
        blocking = isBlockingType(obType);
        bounds = new Hitbox(this, width, height);
        // Re-derives y from the hitbox height so the box bottom sits on the bottom of the tile
        // row, replacing the sprite-based y above.
        position.y = y + TileMap.tileSize - bounds.getHeight() / 2.0f;
        // This probe reads bounds, so it must run before blocking types drop their hitbox below.
        TileInfo tile = game.tileMap.getTileAt(
                position.x, position.y + bounds.getHeight() / 2 + velocity.y);
        // 463 is a solid tile id; an obstacle standing on it sits scaleHeight(2) lower.
        if (tile != null && tile.type == 463) {
            position.y += GameMain.scaleHeight(2);
        }
        if (blocking) {
            // Blocking types keep no hitbox, so tick skips updating it and collidesWith always
            // returns false for them.
            bounds = null;
        } else {
            bounds.update(this, width, height);
        }
    }

    @Override
    public void tick() {
        // Obstacles only scroll while the skater is not stationary
        if (!(game.player.animator.currentAnimation == Constants.dieAnim)) {
            // The obstacle moves by the same camera delta the skater applied to itself, so it
            // stays fixed relative to the map.
            position.x -= Skater.scrollX;
            position.y -= Skater.scrollY;

        } else {
            Log.log(position.x + " hur");
        }

        // Flags removal once the right edge passes x = 0, or on any pending world reset.
        if (World.pendingReset || position.x + animator.getWidth() / 2 < 0) {
            World.removeFlag = true;
        }

        // Null for blocking types.
        if (bounds != null) bounds.update(this, width, height);
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch) {
        // Position is the centre, so half the frame size is subtracted to get the draw corner.
        Image.draw(spriteBatch, animator.frames[animator.currentAnimation][animator.currentFrame],
                position.x - animator.getWidth() / 2,
                position.y - animator.getHeight() / 2);

    }

    @Override
    public boolean collidesWith(Entity other) {
        // Only entities in state 300 collide, and never with a blocking obstacle.
        return ((other.state == 300) && !blocking);
    }

    @Override
    public void onAnimationEnd(int keyCode) {
    }

    @Override
    public void onEvent(int message, float magnitude, String id) {
    }

    /**
     * Any type not listed here yields null frames.
     */
    private Image[] getFrames(int type) {
        Image[] frames = null;
        // The mapping from type id to frame array holds one entry per id in
        // TileInfo.configuredTypes.
        switch (type) {
            case 443:
                frames = Assets.obstacle443Frames;
                break;
            case 453:
                frames = Assets.obstacle453Frames;
                break;
            case 446:
                frames = Assets.obstacle446Frames;
                break;
            case 436:
                frames = Assets.obstacle436Frames;
                break;
            case 441:
                frames = Assets.obstacle441Frames;
                break;
            case 455:
                frames = Assets.obstacle455Frames;
                break;
            case 452:
                frames = Assets.obstacle452Frames;
                break;
            case 438:
                frames = Assets.obstacle438Frames;
                break;
            case 435:
                frames = Assets.obstacle435Frames;
                break;
            case 442:
                frames = Assets.obstacle442Frames;
                break;
            case 460:
                frames = Assets.obstacle460Frames;
                break;
            case 445:
                frames = Assets.obstacle445Frames;
                break;
            case 457:
                frames = Assets.obstacle457Frames;
                break;
            case 454:
                frames = Assets.obstacle454Frames;
                break;
            case 444:
                frames = Assets.obstacle444Frames;
                break;
            case 459:
                frames = Assets.obstacle459Frames;
                break;
            case 437:
                frames = Assets.obstacle437Frames;
                break;
            case 439:
                frames = Assets.obstacle439Frames;
                break;
            case 451:
                frames = Assets.obstacle451Frames;
                break;
            case 450:
                frames = Assets.obstacle450Frames;
                break;
            case 440:
                frames = Assets.obstacle440Frames;
                break;
            case 449:
                frames = Assets.obstacle449Frames;
                break;
            case 456:
                frames = Assets.obstacle456Frames;
                break;
        }
        return frames;
    }

    /**
     * Width starts at 15 and some types widen it, e.g. 437 gives 15 + 40 = 55, and 440 and 442
     * give 45. Height is assigned only for some types. Others, such as 440, 441 and 442, keep
     * whatever height already holds.
     */
    private void configure(int type) {
        // Width is reset on every call but height is not, so an unlisted type inherits the height
        // field's current value.
        width = 15;
        switch (type) {
            case 435:
                height = 0;
                break;
            case 437:
                height = 8;
                width += 40;
                break;
            case 438:
                height = 0;
                break;
            case 439:
                height = 0;
                break;
            case 440:
                width += 30;
                break;
            case 441:
                width += 13;
                break;
            case 442:
                width += 30;
                break;
            case 444:
                height = 18;
                break;
            case 449:
                height = 0;
                break;
            case 450:
                height = 0;
                break;
            case 451:
                height = 0;
                break;
            case 452:
                height = 0;
                break;
            case 453:
                height = 0;
                break;
            case 455:
                height = 0;
                break;
            case 457:
                height = 0;
                break;
        }
    }

    /**
     * Blocking types lose their hitbox in the constructor and never report collisions.
     */
    public boolean isBlockingType(int type) {
        // This needs TileInfo.load() to have filled blockingTypes first.
        return MathUtil.contains(TileInfo.blockingTypes, type);
    }
}
