/*
 * Base for store pop-up panels: subclasses supply drawing and input handling, while this class
 * holds skeleton assets shared by every pop-up and the horizontal scrolling of a row of Actor
 * items. ensureAssets must run before subclasses use atlas or skeletonData. During a drag,
 * dragScroll updates scrollOffset and shifts every actor. clampScroll then keeps the row within 30
 * pixels of the screen edges, using the same scrollOffset.
 */
package com.melrorex.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.melrorex.engine.Updatable;
import com.melrorex.game.Assets;
import com.melrorex.tilemap.Actor;
import com.melrorex.tilemap.Entity;
import com.melrorex.tilemap.GameManager;
import com.melrorex.tilemap.MathUtil;
import com.melrorex.tilemap.Screen;

public abstract class PopUpScreen extends Entity implements Updatable {
    public static TextureAtlas atlas;
    public static SkeletonData skeletonData;
    protected int lastPointerX;
    protected int totalScroll;
    public StoreScreen panel;
    protected int noSelection = 9999;
    public float scrollOffset = 0F;
    protected int screenId;
    private final Screen screenState;

    public PopUpScreen(int id, Screen screenState) {
        screenId = id;
        this.screenState = screenState;
    }

    public static void ensureAssets() {
        loadSkeleton();
    }

    /**
     * Loads only while atlas is null, so later calls reuse the first atlas and its paired
     * skeletonData.
     */
    private static void loadSkeleton() {
        if (atlas == null) {
            atlas = Assets.loadAtlas("Images/GUI/storeScreen/popUps/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(atlas);
            json.setScale(1.0F);
            skeletonData = json.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/popUps/skeleton" + ".json"));
        }
    }

    public abstract void onTouchDown(int pointer, int x, int y);

    protected abstract void drawContent(PolygonSpriteBatch gdxBatch);

    public abstract void onTouchUp(int pointer, int x, int y);

    protected abstract void onShow();

    public abstract void onTouchDragged(int pointer, int x, int y);

    public abstract void onHide();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onDispose();

    public abstract void refresh();

    public void render(PolygonSpriteBatch gdxBatch) {
        drawContent(gdxBatch);
    }

    @Override
    public String toString() {
        return "Screen: " + screenId;
    }

    /**
     * Staggers delays in steps of 50 from 50, so three actors get 50, 100 and 150.
     */
    public static void layoutItems(Actor[] actors) {
        int offset = 50;
        for (int index = 0; index < actors.length; index++) {
            actors[index].delay = offset;
            offset += 50;
        }
    }

    /**
     * The offset is MathUtil.lerp of the previous offset and the pointer's x movement since the
     * last call, factor 0.5. lastPointerX updates before the early return, so an offset above 100
     * moves nothing but the next drag still measures from here.
     */
    public void dragScroll(int screenX, int screenY, Actor[] activeUpgrades) {
        scrollOffset = MathUtil.lerp(scrollOffset, screenX - lastPointerX, .5F);
        lastPointerX = screenX;
        if (scrollOffset > 100)
            return;
        totalScroll += Math.abs(scrollOffset);
        for (Actor activeUpgrade : activeUpgrades)
            activeUpgrade.move(scrollOffset, 0);
    }

    /**
     * activeUpgrades must be non-empty. If the move would push the first actor's left edge past
     * 30, or leave the last actor's right edge short of the screen width minus 30, the offset is
     * rebuilt from that gap and truncated; otherwise it decays with factor 0.01.
     */
    public void clampScroll(Actor[] activeUpgrades, float speed) {
        if (activeUpgrades[0].getLeft() + scrollOffset > 30) {
            scrollOffset = (int) MathUtil.lerp(0, 30 + -activeUpgrades[0].getLeft(), speed);

        } else if (activeUpgrades[activeUpgrades.length - 1].getRight() + scrollOffset < GameManager.screenWidth - 30) {
            scrollOffset = (int) MathUtil.lerp(0, GameManager.screenWidth - activeUpgrades[activeUpgrades.length - 1].getRight() - 30, speed);
        } else {
            scrollOffset = MathUtil.lerp(scrollOffset, 0, .01f);
        }
        for (Actor activeUpgrade : activeUpgrades)
            activeUpgrade.move(scrollOffset, 0);
    }
}
