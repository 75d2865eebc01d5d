/*
 * Shows a centred logo and, once more than 4000 units of Dialogs.currentTime have passed since
 * construction, calls GameMain.handleResultCode(201) on every update. Touch, key, swipe and back
 * input are all ignored, so the screen cannot be skipped.
 */
package com.melrorex.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.melrorex.util.Dialogs;
import com.melrorex.util.Image;
import com.melrorex.tilemap.GameManager;
import com.melrorex.tilemap.Screen;

public class SplashScreen extends Screen
{
	Image logo;
	long startTime;

	public SplashScreen()
	{
		logo = new Image("/Images/GUI/SplashView/company_logo.png");
		// The timer starts when the screen is constructed, not when it is first drawn.
		startTime = Dialogs.currentTime();
	}

	@Override
	public void update()
	{
		if (Dialogs.currentTime() - startTime > 4000)
			GameMain.handleResultCode(201);
	}

	@Override
	public void render(PolygonSpriteBatch batch, float delta)
	{
		// Half the logo size is subtracted from the screen centre, which centres the logo on both
		// axes.
		Image.draw(batch, logo, GameManager.screenWidth / 2 - logo.getWidth() / 2, GameManager.screenHeight / 2
				- logo.getHeight() / 2);
	}

	@Override
	public void keyPressed(int i)
	{ }

	@Override
	public void keyReleased(int i)
	{ }

	@Override
	public void pointerReleased(int pointer, int x, int y)
	{ }

	@Override
	public void pointerPressed(int pointer, int x, int y)
	{ }

	@Override
	public void pointerDragged(int pointer, int x, int y)
	{ }

	@Override
	public void pause()
	{ }

	@Override
	public void handleSwipe(int action)
	{ }

	@Override
	public void resume()
	{ }

	@Override
	public void onBackKey()
	{
	}

	@Override
	public void reset()
	{
		// Only the logo is released; startTime is kept.
		logo = null;
	}

	@Override
	public void onTextInput(String s1)
	{
	}

	@Override
	public void onTextCancel(String s1)
	{
	}


}
