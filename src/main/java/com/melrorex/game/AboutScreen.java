/*
 * Scrolls a column of credit text upward over a centred background image and lets the player leave
 * through a back button, key 101 or the back event. update moves scrollY toward smaller y by
 * scrollStep each frame unless a pointer is down. When the whole list has passed, update wraps
 * scrollY back to the screen height. render draws every row at a fixed spacing offset by scrollY.
 * A press pauses the auto-scroll and records the touch point, drags shift the text by half the
 * finger's vertical movement, and release resumes scrolling.
 */
package com.melrorex.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.melrorex.tilemap.Font;
import com.melrorex.tilemap.GameManager;
import com.melrorex.tilemap.Screen;
import com.melrorex.tilemap.Vector2;
import com.melrorex.util.Image;

public class AboutScreen extends Screen
{
    @Override
    public void reset()
    {
        backButton = null;
        aboutBackground = null;
        creditLines = null;
        spacerLines = null;
        backButtonPos = null;
        bodyFont = null;
        titleFont = null;
    }

    @Override
    public void onTextInput(String text)
    {
    }

    @Override
    public void onTextCancel(String text)
    {
    }

    int touchX, touchY, lineY;
    int scrollSpeedStart = 1;
    /**
     * Y position of row 0; every row is placed relative to it, and the constructor starts it at
     * screenHeight.
     */
    int scrollY = 0;
    /**
     * Pixels scrollY drops per update while no pointer is down.
     */
    int scrollStep = 1;
    /**
     * Set by pointerPressed and cleared by pointerReleased; while true, update leaves scrollY to
     * pointerDragged.
     */
    boolean touching = false;
    int holdTime = 0;

    /**
     * Each row is a one-element array, and render reads only index 0. Empty strings keep their
     * slot in the spacing, so they act as blank lines between entries.
     */
    String[][] creditLines = {{"Skater Kid"}, {""}, {""}, {""}, {""}, {"Studio"},
            {""}, {""}, {""}, {""}, {""}, {""}, {""}, {""}, {""}, {""},
            {""}, {""}, {""}, {""}, {""}, {""}, {""}, {""}, {""}, {""},
            {""}, {""}, {""}, {""}, {""}, {""}, {""}, {""}, {""}, {""},
            {""}, {""}, {""}, {""}, {""}, {""}, {""}, {""}, {""}, {""},
            {""}, {""}, {""}, {""}, {""},
            {"Thanks for playing!"}};
    /**
     * Drawn with bodyFont at the same row spacing and the same scrollY as creditLines, so row i of
     * both arrays shares one y.
     */
    String[][] spacerLines = {
            {""}, {""}, {""}, {""}, {""}, {""}, {""}, {""}, {""}, {""},
            {""}, {""}, {""}, {""}, {""}, {""}, {""}, {""}, {""}, {""},
            {""}, {""}, {""}, {""}, {""}, {""}, {""}, {""}, {""}, {""},
            {""}, {""}, {""}, {""}, {""}, {""}, {""}, {""}, {""}, {""},
            {""}, {""}, {""}, {""}, {""}, {""}, {""}, {""}};

    Image backButton, aboutBackground;

    Vector2 backButtonPos;

    Font bodyFont, titleFont;

    public AboutScreen()
    {
        scrollSpeedStart = 2;
        // Starting at the screen height puts the first row at that edge, so the credits scroll in
        // from there.
        scrollY = GameManager.screenHeight;
        mode = 206;
        backButton = new Image("/Images/GUI/back_button.png");
        aboutBackground = new Image("/Images/GUI/AboutView/about_screen.png");
        backButtonPos = new Vector2(0, GameManager.screenHeight - backButton.getHeight());
        titleFont = GameMain.headingFont;
        bodyFont = GameMain.scoreFont;

    }

    @Override
    public void update()
    {
        if (!touching)
            scrollY -= scrollStep;

        // The wrap point is the height of all rows from both arrays together. With 52 credit rows,
        // 48 spacer rows and a titleFont height of 20, the text resets once scrollY reaches -(100
        // * 20) = -2000.
        if (scrollY <= -(((creditLines.length + spacerLines.length) * 2 / 2 * titleFont.getHeight()))) {
            scrollY = GameManager.screenHeight;
        }
    }

    @Override
    public void render(PolygonSpriteBatch batch, float alpha) {
        Image.draw(batch, aboutBackground, (GameManager.screenWidth / 2) - (aboutBackground.getWidth() / 2),
                (GameManager.screenHeight / 2) - (aboutBackground.getHeight() / 2));

        for (int i = 0; i < creditLines.length; i++) {
            if (creditLines == null)
                return;
            // Rows are 1.5 title heights apart, using integer math. With a height of 20 each row
            // is 30 pixels below the last, so row 3 sits at scrollY + 90.
            lineY = (((titleFont.getHeight() * 3) / 2) * i) + scrollY;
            // The upper-cased text is centred by its own width.
            if (GameManager.screenWidth<200)
                titleFont.drawString(creditLines[i][0].toUpperCase(), batch, (GameManager.screenWidth / 2) - (titleFont.getWidth(creditLines[i][0].toUpperCase()) / 2), lineY);
            else
                titleFont.drawString(creditLines[i][0].toUpperCase(), batch, (GameManager.screenWidth / 2) - (titleFont.getWidth(creditLines[i][0].toUpperCase()) / 2), lineY);
        }

        for (int i = 0; i < spacerLines.length; i++) {

            if (spacerLines == null)
                return;
            // Spacing uses titleFont's height even though these rows are drawn in bodyFont, so
            // they stay aligned with the credit rows.
            int bodyY = (((titleFont.getHeight() * 3) / 2) * i) + scrollY;
            if (GameManager.screenWidth<200)
                bodyFont.drawString(spacerLines[i][0].toUpperCase(), batch, (GameManager.screenWidth / 2) - (bodyFont.getWidth(spacerLines[i][0].toUpperCase()) / 2), bodyY);
            else
                bodyFont.drawString(spacerLines[i][0].toUpperCase(), batch, (GameManager.screenWidth / 2) - (bodyFont.getWidth(spacerLines[i][0].toUpperCase()) / 2), bodyY);
        }

        // Drawn after the text so the button stays on top of any row scrolling past it.
        Image.draw(batch,backButton, 0, GameManager.screenHeight - backButton.getHeight());

    }

    @Override
    public void keyPressed(int keyCode) {
        if (keyCode == 101)
        {
            goBack();
        }
    }

    @Override
    public void handleSwipe(int dir) {
    }


    @Override
    public void keyReleased(int keyCode) {
    }

    @Override
    public void pointerPressed(int pointer, int x, int y) {
        // The hit area reaches 50% beyond the button's size. A 40x40 button accepts x from 1 to 59
        // and y above screenHeight - 60. A press here still falls through and pauses the scroll.
        if ((x > 0 && x < (backButton.getWidth() + (backButton.getWidth() * 50) / 100))
                && (y > GameManager.screenHeight - (backButton.getHeight() + ((backButton.getHeight() * 50) / 100)))
                && y < GameManager.screenHeight) {
            goBack();
        }

        touchX = x;
        touchY = y;

        touching = true;
        holdTime = 0;
    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {
        touching = false;
    }

    @Override
    public void pointerDragged(int pointer, int x, int y) {
        // Moves the text by half the vertical drag, using integer division: a 10-pixel drag adds
        // 5, and a 1-pixel step adds 0. touchY still advances on every call.
        scrollY += (y - touchY) / 2;
        touchX = x;
        touchY = y;
    }

    public void goBack() {
        // Hands result code 201 to GameMain, then plays the click sound.
        GameMain.handleResultCode(201);
        GameMain.playClickSound();
    }

    @Override
    public void onBackKey() {
        // Back leaves the screen.
        goBack();
    }

    @Override
    public void resume() {
        boolean soundEnabled = GameMain.soundEnabled;
        // Menu music is resumed and paused only when soundEnabled is set.
        if (GameMain.menuMusic != null & soundEnabled)
            GameMain.menuMusic.resume();
    }

    @Override
    public void pause()
    {
        if (GameMain.soundEnabled&&(GameMain.menuMusic!=null))
            GameMain.menuMusic.pause();
    }
}
