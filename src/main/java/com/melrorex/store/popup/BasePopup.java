/*
 * Gives store popups a shared per-frame cycle. update advances the skeleton, passes any finished
 * animation to onAnimationEnd, refreshes hit testing and then runs the subclass onUpdate hook.
 * Render and touch calls are forwarded to abstract hooks. Subclasses must assign skeletonView and
 * hitTester before update or render runs, because neither is set here. A finished animation that
 * is not entry, idle or exit is treated as a button id and sent to onButton, and a finished exit
 * clears the store overlay.
 */
package com.melrorex.store.popup;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.melrorex.tilemap.Entity;
import com.melrorex.tilemap.SkeletonDrawer;
import com.melrorex.util.Dialogs;
import com.melrorex.graphics.SkeletonActor;
import com.melrorex.engine.Updatable;
import com.melrorex.store.PopUpScreen;
import com.melrorex.store.StoreScreen;

/**
 * Shared popup state machine: state 0 is entry, 1 is looping idle and 2 is exit. Finished
 * animations drive the transitions through onAnimationEnd.
 */
public abstract class BasePopup extends Entity implements Updatable
{
    /**
     * Tests touches against the skeleton's named bounding boxes; refreshed on each update after
     * the skeleton advances.
     */
    protected SkeletonDrawer hitTester;
    protected SkeletonActor skeletonView;

    /**
     * Indexed by popup state, so setState and onAnimationEnd both depend on the order entry, idle,
     * exit.
     */
    int[] stateAnimations =
            {
                    Dialogs.toId("entry"), Dialogs.toId("idle"), Dialogs.toId("exit")
            };
    /**
     * Holds the last value passed to setState. onAnimationEnd starts idle without calling
     * setState, so this stays 0 while idle loops.
     */
    protected int popupState;

    protected int itemId;

    protected abstract void drawContent(PolygonSpriteBatch spriteBatch);

    protected abstract void onUpdate();

    protected abstract void onTouchDown(int pointer, int x, int y);

    protected abstract void onTouchUp(int pointer, int x, int y);

    protected abstract void onTouchDragged(int pointer, int x, int y);

    public abstract void onButton(int buttonId);

    public abstract void onEventData(int eventId, float value, String data);

    /**
     * Screen to refresh after a purchase. It may be null, and subclasses check for that before
     * using it.
     */
    protected PopUpScreen owner;

    /**
     * The skeleton is drawn first, so whatever drawContent draws lies on top of it.
     */
    public void render(PolygonSpriteBatch polygonSpriteBatch)
        {
            SkeletonActor.draw(polygonSpriteBatch, skeletonView.skeleton);
            drawContent(polygonSpriteBatch);
    }

    protected BasePopup(int itemId, PopUpScreen owner) {
        this.itemId = itemId;
        this.owner = owner;
    }

    /**
     * onAnimationEnd runs before onUpdate, so a finished exit closes the overlay before the subclass
     * update runs.
     */
    public void update()
    {
        // A true result from the actor's update sends whichever animation is current to
        // onAnimationEnd.
        if(skeletonView.update())
            onAnimationEnd(skeletonView.currentAnimation);

        hitTester.update();

        onUpdate();
    }

    public void touchDown(int pointer, int x, int y)
    {
        onTouchDown(pointer, x, y);
    }


    public void touchUp(int pointer, int x, int y)
    {
        onTouchUp(pointer, x, y);
    }

    public void touchDragged(int pointer, int x, int y)
    {
        onTouchDragged(pointer, x, y);
    }

    public void setState(int state)
    {
        popupState = state;

        // Any other state value is stored in popupState but starts no animation.
        switch(state)
        {
            case 0: playAnimation(stateAnimations[state], false); break;
            case 1: playAnimation(stateAnimations[state], true); break;
            case 2: playAnimation(stateAnimations[state], false); break;
        }
    }

    private void playAnimation(int animId, boolean looping)
    {
        skeletonView.setAnimation(animId, looping);
    }

    @Override
    public void onAnimationEnd(int key)
    {
        // When entry ends, idle starts looping directly, bypassing setState.
        if(key == stateAnimations[0])
        {
            playAnimation(stateAnimations[1], true);
        }
        else if(key == stateAnimations[1])
        {
            // idle animation finished: nothing to do
        }
        else if(key == stateAnimations[2])
        {
            StoreScreen screen = StoreScreen.instance;
            // When exit ends, the popup is removed by clearing the store overlay.
            StoreScreen.setOverlay(null);
        }
        else
        {
            // Any other key is a press animation; the subclass maps it to an action in onButton.
            onButton(key);
        }
    }

    @Override
    public void onEvent(int eventId, float eventValue, String eventData)
    {
        onEventData(eventId, eventValue, eventData);
    }

    public abstract void onDialogResult(int i);
}
