/*
 * Holds one level-select button's position, label text and star positions, and draws it either as
 * a locked block or as an unlocked block with its label and, when enabled, filled and black stars
 * plus a tick. loadTextures must run before any block is built, because initStars and initLabel
 * read the star and level texture sizes. The constructor sets the state, then the star positions,
 * then the label position. moveBy shifts every stored position, and reposition realigns the label
 * and stars horizontally.
 */
package com.melrorex.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.melrorex.util.Image;
import com.melrorex.tilemap.Font;
import com.melrorex.tilemap.Vector2;

/**
 * Describes the level buttons displayed on the level select screen
 */

class LevelBlock{

    public byte levelId;
    //Info relating to the level blocks and position.
    public Vector2 position, labelPosition;
    public byte starCount;
    public Vector2[] stars;
    public boolean locked;
    public String label;
    public Font font;

    public static Image lockedTexture, levelTexture, starTexture, tickTexture;
    private static Image blackStarTexture;
    /**
     * Set only by states 1, 2, 3 and 5; it controls whether render draws the stars and the tick.
     */
    private boolean showStars;

    public LevelBlock(Vector2 position, byte level, byte levelState) {
        levelId = level;
        this.position = position;
        // Ids above 110 are shown minus 110, so level 115 gets the label "5".
        this.label = "" + ((level > 110)? (byte)(level - 110) : level);
        font = GameMain.gameplayFont;

        // levelId is assigned before this call so that the level 1 rule inside setState can see
        // it.
        setState(levelState);
        initStars();
        initLabel();
    }

    /**
     * @param state 0 -> locked, 1,2,3 -> unlocked + stars, 4 -> unlocked without stars, 5 -> unlocked + empty stars
     */
    public void setState(byte state) {
        // Values outside 0 to 5 match no branch and leave locked and starCount as they were.
        if (state == 0) locked = true;
        else if (state > 0 && state < 4) {
            locked = false;
            showStars = true;
            starCount = state;
        } else if (state == 4) {
            locked = false;
            starCount = 0;
        }
        else if(state == 5){
            locked = false;
            showStars = true;
            starCount = 0;
        }
        // This check runs after the branches, so it overrides state 0 for level 1.
        if (levelId == 1) locked = false; //Make sure level 1 is always enabled
    }

    /**
     * Move the blocks by a particular offset
     *
     * @param offset Offset to move by
     */
    public void moveBy(float offset) {
        // Needs initStars and initLabel to have run first, since this shifts labelPosition and all
        // three stars.
        position.x += offset;
        labelPosition.x += offset;
        for (int i = 0; i < 3; i++) {
            stars[i].x += offset;
        }
    }

    /*
     *************************************** INIT METHODS *****************************************
     */

    private void initStars() {
        stars = new Vector2[3];
        // Star i sits at x + i * (padding + star width); for example x = 100, padding = 2 and
        // width = 20 give 100, 122 and 144.
        float x = position.x + GameMain.scaleWidth(1);
        int padding = GameMain.scaleWidth(0.25f);
        float y = position.y + GameMain.scaleHeight(11.25f);

        for (int i = 0; i < stars.length; i++) {
            stars[i] = new Vector2();
            stars[i].x = x + i * (padding + starTexture.getWidth());
            stars[i].y = y;
        }
    }

    private void initLabel() {
        labelPosition = new Vector2(position);
        // Centres the label horizontally over the unlocked block texture.
        labelPosition.x += levelTexture.getWidth() / 2 - font.getWidth(label) / 2;
        labelPosition.y += levelTexture.getHeight() / 2 - font.getHeight();
    }

    /*
    ***************************************** RENDER METHODS *****************************************
    */

    /**
     * Draw the block
     *
     * @param labelNumber The number to display (as a string on the block)
     */
    public void render(PolygonSpriteBatch spriteBatch, int labelNumber) {
        if (locked) { // Show 1st case (Locked)
            Image.draw(spriteBatch, lockedTexture, (int) position.x, (int) position.y);
            // Locked blocks draw the caller's labelNumber at a fixed offset instead of the stored
            // label.
            font.draw("" + labelNumber, spriteBatch, (int) position.x + 35, (int) position.y +
                    lockedTexture.getHeight() * 0.8f, 0.5f, 255, 255, 255, 255);
        } else { // Unlocked, Either uncompleted or completed
            Image.draw(spriteBatch, levelTexture, (int) position.x, (int) position.y);
            font.drawString(label, spriteBatch, (int) labelPosition.x, (int) labelPosition.y);

            if (showStars) {
                // The first starCount slots get filled stars and the rest get black ones; for
                // example, starCount 2 gives two filled stars and one black star.
                for (int i = 0; i < starCount; i++)
                    Image.draw(spriteBatch, starTexture, (int) stars[i].x, (int) stars[i].y);
                for (int i = starCount; i < 3; i++)
                    Image.draw(spriteBatch, blackStarTexture, (int) stars[i].x, (int) stars[i].y);

                //Draw a tick for blocks which show stars
                Image.draw(spriteBatch, tickTexture, (int) position.x,(int) position.y, 0, 0, 0, 0.3f, 0.3f);
            }
        }
    }

    /**
     * Centers the label and realigns the stars
     */
    public void reposition() {
        // Only x values are recomputed, so a vertical layout change needs a new block.
        labelPosition.x = position.x + levelTexture.getWidth() / 2 - font.getWidth(label) / 2;
        float off = position.x + GameMain.scaleWidth(1);
            // Same scaled offsets as initStars.
            for (int i = 0; i < 3; i++)
                stars[i].x = off + i * (starTexture.getWidth() + GameMain.scaleWidth(0.25f));
    }


    /***************************************************
     * HOUSEKEEPING
     */

    @Override
    public String toString() {
        return "levelID: "+levelId +", Position: "+ position.toString() + ", isLocked: "+ locked;
    }

    public void dispose() {
        // After this, render, moveBy and reposition would dereference null fields, so the block
        // must not be used again.
        labelPosition = null;
        position = null;
        stars = null;
        label = null;
        font = null;
    }

    /**
     * Must be called before any LevelBlock is constructed.
     */
    public static void loadTextures() {
        starTexture = new Image("/Images/GUI/LevelSelectView/block_star.png");
        lockedTexture = new Image("/Images/GUI/LevelSelectView/locked_block.png");
        levelTexture = new Image("/Images/GUI/LevelSelectView/level_block.png");
        blackStarTexture = new Image("/Images/GUI/LevelSelectView/block_star_black.png");
        tickTexture = new Image("/Images/GUI/LevelSelectView/tick.png");
    }

    public static void unloadTextures() {
        // Any block constructed after this fails in initStars when it reads the star width.
        lockedTexture = null;
        levelTexture = null;
        starTexture = null;
        blackStarTexture = null;
    }
}
