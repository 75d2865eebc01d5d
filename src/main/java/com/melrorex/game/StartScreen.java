/*
 * Draws nothing and handles no input. Its first update starts a fresh game at level 0 in game mode
 * 602 and passes result code 200 to GameMain.
 */
package com.melrorex.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.melrorex.tilemap.Screen;

public class StartScreen extends Screen
{

	@Override
	public void resume()
	{
	}

	@Override
	public void pause()
	{
	}

	@Override
	public void onBackKey()
	{
	}

	@Override
	public void update()
	{
		// startNewGame runs on every update call, so the hand-off happens as soon as the screen is
		// first updated.
		startNewGame();
	}

	@Override
	public void render(PolygonSpriteBatch batch, float delta)
	{
	}

	@Override
	public void keyPressed(int i)
	{
	}

	@Override
	public void keyReleased(int i)
	{
	}

	@Override
	public void pointerReleased(int pointer, int x, int y)
	{

	}

	@Override
	public void pointerPressed(int pointer, int x, int y)
	{
	}

	@Override
	public void pointerDragged(int pointer, int x, int y)
	{
	}

	@Override
	public void handleSwipe(int action)
	{
	}

	@Override
	public void reset()
	{
	}

	@Override
	public void onTextInput(String s1)
	{
	}

	@Override
	public void onTextCancel(String s1)
	{
	}

	/**
	 * This method will start a fresh level
	 */
	private void startNewGame()
	{
		GameMain.playClickSound();
		// gameMode and the level are set before handleResultCode, so they are already in place
		// when result code 200 is handled.
		GameScreen.gameMode = 602;
		LevelInfo.setLevel(0);
		GameMain.handleResultCode(200);
	}
}
