/*
 * Shows a static help image with a back button in the bottom-left corner, and leaves the screen
 * when that button is touched or the back key is pressed. Both routes share goToMenu, which plays
 * the click sound and then passes result code 201 to GameMain. Menu music pauses and resumes with
 * the screen when sound is enabled, and reset drops the image references.
 */
package com.melrorex.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.melrorex.util.Image;
import com.melrorex.tilemap.GameManager;
import com.melrorex.tilemap.Screen;
import com.melrorex.tilemap.Vector2;

public class HelpScreen extends Screen {
	private Image helpImage;
	private Image backButton;
	private Vector2 backButtonPos;
	int touchMargin;

	public HelpScreen() {
		this.mode = 203;

		helpImage = new Image("/Images/GUI/HelpView/helpscreen.png");
		backButton = new Image("/Images/GUI/back_button.png");
		// The button sits in the bottom-left corner: its top edge is one button height above the
		// bottom of the screen.
		backButtonPos = new Vector2(0, GameManager.screenHeight - backButton.getHeight());

		touchMargin = GameMain.scaleWidth(10);
	}

	@Override
	public void update() {

	}

	@Override
	public void render(PolygonSpriteBatch batch, float t) {
		Image.draw(batch, helpImage, 0, 0);
		Image.draw(batch, backButton, backButtonPos.x, backButtonPos.y);
	}

	@Override
	public void keyPressed(int keycode) {

	}

	@Override
	public void keyReleased(int keycode) {

	}

	@Override
	public void pointerPressed(int pointer, int x, int y) {
		// The hit box is the button rectangle widened by touchMargin upward and to the right only.
		// The left and bottom edges stay exact, which is where the button meets the screen corner.
		if (x > backButtonPos.x && y > backButtonPos.y - touchMargin && x < backButtonPos.x + backButton.getWidth() + touchMargin
			&& y < backButtonPos.y + backButton.getHeight()) {
			goToMenu();
		}
	}

	private static void goToMenu() {
		GameMain.playClickSound();
		GameMain.handleResultCode(201);
	}

	@Override
	public void pointerReleased(int pointer, int x, int y) {

	}

	@Override
	public void pointerDragged(int pointer, int x, int y) {

	}

	@Override
	public void onBackKey() {
		// Back returns to the menu, just as the back button does.
		goToMenu();
	}

	@Override
	public void handleSwipe(int direction) {

	}

	@Override
	public void resume() {
		if (GameMain.soundEnabled) {
			GameMain.menuMusic.resume();
		}
	}

	@Override
	public void pause() {
		if (GameMain.soundEnabled) {
			GameMain.menuMusic.pause();
		}
	}

	@Override
	public void reset() {
		// After this, render and pointerPressed would dereference null, so neither may run until a
		// new instance is built.
		helpImage = null;
		backButton = null;
		backButtonPos = null;
	}

	@Override
	public void onTextInput(String text) {

	}

	@Override
	public void onTextCancel(String text) {

	}
}
