/*
 * Contract that GameManager forwards frame, input and lifecycle calls to. Subclasses must
 * implement the frame, input and reset methods, while user selection and ad callbacks default to
 * no-ops. getKind returns -1 unless overridden.
 */
package com.melrorex.tilemap;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public abstract class Screen {

    public int mode;
    public abstract void update();
    public abstract void render(PolygonSpriteBatch b, float delta);
    public abstract void keyPressed(int keyCode);
    public abstract void keyReleased(int keyCode);
    public abstract void pointerPressed(int pointer, int x, int y);
    public abstract void pointerReleased(int pointer, int x, int y);
    public abstract void pointerDragged(int pointer, int x, int y);
    public abstract void pause();
    public abstract void resume();
    public abstract void handleSwipe(int swipeDir);
    public abstract void onBackKey();
    public void onUserSelection(int dialogId, int index) {
    }
    public abstract void onTextInput(String text);
    public abstract void onTextCancel(String text);
    public abstract void reset();

    // Results of ad downloads.
    public void onAdLoaded(String id) {
    }
    public void onAdFinished(String id) {
    }

    public int getKind() {
        return -1;
    }
}
