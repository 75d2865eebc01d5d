/*
 * Shows a popup with a background image and buy and cancel text boxes that follow a skeleton bone.
 * Each frame, onUpdate copies the bone's scale and rotation into the values that drawContent uses.
 * On touch release, the skeleton's bounding boxes are tested: "buy" starts a purchase and "cancel"
 * plays the exit animation. drawContent and onUpdate read background, the buttons, the positions
 * and bone without null checks, so all of these must be set before update or render runs.
 */
package com.melrorex.store.popup;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.melrorex.tilemap.Entity;
import com.melrorex.engine.TextBox;
import com.melrorex.tilemap.Vector2;
import com.melrorex.util.Image;
import com.melrorex.util.Log;
import com.melrorex.store.Store;

public class ItemPopup extends BasePopup
{
    public static SkeletonData skeletonData;
    public static TextureAtlas atlas;
    /**
     * Its scale and rotation drive how the background and buttons are drawn.
     */
    private Bone bone;

    private Image background;
    private TextBox buyButton;
    private TextBox cancelButton;

    private Vector2 originPos;
    private Vector2 backgroundPos;
    private Vector2 cancelButtonPos;
    private Vector2 buyButtonPos;

    private float rotation;

    private void checkItemState() {
        if(itemId == 201) {
            if(Store.getPriceLabel(itemId).equals("-1")) {
            }
        }
    }

    @Override
    protected void drawContent(PolygonSpriteBatch spriteBatch)
    {
        // The pivot is the image centre. originPos holds the bone's X and Y scale and rotation
        // holds its rotation, both set in onUpdate.
        Image.draw(spriteBatch, background, backgroundPos.x, backgroundPos.y, background.getWidth() / 2, background.getHeight() / 2, rotation, originPos.x, originPos.y);
        buyButton.draw(spriteBatch, buyButtonPos.x, buyButtonPos.y);
        cancelButton.draw(spriteBatch, cancelButtonPos.x, cancelButtonPos.y);
    }

    @Override
    protected void onUpdate()
    {
        // Runs after BasePopup.update advances the skeleton, so these values match this frame's
        // pose.
        originPos.x = bone.getScaleX();
        originPos.y = bone.getScaleY();

        rotation = bone.getRotation();

        // Both buttons use only the bone's X scale.
        buyButton.scale = bone.getScaleX();
        cancelButton.scale = bone.getScaleX();
    }

    @Override
    protected void onTouchDown(int pointer, int x, int y)
    {
    }

    @Override
    protected void onTouchUp(int pointer, int x, int y)
    {
        // A null or unmatched name does nothing, because equals is called on the string literal.
        String boxName = hitTester.findBoundingBox(x, y);

        Log.log("bounding box " + boxName);

        if ("buy".equals(boxName))
        {
            // The item id and this popup are passed to Store.purchase.
            Store.purchase(itemId, this);
        }

        else if ("cancel".equals(boxName))
        {
            // Starts exit; BasePopup clears the overlay when that animation ends.
            setState(2);
        }


    }

    @Override
    protected void onTouchDragged(int pointer, int x, int y)
    {
    }
    @Override
    public void onButton(int buttonId) {}

    @Override
    public void onEventData(int eventId, float value, String pzData)
    {
    }

    @Override
    public void onDialogResult(int buttonPressed) {
        switch(buttonPressed) {
            default:checkItemState();
                break;
        }
    }

    @Override
    public void tick() {

    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch) {

    }

    @Override
    public boolean collidesWith(Entity entity) {
        return false;
    }

    protected ItemPopup()
    {
        super(0, null);

    }

}
