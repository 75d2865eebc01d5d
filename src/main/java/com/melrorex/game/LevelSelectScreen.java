/*
 * Presents 110 levels as blocks in pages of five columns by three rows, placed side by side one
 * screen width apart, and slides them a page at a time. Touches are acted on at release. The back
 * and next buttons or a swipe start a scroll, and an unlocked block starts its level. Only the
 * locked block right after the last unlocked level opens a purchase dialog. When the dialog is
 * answered Yes, buyLevel checks and spends the stars, writes the unlock into LevelInfo.levelStars
 * and Prefs, and updates the block.
 */
package com.melrorex.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.melrorex.util.Dialogs;
import com.melrorex.util.Image;
import com.melrorex.util.Log;
import com.melrorex.util.Prefs;
import com.melrorex.tilemap.GameManager;
import com.melrorex.tilemap.Screen;
import com.melrorex.tilemap.Vector2;

public class LevelSelectScreen extends Screen {
	private int currentPage = 1;
	private Image nextButton;
	private Image backButton;

	private Vector2 backButtonPos;
	private Vector2 nextButtonPos;
	private int levelPageCount;

	private Image background;
	private Vector2 backgroundPos;

	private boolean scrollingForward;
	private boolean scrollingBack;
	private boolean touched;

	/**
	 * Pixels every block moves on each update call while a page scroll runs.
	 */
	private float scrollSpeed = GameMain.scaleWidth(4);
	private float scrollStep;
	/**
	 * Block x positions captured when a scroll starts; update measures each block's travel against
	 * them.
	 */
	private float[] targetX;
	LevelBlock[] levels;
	/**
	 * Entry i is the star cost drawn on block i, which holds level i+1, so a level's price is the
	 * entry one below its id.
	 */
	private int[] starRequirements = new int[110];
	// columns & rows per page
	int rows = 3, columns = 5;
	/**
	 * Set by a swipe so the next release is swallowed instead of also being taken as a tap.
	 */
	private boolean ignoreNextTouch;

	private final int levelCount = 110;
	private int dialogId = 10;
	private int selectedLevel;
	private int selectedCost;

	public LevelSelectScreen() {
		super();
		this.mode = 204;
		// Not yet in a level: a store opened from here exits to the menu (StoreScreen goes by
		// gameMode), so leaving page 1 for the store cannot lead back here.
		GameScreen.gameMode = 0;

		loadImages();
		initStarRequirements();
		layoutButtons();

		// Initialize dialogs
		Dialogs.init();
	}

	private void initStarRequirements() {
		starRequirements[0] = 0;
		int starVal = 100;

		// The price rises after indices 3, 6, 9 and so on. Indices 1–3 hold 100, 4–6 hold 150 and
		// 7–9 hold 200, while index 109 holds 100 + 36*50 = 1900; index 0 stays free.
		for (int i = 1; i < starRequirements.length; i++) {
			starRequirements[i] = starVal;

			// next entry cost increased every 3rd level
			if (i % 3 == 0) {
				starVal += 50;
			}
		}
	}

	@Override
	public void update() {

		scrollStep = 1f * scrollSpeed;
		// Every block moves left each frame. Once a block is a full screen width left of its saved
		// start, it is snapped exactly there so overshoot from the last step never builds up. All
		// blocks move together, so they reach that limit on the same frame.
		if (scrollingForward) {
			for (int i = 0; i < levelCount; i++) {
				levels[i].moveBy(-scrollStep);
				if (targetX[i] - levels[i].position.x >= GameManager.screenWidth) {
					levels[i].position.x = targetX[i] - GameManager.screenWidth;
					levels[i].reposition();
					scrollingForward = false;
				}
			}
		}

		// Mirrors the forward case, moving right until each block is one screen width right of its
		// saved start.
		if (scrollingBack) {
			for (int i = 0; i < levelCount; i++) {
				levels[i].moveBy(scrollStep);
				if (levels[i].position.x - targetX[i] >= GameManager.screenWidth) {
					levels[i].position.x = GameManager.screenWidth + targetX[i];
					levels[i].reposition();
					scrollingBack = false;
				}
			}
		}
	}

	@Override
	public void render(PolygonSpriteBatch g, float t) {
		Image.draw(g, background, (int) backgroundPos.x, (int) backgroundPos.y);

		for (int i = 0; i < levelCount; i++) {
			levels[i].render(g, starRequirements[i]);
		}

		Image.draw(g, backButton, (int) backButtonPos.x, (int) backButtonPos.y);
		// The next button is hidden on the last page, and scrollNext refuses to go past it as
		// well.
		if (currentPage < levelPageCount) {
			Image.draw(g, nextButton, (int) nextButtonPos.x, (int) nextButtonPos.y);
		}

		// The page indicator, for example "3 / 8", is centred horizontally at a scaled height of
		// 95 less the font height.
		GameMain.gameplayFont.drawString(currentPage + " / " + levelPageCount, g, GameManager.screenWidth / 2
			- GameMain.gameplayFont.getWidth(currentPage + " / " + levelPageCount) / 2, GameMain.scaleHeight(95) - GameMain.gameplayFont.getHeight());
	}

	@Override
	public void keyPressed(int keycode) {

	}

	@Override
	public void keyReleased(int keycode) {

	}

	@Override
	public void pointerPressed(int pointer, int x, int y) {
		touched = true;
	}

	private void startLevel(int levelId) {
		GameMain.playClickSound();
		LevelInfo.setLevel(levelId);
		GameScreen.gameMode = 601;
		GameMain.paused = true;
		GameMain.handleResultCode(200);
	}

	private void scrollNext() {
		// Ignored while either scroll runs, since saveTargetPositions would otherwise record
		// mid-scroll positions and the page count would drift from what is shown.
		if (scrollingForward || scrollingBack || currentPage >= levelPageCount) {
			return;
		}

		GameMain.playClickSound();
		saveTargetPositions();
		currentPage++;
		scrollingForward = true;
	}

	private void scrollPrev() {
		// The click sound plays even when a running scroll turns the call into a no-op.
		GameMain.playClickSound();
		if (scrollingBack || scrollingForward) {
			return;
		}

		// Page 1 has no earlier page, so result code 211 is passed to GameMain instead of
		// scrolling.
		if (currentPage == 1) {
			GameMain.handleResultCode(211);
		} else {
			saveTargetPositions();
			scrollingBack = true;
			currentPage--;
		}
	}

	/**
	 * Stores current X positions for each level
	 */
	private void saveTargetPositions() {
		for (int i = 0; i < levels.length; i++) {
			targetX[i] = levels[i].position.x;
		}
	}

	@Override
	public void pointerReleased(int pointer, int x, int y) {
		// Only the level after the last unlocked one can be bought. The id is clamped to the
		// number of levels.
		selectedLevel = GameMain.lastUnlockLevel + 1;
		if(selectedLevel >= levelCount){
			selectedLevel = levelCount;
		}
		// Presses are acted on only after pointerPressed has set touched.
		if (touched) {
			if (ignoreNextTouch) {
				ignoreNextTouch = false;
				return;
			}
			// The buttons are tested before the level blocks, so a touch on a button never also
			// selects a block under it.
			if (x > backButtonPos.x && y > backButtonPos.y && x < backButtonPos.x + backButton.getWidth() && y < backButtonPos.y + backButton.getHeight()) {
				scrollPrev();
				return;
			}

			if (x > nextButtonPos.x && y > nextButtonPos.y && x < nextButtonPos.x + nextButton.getWidth() && y < nextButtonPos.y + nextButton.getHeight()) {
				scrollNext();
				return;
			}

			for (int i = 0; i < levels.length; i++) {
				if (x > levels[i].position.x && y > levels[i].position.y && x < levels[i].position.x + LevelBlock.levelTexture.getWidth()
					&& y < levels[i].position.y + LevelBlock.levelTexture.getHeight()) {
					if (!levels[i].locked) { // level is unlocked
						startLevel(levels[i].levelId);
						return;
					} else {
						// Other locked blocks ignore the tap. The cost uses the same entry drawn
						// on this block; for example, level 5 reads index 4, which is 150.
						if(selectedLevel == levels[i].levelId){
						selectedCost = starRequirements[selectedLevel - 1];
						Dialogs.showDialog(dialogId, "Are you sure?", "Do you want to unlock level for " + selectedCost + " stars?", new String[] { "Yes", "No" });
						}
					}

				}

			}
		}

	}

	private void buyLevel() {
		int id = selectedLevel;
		// Uses the id and cost saved when the dialog opened, because the Yes answer arrives later
		// through onUserSelection. If the stars fall short, dialog 2 offers to buy more.
		if (StarCounter.hasStars(selectedCost)) {
			persistUnlock(id);
			// levels is indexed from 0 while ids start at 1.
			levels[id - 1].setState((byte) 4);
			StarCounter.spendStars(selectedCost);

		} else {
			Dialogs.showDialog(2, "Sorry", "You don't have enough Stars to buy this item. Would you like to buy Stars?", new String[] { "Yes", "No" });
		}
	}

	private void persistUnlock(int level) {
		Log.log("making Changes In Persistant Data");
		// We don't want to override unlocked levels
		if (LevelInfo.levelStars.charAt(level) == '0') {
			LevelInfo.levelStars.setCharAt(level, '4');
		}

		// Progress is saved per group of ten levels under "s" plus level/10, so level 23 is
		// written under "s2".
		Prefs.put("s" + (level / 10), GameScreen.levelStarsSlice(level));
		GameMain.saveLastUnlockLevel(level);
	}

	@Override
	public void pointerDragged(int pointer, int x, int y) {

	}

	@Override
	public void onBackKey() {
		// Back goes to the previous page, or leaves the screen from page 1.
		scrollPrev();
	}

	@Override
	public void handleSwipe(int direction) {
		ignoreNextTouch = true;
		if (direction == 118) {
			// LEFT
			scrollNext();
		} else if (direction == 119) {
			// RIGHT
			scrollPrev();
		}
	}

	@Override
	public void resume() {
		if (GameMain.soundEnabled && GameMain.menuMusic != null) {
			GameMain.menuMusic.resume();
		}
	}

	@Override
	public void pause() {
		if (GameMain.soundEnabled && GameMain.menuMusic != null) {
			GameMain.menuMusic.pause();
		}
	}

	@Override
	public void reset() {
		// Each block is disposed before the shared textures are unloaded.
		for (int i = 0; i < levels.length; i++) {
			levels[i].dispose();
		}

		levels = null;

		LevelBlock.unloadTextures();
		Dialogs.dispose();

		nextButton = null;
		backButton = null;
		background = null;
		backgroundPos = null;
		backButtonPos = null;
		nextButtonPos = null;

		// Menu music stops only when paused is set, which startLevel does before it hands over its
		// result code.
		if (GameMain.paused) {
			GameMain.stopMenuMusic();
		}
	}

	@Override
	public void onTextInput(String text) {

	}

	@Override
	public void onTextCancel(String text) {

	}

	private void loadImages() {
		nextButton = new Image("/Images/GUI/next_button.png");
		backButton = new Image("/Images/GUI/back_button.png");

		background = new Image("/Images/GUI/LevelSelectView/levelselect_screen.png");

		LevelBlock.loadTextures();
	}

	/**
	 * Calculates the layout for the buttons and sets their positions to the
	 * calculated points
	 * */
	private void layoutButtons() {
		backgroundPos = new Vector2(0, 0);

		backButtonPos = new Vector2(0, GameManager.screenHeight - backButton.getHeight());
		nextButtonPos = new Vector2(GameManager.screenWidth - nextButton.getWidth(), GameManager.screenHeight - nextButton.getHeight());

		createLevels();
	}

	private void createLevels() {
		// xGrid is the 15 blocks one page holds, so 110 levels give ceilDiv(110, 15) = 8 pages.
		int xGrid = columns * rows;
		levelPageCount = ceilDiv(levelCount, xGrid);

		levels = new LevelBlock[levelCount];
		targetX = new float[levels.length];
		Vector2 levelOffset = new Vector2(GameMain.scaleWidth(10.5f), GameMain.scaleHeight(19.2f));
		// Make a copy that will be offseted on each page
		Vector2 rowOffset = new Vector2(levelOffset);

		// the margin between one level and next
		Vector2 levelPadding = new Vector2(GameMain.scaleWidth(8), GameMain.scaleWidth(2));

		new Vector2();

		byte levelId = 1;
		byte i = 0;

		for (byte p = 0; p < levelPageCount; p++) {
			// Each page starts one screen width further right, so page p comes into view after p
			// forward scrolls.
			rowOffset.x = (levelOffset.x + GameManager.screenWidth * p);

			// r counts the 3 rows, c the 5 blocks across each.
			for (int r = 0; r < rows; r++) {
				for (int c = 0; c < columns; c++) {
					// State of this level from the saved level data
					byte state = Byte.parseByte("" + LevelInfo.levelStars.charAt(levelId));

					// Position of this particular level
					Vector2 position = new Vector2(rowOffset.x + c * (LevelBlock.lockedTexture.getWidth() + levelPadding.x),
						rowOffset.y + r * (LevelBlock.lockedTexture.getHeight() + levelPadding.y));

					// Create the level with given position and state
					levels[i] = new LevelBlock(position, levelId, state);
					i++;
					i = (byte)i;

					levelId++;
					levelId = (byte)levelId;

					// Ids run from 1 to 110, so the loop ends after level 110, five blocks into
					// the eighth page, instead of filling all 15 slots. At these counts the byte
					// ids and indexes stay within range.
					if (levelId > levelCount) {
						return;
					}
				}
			}
		}
	}

	/**
	 * Divides the two numbers, rounding the result up.
	 */
	private int ceilDiv(int a, int b) {
		// Expects a positive b. An exact multiple such as 105 / 15 gives 7 with no extra page,
		// while 110 / 15 gives 7 remainder 5, so 8.
		return a % b == 0 ? a / b : (a / b) + 1;
	}

	@Override
	public void onUserSelection(int dialogId, int which) {

		// buy more stars
		if (dialogId == 2 && which == 0) {
			GameMain.handleResultCode(210);
		}

		// Index 0 is Yes, following the order of the labels passed to showDialog. Yes on dialog 2
		// passes result code 210 to GameMain, and Yes on this screen's purchase dialog runs
		// buyLevel.
		if (dialogId == this.dialogId && which ==0) {
			buyLevel();
		}
	}

}
