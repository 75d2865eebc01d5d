/*
 * Draws a looping strip of background pictures that wrap around end to end. Each draw first
 * advances the scroll while the host is in phase 400, carrying whole pictures into tileIndex. It
 * then tiles from tileIndex rightward until the screen width is covered.
 */
package com.melrorex.tilemap;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.melrorex.engine.Tile;
import com.melrorex.game.GameScreen;
import com.melrorex.game.Skater;
import com.melrorex.util.Image;

/**
 * The level's background, a row of pictures drawn behind the map. While the game is played it
 * scrolls at half the camera's pace: tileIndex is the picture at the left edge and scroll how far
 * it has moved out of the screen.
 */
public class LevelView {

	public int tileIndex;
	public float scroll;
	private Tile[] pictures;
	private GameScreen host;

	public LevelView(GameScreen host) {
		this.host = host;
		pictures = Tile.loadFrames("/Images/GUI/GamePlayView/background");
	}

	public void draw(PolygonSpriteBatch b) {
		if (host.gamePhase == 400) {
			scroll += Skater.scrollX / 2;
			// Example: with pictures 512 wide, a scroll of 510 plus 4 gives 514, so scroll becomes
			// 2 and tileIndex moves to the next picture, wrapping to 0 after the last.
			while (scroll >= pictures[tileIndex].image.getWidth()) {
				scroll -= pictures[tileIndex].image.getWidth();
				tileIndex = (tileIndex + 1) % pictures.length;
			}
			while (scroll < 0) {
				// Moving back steps to the previous picture first, so that picture's width is the
				// one added.
				tileIndex = (tileIndex + pictures.length - 1) % pictures.length;
				scroll += pictures[tileIndex].image.getWidth();
			}
		}
		// Starting at -scroll leaves the first picture partly off the left edge.
		float x = -scroll;
		for (int i = tileIndex; x < GameManager.screenWidth; i = (i + 1) % pictures.length) {
			Image.draw(b, pictures[i].image, x, 0);
			x += pictures[i].image.getWidth();
		}
	}

	public void dispose() {
		pictures = null;
		host = null;
	}
}
