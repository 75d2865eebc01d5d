/*
 * Runs the main menu. The constructor gives each of the eight button images a resting slot and
 * parks it one screen width to the right. Each frame, update() steers every button toward its
 * slot, slows them all while any is braking, and sets atRest only when all of them sit exactly on
 * their targets. A tap goes to the treasure chest first and then to the first button under the
 * finger. The button's index picks either a result code for GameMain.handleResultCode or a
 * platform call.
 */
package com.melrorex.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.melrorex.core.GameHost;
import com.melrorex.tilemap.GameManager;
import com.melrorex.tilemap.Screen;
import com.melrorex.tilemap.Vector2;
import com.melrorex.tilemap.SlideVector;
import com.melrorex.util.Image;

/**
 * The main menu (screens 201 and 202). Its buttons slide in from the right and lead to every
 * screen and action; the treasure chest sits on the left, the menu music plays while it shows, and
 * back leaves the app.
 */
public class MenuScreen extends Screen {

	/** True once every button has slid into place. */
	public static boolean atRest;

	// Images under Images/GUI/MenuView/: four large buttons in a column, then four small ones in a row.
	private static final String[] buttonNames = { "play", "survival", "store", "highscores", "help", "about", "rate",
			"feedback" };

	private BackgroundLayer background;
	private Image[] buttons;
	/**
	 * These arrays run in parallel, one entry per button index. origins holds the start, targets
	 * the resting slot, and positions the current spot, which is what gets drawn and hit-tested.
	 */
	private SlideVector[] origins, positions, targets;
	/**
	 * Slide step in pixels per frame, shared by all buttons. It starts at scaleWidth(4) and never
	 * grows.
	 */
	private float speed;
	private TreasureChestScreen treasureChest;

	public MenuScreen() {
		mode = 201;
		atRest = false;
		// The store's exit goes by gameMode: from the menu it returns here.
		GameScreen.gameMode = 0;
		background = new BackgroundLayer();
		background.sprite = new Image("/Images/GUI/MenuView/menu_screen.png");
		buttons = new Image[buttonNames.length];
		origins = new SlideVector[buttons.length];
		positions = new SlideVector[buttons.length];
		targets = new SlideVector[buttons.length];
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = new Image("/Images/GUI/MenuView/" + buttonNames[i] + ".png");
			if (i < 4) {
				// The large buttons share one x and stack downward, using button i's own height
				// for the gap. For example, i = 2 lands at scaleHeight(12) + 2 * (height +
				// scaleHeight(4)).
				targets[i] = new SlideVector(GameMain.scaleWidth(62),
						GameMain.scaleHeight(12) + i * (buttons[i].getHeight() + GameMain.scaleHeight(4)));
			} else {
				// The small buttons share the y scaleHeight(85) and line up left to right. Index 5
				// sits one button width plus scaleWidth(2) to the right of index 4.
				targets[i] = new SlideVector(GameMain.scaleWidth(30) + (i - 4) * (buttons[i].getWidth() + GameMain.scaleWidth(2)),
						GameMain.scaleHeight(85));
			}
			// Every button starts one screen width to the right of its place.
			origins[i] = new SlideVector(targets[i].x + GameManager.screenWidth, targets[i].y);
			positions[i] = new SlideVector(origins[i]);
		}
		speed = GameMain.scaleWidth(4);
		treasureChest = new TreasureChestScreen(new Vector2(GameMain.scaleWidth(15), GameMain.scaleHeight(45)));
		// The music starts when the menu is built; startGame() and pause() are the places that
		// stop or hold it.
		GameMain.playMenuMusic();
	}

	/**
	 * Starts a survival run (screen 208); the menu music stops.
	 */
	public static void startGame() {
		GameMain.stopMenuMusic();
		// The music is stopped before the result code switches screens, so it does not carry into
		// the run.
		GameMain.handleResultCode(208);
	}

	@Override
	public void update() {
		boolean slowing = false;
		boolean arrived = true;
		for (int i = 0; i < buttons.length; i++) {
			// Any button whose steerToward call returns true counts as slowing for the whole
			// frame. arrived stays true only if every button is exactly on its target.
			slowing |= SlideVector.steerToward(positions[i], origins[i], targets[i], speed);
			arrived &= positions[i].x == targets[i].x && positions[i].y == targets[i].y;
		}
		// The buttons slow down over the last stretch.
		if (slowing) {
			// Speed shrinks by 10% on each slowing frame but never goes below scaleWidth(1). If
			// scaleWidth(4) is 4, the speed runs 4, 3.6, 3.24 and so on, down to the floor.
			speed = Math.max(speed * 0.9f, GameMain.scaleWidth(1));
		}
		// atRest is recomputed every frame, so it drops back to false if any button leaves its
		// target.
		atRest = arrived;
		treasureChest.update();
	}

	@Override
	public void render(PolygonSpriteBatch batch, float delta) {
		// Draw order sets layering: background first, then buttons, then the star counter, and the
		// chest last, on top.
		background.render(batch, delta);
		for (int i = 0; i < buttons.length; i++) {
			Image.draw(batch, buttons[i], positions[i].x, positions[i].y);
		}
		StarCounter.drawStarCounter(batch, TreasureChestScreen.font, null, 0.8f, 0);
		treasureChest.render(batch);
	}

	@Override
	public void pointerReleased(int pointer, int x, int y) {
		// The chest takes a tap first; while its reward is shown it covers the buttons.
		if (treasureChest.onTouch(x, y) || treasureChest.revealed) {
			return;
		}
		// Buttons are tested in array order, and only the first hit acts.
		for (int i = 0; i < buttons.length; i++) {
			if (Image.isTouched(x, y, buttons[i], positions[i].x, positions[i].y)) {
				onButton(i);
				return;
			}
		}
	}

	/**
	 * Indexes follow buttonNames: 0 play goes to 204, 1 survival to startGame (208), 2 store to
	 * 210, 3 highscores to 207, 4 help to 203, 5 about to 206, 6 rate to the platform, and 7 or
	 * any other index to feedback. The click sound plays before every action.
	 */
	private void onButton(int index) {
		GameMain.playClickSound();
		switch (index) {
		case 0:
			GameMain.handleResultCode(204);
			break;
		case 1:
			startGame();
			break;
		case 2:
			GameMain.handleResultCode(210);
			break;
		case 3:
			GameMain.handleResultCode(207);
			break;
		case 4:
			GameMain.handleResultCode(203);
			break;
		case 5:
			GameMain.handleResultCode(206);
			break;
		case 6:
			GameHost.instance.platform.rateApp();
			break;
		default:
			GameHost.instance.platform.sendFeedback();
			break;
		}
	}

	@Override
	public void pointerPressed(int pointer, int x, int y) {
	}

	@Override
	public void pointerDragged(int pointer, int x, int y) {
	}

	@Override
	public void keyPressed(int keyCode) {
	}

	@Override
	public void keyReleased(int keyCode) {
	}

	@Override
	public void handleSwipe(int swipeDir) {
	}

	@Override
	public void pause() {
		// The music is touched only when sound is on and the music exists; otherwise pause and
		// resume do nothing.
		if (GameMain.soundEnabled && GameMain.menuMusic != null) {
			GameMain.menuMusic.pause();
		}
	}

	@Override
	public void resume() {
		if (GameMain.soundEnabled && GameMain.menuMusic != null) {
			GameMain.menuMusic.resume();
		}
	}

	@Override
	public void onBackKey() {
		// Back quits the application directly, with no confirmation.
		Gdx.app.exit();
	}

	@Override
	public void reset() {
		// After this, update, render and pointerReleased would dereference these nulls, so reset
		// only fits a screen that is being left.
		background = null;
		buttons = null;
		treasureChest = null;
	}

	@Override
	public void onTextInput(String text) {
	}

	@Override
	public void onTextCancel(String text) {
	}
}
