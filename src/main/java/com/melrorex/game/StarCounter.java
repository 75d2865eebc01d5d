/*
 * Holds the player's star balance as static state and persists it to Prefs under "StarsCollected".
 * loadStars reads it with 100 as the default when nothing is stored, spendStars and earnStars save
 * after each change, and addStars changes only memory until the next save.
 */
package com.melrorex.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.melrorex.util.Image;
import com.melrorex.util.Prefs;
import com.melrorex.tilemap.Font;
import com.melrorex.tilemap.GameManager;
import com.melrorex.tilemap.Vector2;

public class StarCounter {

	private static int stars;
	private static Font font;

	public static void reset() {
		stars = 0;
		font = null;
	}

	public static void loadFont() {
		try {
			font = new Font("/Images/GUI/treasureFont/fonts");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int getStars() {
		return stars;
	}

	public static void addStars(int typeScore) {
		stars += typeScore;
	}

	/**
	 * Subtracts without checking the balance, so pair it with hasStars.
	 */
	public static void spendStars(int cost) {
		stars -= cost;
		saveStars();
	}

	public static void loadStars() {
		String starsString = Prefs.get("StarsCollected", "100");
		stars = Integer.parseInt(starsString);
	}

	public static void saveStars() {
		Prefs.put("StarsCollected", "" + stars);
	}

	public static boolean hasStars(int amount) {
		return getStars() >= amount ? true : false;
	}

	public static void earnStars(int amount) {
		stars += amount;
		saveStars();
	}

	public static void drawStarCounterAt(final PolygonSpriteBatch sb, final Font font, final Image star, float x, float y, Vector2 vector2) {
		final String text = " " + getStars();
		Image.draw(sb, star, vector2.x, vector2.y, 0f, 0f, 0f, 1.5f, 1.5f);
		// The text starts right of the star by half the star's width plus 20.
		font.draw(text, sb, vector2.x + (star.getWidth() / 2) + 20, vector2.y + (star.getHeight() / 2), x, 255, 255, 255, 255);
	}

	public static void drawStarCounter(final PolygonSpriteBatch sb, final Font font, final Image star, final float x,
			final float y) {
		String text = " " + getStars();
		if (star != null) {
			// Positions scale with the screen: at 1280×720 the star sits at (806.4, 28.8) and the
			// text starts at x 870.4.
			Image.draw(sb, star, GameManager.screenWidth * .63f, GameManager.screenHeight * .04f, 0, 0, 0, 1.5f, 1.5f);
		}
		font.draw(text, sb, GameManager.screenWidth * .68f, (GameManager.screenHeight * .071f - font.getHeight() / 2), x, 255, 255, 255,
				255);
	}

}
