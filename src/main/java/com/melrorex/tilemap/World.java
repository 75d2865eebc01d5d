/*
 * Holds the frame's entities, with the player Skater always first, plus an optional Hazard overlay
 * and the static message queue. update() ticks each entity and removes any that raised removeFlag,
 * ticks the overlay and drops it once screenOpen is cleared, updates messages, then tests every
 * pair for box overlap. The entity list, queue and flags are static, so constructing a World
 * replaces them for all code.
 */
package com.melrorex.tilemap;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.melrorex.game.Constants;
import com.melrorex.game.GameMain;
import com.melrorex.game.GameScreen;
import com.melrorex.game.Hazard;
import com.melrorex.game.Skater;
import com.melrorex.game.SoundManager;

public class World {

    public static Array<Entity> objects;

    public Skater player;
    public Hazard overlay;

    public static MessageQueue messages;
    public static boolean pendingReset = false;
    static public boolean removeFlag = false;
    public static boolean screenOpen = false;

    public World(GameScreen canvas) {
        objects = new Array<Entity>();
        player = new Skater(canvas);
        objects.add(player);


        messages = new MessageQueue();
        messages.font = GameMain.gameplayFont;
    }

    public void update(){
        for(int i = 0; i <objects.size;i++) {
            Entity e = objects.get(i);
            // The flag is cleared before each tick, so only a flag set during this entity's tick
            // removes it.
            removeFlag = false;
            e.tick();
            if (removeFlag) {
                objects.removeValue(e, true);
                // Decrementing the index after removal keeps the next entity from being skipped.
                i--;
            }
        }
        if (overlay != null) {
            overlay.tick();
            if (!screenOpen){
                SoundManager.stop(Constants.railSound);
                overlay = null;
            }
        }
        if (pendingReset){
            pendingReset = false;
        }

        messages.update();

        checkCollisions();
    }

    public void draw(PolygonSpriteBatch b){

        // index 0 holds the skater, which is drawn after the other objects
        for(int i = 1; i <objects.size;i++){
            Entity e = objects.get(i);
            e.draw(b);
        }
        player.draw(b);
        // The overlay is drawn last, over the skater.
        if (overlay!=null) overlay.draw(b);
    }

    public void checkCollisions(){
        for(int i = 0; i <objects.size;i++) {
            Entity e1 = objects.get(i);
            // Ordered pairs are visited, so each overlapping pair triggers collidesWith twice,
            // once from each side, and entities with null bounds are ignored.
            for(int j = 0; j <objects.size;j++){
                Entity e2 = objects.get(j);
                if (e1 != e2 && e1.bounds != null && e2.bounds != null) {
                    // The comparisons are strict, so boxes that only share an edge do not collide;
                    // for example, right 10 against left 10 fails.
                    if (e1.bounds.right > e2.bounds.left && e1.bounds.left < e2.bounds.right && e1.bounds.top < e2.bounds.bottom && e1.bounds.bottom > e2.bounds.top)
                        e1.collidesWith(e2);
                }
            }
        }
    }



    public void openOverlay(float x, float y, GameScreen canvas, int screenID, float offset){

        // Only one overlay exists at a time; calls are ignored until screenOpen is cleared.
        if (!screenOpen) {
            overlay = new Hazard(x, y, canvas, screenID, offset);
            screenOpen = true;

        }
    }

    public void dispose(){
        objects.clear();
        objects = null;
        messages.dispose();
        messages = null;
        player = null;
        overlay = null;
        // Clearing screenOpen lets a later openOverlay create a new overlay.
        screenOpen = false;
    }

    public static void clearObjects(){
        // The index is not incremented because each removal shifts the rest down; everything
        // except index 0, the skater, is removed.
        for(int i = 1; i < objects.size;  ) {
            objects.removeIndex(i);
        }
    }
}
