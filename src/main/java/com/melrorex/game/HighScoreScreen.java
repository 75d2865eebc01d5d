package com.melrorex.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.melrorex.util.Dialogs;
import com.melrorex.util.Image;
import com.melrorex.util.Log;
import com.melrorex.util.Prefs;
import com.melrorex.tilemap.GameManager;
import com.melrorex.tilemap.Screen;
import com.melrorex.tilemap.Vector2;

/**
 * Shows the global score table. The score request runs on its own thread through run(), and render
 * reads the state flags that thread sets.
 */
public class HighScoreScreen extends Screen implements Runnable
{
	private Image aboutBackground;

	private Image backButton;
	private Image yesButton;
	private Image noButton;
	private volatile boolean connectionFailed;
	private volatile boolean loading;
	private volatile boolean showingScores;
	private String[] names;
	private String[] scores;
	private String userRank;

	private Vector2 backPos;

	private Vector2 yesPos;

	private Vector2 centerPos;

	/**
	 * This method will initialize the HighScoreScreen
	 */
	public HighScoreScreen()
	{
		// Screen mode identifier, set before any other setup.
		mode = 207;
		// Order matters: the arrays must exist before fetchScores starts the worker thread, and
		// the images must be loaded before initPositions reads their sizes.
		initState();
		loadTextures();
		initPositions();
		// Blocks the constructor until GameMain.useUuid is set, so the request below always
		// carries a device UUID.
		waitForLoad();
		fetchScores();
	}

	/**
	 * This method will initialize the positions of buttons
	 */
	private void initPositions()
	{
		backPos = new Vector2(0, GameManager.screenHeight
				- backButton.getHeight());
		yesPos = new Vector2(GameManager.screenWidth - yesButton.getWidth(),
				GameManager.screenHeight - yesButton.getHeight());
		centerPos = new Vector2(GameManager.screenWidth / 2
				- GameManager.screenWidth / 2, GameManager.screenHeight / 2
				- GameManager.screenHeight / 2);
	}

	/**
	 * Music restarts only when click sounds are enabled.
	 */
	@Override
	public void resume()
	{
		if (GameMain.soundEnabled && GameMain.menuMusic != null)
			GameMain.menuMusic.play();

	}

	/**
	 * Back leaves this screen.
	 */
	@Override
	public void onBackKey()
	{
		goBack();
	}

	@Override
	public void pause()
	{
		if (GameMain.soundEnabled && GameMain.menuMusic != null)
			GameMain.menuMusic.pause();
	}

	@Override
	public void update()
	{
	}

	@Override
	public void render(PolygonSpriteBatch batch, float delta)
	{
		Image.draw(batch, aboutBackground, 0, 0);

		//Draw highscore title
		GameMain.scoreFont.drawString("Global Hi-scores", batch, GameManager.screenWidth / 2
				- GameMain.scoreFont.getWidth("Global Hi-scores") / 2, GameManager.screenHeight / 30);

		// Only one of the three panels is drawn, chosen in this order: loading, then failure, then
		// scores.
		if (loading)//If loading
		{
			//Draw loading
			GameMain.scoreFont.drawString("Loading", batch, GameManager.screenWidth / 2
					- GameMain.scoreFont.getWidth("Loading") / 2,
					GameManager.screenHeight / 2 - GameMain.scoreFont.getHeight() / 2);

			//Render back
			Image.draw(batch, backButton, 0, GameManager.screenHeight - backButton.getHeight());
		}
		else if (connectionFailed)//If connection failed
		{
			//Render yes and no buttons
			GameMain.scoreFont.drawString("Connection to server failed. Retry?", batch, GameManager.screenWidth / 2
					- GameMain.scoreFont.getWidth("Connection to server failed. Retry?") / 2,
					GameManager.screenHeight / 2);
			Image.draw(batch, noButton, 0, GameManager.screenHeight - noButton.getHeight());
			Image.draw(batch, yesButton, yesPos.x, yesPos.y);
		}
		else if (showingScores) //Hi-scores
		{
			//Render back button
			Image.draw(batch, backButton, 0, GameManager.screenHeight - backButton.getHeight());

			//Loop to show names and scores
			for (int i = 0; i < 15; i++)
			{
				// Only the first 15 of the 30 parsed entries are shown. Rows are 25 px apart from
				// y = 45, so the last row sits at 14 * 25 + 45 = 395.
				GameMain.scoreFont.drawString(i + 1 + ".", batch, GameManager.screenWidth / 8, i * 25 + 45);
				GameMain.scoreFont.drawString(names[i], batch, GameManager.screenWidth / 6, i * 25 + 45);
				GameMain.scoreFont.drawString(scores[i], batch, GameManager.screenWidth * 2 / 3, i * 25 + 45);
			}
			GameMain.scoreFont.drawString("Your rank: " + userRank, batch, GameManager.screenWidth / 2
					- GameMain.scoreFont.getWidth("Your rank: " + userRank)
					/ 2, GameManager.screenHeight - GameMain.scoreFont.getHeight() * 2);
		}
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
	public void pointerReleased(int pointer, int px, int py)
	{
		//If inside area of back
		if (px > 0 && px < backButton.getWidth() && py > GameManager.screenHeight - backButton.getHeight()
				&& py < GameManager.screenHeight)
		{
			// The back area is checked first, so a tap there always leaves the screen, even while
			// the retry prompt is shown.
			goBack();
		}
		//Else if connection failed and yes button pressed
		else if (connectionFailed && px > GameManager.screenWidth - yesButton.getWidth()
				&& px < GameManager.screenWidth && py > GameManager.screenHeight - yesButton.getHeight()
				&& py < GameManager.screenHeight)
		{
			retry();
		}
	}

	@Override
	public void pointerPressed(int pointer, int x, int y)
	{
	}

	/**
	 * This method will retry the operation that was failed
	 */
	private void retry()
	{
		GameMain.playClickSound();
		loading = true;
		connectionFailed = false;
		//Fetch scores
		fetchScores();
	}

	/**
	 * This method will go one screen back
	 */
	private void goBack()
	{
		GameMain.playClickSound();
		// Same result code the splash screen sends when it finishes.
		GameMain.handleResultCode(201);
	}

	@Override
	public void pointerDragged(int pointer, int x, int y)
	{
	}

	@Override
	public void handleSwipe(int action)
	{
	}

	/**
	 * Drops the images and score data. The screen needs a new constructor call before it can be
	 * drawn again.
	 */
	@Override
	public void reset()
	{
		//Release all textures
		releaseTextures();
		names = null;
		scores = null;
		userRank = null;
		backPos = null;
		yesPos = null;
		centerPos = null;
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
	 * This method will load the textures into memory
	 */
	private void loadTextures()
	{
		backButton = new Image("/Images/GUI/back_button.png");
		yesButton = new Image("/Images/GUI/yes_button.png");
		noButton = new Image("/Images/GUI/no_button.png");
		aboutBackground = new Image("/Images/GUI/AboutView/about_screen.png");
	}

	/**
	 * This method will release all textures and free their memory
	 */
	private void releaseTextures()
	{
		backButton = null;
		yesButton = null;
		noButton = null;
		aboutBackground = null;
	}

	/**
	 * This method will initialize the state
	 */
	private void initState()
	{
		connectionFailed = false;
		loading = true;
		showingScores = false;
		names = new String[50];
		scores = new String[50];
		userRank = "NA";
	}

	/**
	 * This method will hinder the further execution till the UUID is obtained
	 */
	private void waitForLoad()
	{
		// Busy-waits on the calling thread, feeding screen-size values to GameManager until
		// GameMain.useUuid turns true.
		while (!GameMain.useUuid)
		{
			GameManager.instance.addUuidSeed(Dialogs.scaleValue(GameManager.screenWidth),
					Dialogs.scaleValue(GameManager.screenHeight));
		}
	}

	/**
	 * This method will fetch the scores from the cloud
	 */
	private void fetchScores()
	{
		connectionFailed = false;
		showingScores = false;
		loading = true;
		// Each call starts a new thread. Flags are reset first so render shows "Loading" until
		// run() finishes.
		new Thread(this).start();
	}

	/**
	 * Runs on the worker thread. The success flags are set only if submitScore left
	 * connectionFailed clear.
	 */
	@Override
	public void run()
	{
		//Submit scores
		submitScore();
		if (!connectionFailed)
		{
			showingScores = true;
			loading = false;
			connectionFailed = false;
		}
	}

	/**
	 * This method will submit the score on cloud
	 */
	private void submitScore()
	{
		Log.log(" ======  Submitting Score: " + Prefs.get("topScore")
				+ " with Username: " + GameMain.userName);
		String url = "http://www.scoreserver.example/scores/SkaterKid.php";
		// Posts the device UUID, user name and top score. The server reply is parsed as the score
		// table.
		String params = "UUID=" + GameMain.deviceUuid + "&fname="
				+ GameMain.userName + "&score=" + GameMain.topScore;

		String result = Dialogs.httpPost(url, params);

		try
		{
			if (result != null)
			{
				parseScores(result);
			}
			else
			{
				// A null reply is treated the same as a parse failure: the retry prompt is shown.
				connectionFailed = true;
				loading = false;
				showingScores = false;
			}
		}
		catch (Exception e)
		{
			connectionFailed = true;
			loading = false;
			showingScores = false;
		}
	}

	/**
	 * This method will parse the string and form the name and score database
	 */
	private void parseScores(String input)
	{
		// Expects exactly 30 name|score pairs followed by the rank, each field ending in "|", e.g.
		// "ann|900|bob|850|...|12|". Only 30 of the 50 slots are filled.
		int start = 0;

		for (int i = 0; i < 30; i++)
		{
			names[i] = input.substring(start, input.indexOf("|", start));
			start = input.indexOf("|", start) + 1;
			scores[i] = input.substring(start, input.indexOf("|", start));
			start = input.indexOf("|", start) + 1;
		}
		userRank = input.substring(start, input.indexOf("|", start));
	}
}
