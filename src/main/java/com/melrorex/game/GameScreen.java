/*
 * Runs one gameplay session as a phase machine held in gamePhase, with codes listed beside that
 * field. The constructor prepares the loading screen and starts in phase 404. update() loads the
 * level on the second frame and then advances the current phase once per frame, and render() draws
 * that same phase. Touch and key handlers mostly set request flags such as replayRequested or
 * quitRequested, and update() carries them out by sliding panels until they reach their targets.
 * Level mode (gameMode 601) tracks lives, checkpoints, stars and trophies, while survival (602)
 * tracks a distance score. State is shared through statics here and on LevelInfo, Assets,
 * Constants and World.
 */
package com.melrorex.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.melrorex.ads.AdBridge;
import com.melrorex.ads.AdLoader;
import com.melrorex.util.Dialogs;
import com.melrorex.util.Image;
import com.melrorex.util.Log;
import com.melrorex.util.Music;
import java.util.HashMap;
import com.melrorex.util.Prefs;
import com.melrorex.graphics.SkeletonActor;
import com.melrorex.engine.Tile;
import com.melrorex.riextensions.admanager.AdManager;
import com.melrorex.riextensions.games.GpgsClient;
import com.melrorex.riextensions.hooks.ButtonHooks;
import com.melrorex.store.Store;
import com.melrorex.tilemap.Button;
import com.melrorex.tilemap.Font;
import com.melrorex.tilemap.GameManager;
import com.melrorex.tilemap.LevelView;
import com.melrorex.tilemap.MathUtil;
import com.melrorex.tilemap.Screen;
import com.melrorex.tilemap.TileMap;
import com.melrorex.tilemap.Vector2;
import com.melrorex.tilemap.World;

/**
 * Implements Runnable only so that startSaveThread can hand this screen to a new Thread, whose
 * run() writes the control positions to preferences.
 */
public class GameScreen extends Screen implements Runnable {

	/**
	 * Running sum of every value updateBob returns; only resetStatics sets it back to zero.
	 */
	public static float bobTotal;
	public static boolean pendingReset;
	/**
	 * Read by loadTips in the constructor, so it must be set before a GameScreen is built. 601
	 * selects level mode and 602 survival scoring.
	 */
	public static int gameMode;
	/**
	 * Static alias of gameWorld.player, assigned in loadLevel on the first load and cleared by
	 * disposeAssets and resetStatics.
	 */
	public static Skater player;
	public static GameScreen instance = null;
	/**
	 * Result-panel captions. progressLabel is rebuilt from the star percentage on every render of
	 * phases 403 and 406.
	 */
	public static String trophyLabel = "All Trophies";
	public static String stuntLabel = "No Fall";
	public static String progressLabel = "70%/80%";
	/**
	 * Oscillator state for updateBob: the offset moves by 0.1 times bobStep per call, and bobStep
	 * flips sign at the limits.
	 */
	public static float bobOffset = 0f;
	private static float bobStep = 1f;

	Font progressFont;
	public boolean highScoreShown;
	/**
	 * Percentage shown on the loading bar, from 0 to 100. Only an exact 100 enables the continue
	 * prompt and the tap that calls startLevel.
	 */
	float barProgress;
	public Button lifeButton;
	public Button checkpointButton;
	/**
	 * Cooldowns for the life and checkpoint buttons. When a timer fires, update() stops it and
	 * sets lifeReady or checkpointReady.
	 */
	FrameTimer lifeTimer;
	FrameTimer checkpointTimer;
	/**
	 * Where the last checkpoint was placed. While it is null, resetPlayerToCheckpoint falls back
	 * to spawn tiles.
	 */
	public Vector2 lastCheckpointPos;
	/**
	 * Set from the touch handler and consumed at the start of the next update(), which opens the
	 * buy-stars dialog.
	 */
	public boolean buyStarsRequested;
	private boolean trophiesPending;
	private boolean progressPending;
	/**
	 * Number of stars earned at level end (0 to 3), set by computeStars and used to cap
	 * starAnimIndex.
	 */
	private int starCount;
	private Image progressResultImage;
	private Image stuntResultImage;
	private Image trophyResultImage;
	private Vector2 pauseTitlePos;
	private Vector2 completeFooterPos;
	private Vector2 panelPos;
	private float slideSpeedA;
	private float slideSpeedB;
	private Vector2 resumeButtonPos;
	private Vector2 gameOverTitlePos;
	private Vector2 gameOverHeaderPos;
	private Vector2 gameOverReplayPos;
	private Vector2 gameOverQuitPos;
	/**
	 * Becomes true after the first loadLevel and stays true across goToNextLevel, so the world,
	 * player and sounds are built once and later loads reload only map and tile assets.
	 */
	private boolean assetsLoaded;
	/**
	 * False while phase 404 still needs loadLevel to run; goToNextLevel clears it again.
	 */
	private boolean levelReady;
	/**
	 * Loading-bar geometry in pixels, computed by initLayout. The fill sits inside the outer bar,
	 * inset by one scaled unit.
	 */
	private int barLeft;
	private int barTop;
	private int barHeight;
	private int barTotalWidth;
	private int barFillX;
	private int barFillY;
	private int barFillWidth;
	private int barMaxWidth;
	private int barFillHeight;
	private boolean resultsShown;
	private Vector2 leaderboardButtonPos;
	private Vector2 shareButtonPos;
	private boolean controlsRequested;
	private boolean draggingRight;
	private boolean draggingJump;
	private int rightPointerId;
	private int jumpPointerId;
	private Vector2 restartButtonPos;
	private Vector2 quitButtonPos;
	private Vector2 controlsButtonPos;
	private boolean pauseMenuOpening;
	private boolean nextLevelRequested;
	private boolean replayRequested;
	private Vector2 completeHeaderPos;
	private Vector2 trophyIconPos;
	private Vector2 trophyLabelPos;
	private Vector2 stuntIconPos;
	private Vector2 stuntLabelPos;
	private Vector2 progressIconPos;
	private Vector2 progressLabelPos;
	/**
	 * Three star slots shared by the level-complete and game-over panels.
	 */
	private Vector2[] starPositions;
	private Vector2 replayButtonPos;
	private Vector2 nextButtonPos;
	private Vector2 menuQuitButtonPos;
	private boolean resumeRequested;
	private boolean quitRequested;
	private boolean levelCompleteShown;
	private Vector2 survivalQuitPos;
	private Vector2 survivalBannerPos;
	private Vector2 survivalReplayPos;
	private Vector2 changeNamePos;
	private Vector2 scoreTextPos;
	private Vector2 nameTextPos;
	private Vector2 barStartPos;
	private Vector2 barEndPos;
	private boolean nameChangeRequested;
	private int survivalScore;
	private boolean highScoresRequested;
	private boolean namePromptShown;
	private SnowEffect snowEffect;
	/**
	 * Both start false and become true only when their cooldown timer fires, so neither button
	 * responds until its first period has passed.
	 */
	private boolean lifeReady;
	private boolean checkpointReady;
	private boolean showCheckpointHint;
	private boolean showLifeHint;
	/**
	 * Working copy of Constants.checkpointsLeft. Callers must reload it before spawnCheckpoint,
	 * which decrements it and writes it back.
	 */
	private int checkpointCount;
	private boolean checkpointRequested;
	private String touchedText;
	/**
	 * Number of filled stars drawn on the level-complete panel, advanced by awardStarsOverTime up
	 * to starCount.
	 */
	private int starAnimIndex;
	private boolean musicStarted;
	private boolean gameOverShown;
	/**
	 * Time in milliseconds from Dialogs.currentTime() when the last star was revealed.
	 */
	private long starTimerStart;
	private boolean starTimerStarted;
	/**
	 * Each row is one tip and each string in a row is one drawn line. Level mode has many tips;
	 * survival has a single row listing point values.
	 */
	private String[][] tipLines;
	private Font tipFont;
	private Font tipHeaderFont;
	private Font buttonFont;
	private boolean noFallPending;
	private boolean showRightHint;
	private boolean showJumpHint;
	/**
	 * When true, update() runs its body at most once every 1000 ms.
	 */
	private boolean throttleUpdates;
	private Image finalScreenImage;
	private Vector2 finalScreenPos;
	private Image backToMenuImage;
	private Image playSurvivalImage;
	private Vector2 playSurvivalPos;
	private Vector2 backToMenuPos;
	private float barWidth;
	/**
	 * Last value passed to setLoadingProgress. updateLoadingBar lets barProgress pass 95 only once
	 * this reaches 100.
	 */
	private int loadingProgress;
	public World gameWorld;
	public LevelView levelView;
	public TileMap tileMap;
	/**
	 * Camera and background scroll captured by saveMapState at spawn, which restoreMapState puts
	 * back on each respawn.
	 */
	public int savedTileIndex;
	public float savedScroll;
	public int savedScrollX;
	public int savedScrollY;
	public boolean upArrowPressed;
	public boolean rightArrowPressed;
	public Music gameMusic;
	public boolean touchActive;
	public boolean dragActive;
	long lastUpdateTime;
	Font trophyFont;
	Font stuntFont;
	private final int unitStep = 1;
	String dragHint = "DRAG THE BUTTONS";
	String touchHint = "ANYWHERE ON THE SCREEN";
	/**
	 * Pixels per frame passed to Vector2.moveTowards: slideAmountA drives the pause menu and
	 * slideAmountB the result panels.
	 */
	private float slideAmountA = 25.0f;
	private float slideAmountB = 22.0f;
	/**
	 * Random index in loadingFrames for the running-figure sprite on the loading bar. It is drawn
	 * from four values, so loadingFrames needs at least four entries.
	 */
	private int loadingFrameIndex = 0;
	/**
	 * Set when the store dialog is confirmed. update() acts on it at the start of the next frame.
	 */
	private boolean shopConfirmed = false;
	/**
	 * Blocks repeat calls to completeLevel until computeStars clears it, so the ad and the star
	 * result happen once per finish.
	 */
	boolean completionPending = false;
	private int tipIndex;
	// 400 playing, 401 paused, 402 survival results, 403 level complete, 404 loading,
	// 405 control setup, 406 game over, 407 press to play, 408 final screen
	public int gamePhase;
	private Image aboutScreenImage;
	private Tile[] loadingFrames;
	private Image loadingRectImage;
	private Image outerRectImage;
	private Vector2 starCounterPos;
	private Vector2 pauseStarCounterPos;
	private final Image starIconImage;
	private Button closeButton;
	private SaveMeBox saveMeBox;
	private Button shopButton;
	private SkeletonActor videoAdPanel;
	/**
	 * Set by showGameOverPanel after an interstitial closes, so that handleGameOver goes straight
	 * to the panel instead of showing another ad.
	 */
	private boolean gameOverAdShown;

	public GameScreen() {
		instance = this;
		mode = 200;
		// Cleared again by reset() when the screen is torn down.
		GameMain.paused = true;
		// Must run before tipIndex is chosen, because the random index is drawn from
		// tipLines.length.
		loadTips();

		tipIndex = Dialogs.randomInt(tipLines.length);
		loadingFrameIndex = Dialogs.randomInt(4);

		// Starts in the loading phase. Nothing level-specific is loaded here; update() does that
		// on a later frame.
		gamePhase = 404;
		aboutScreenImage = new Image(
				"/Images/GUI/AboutView/about_screen.png");

		loadingFrames = Tile.loadFrames("/Images/GUI/GamePlayView/loadingkid");
		loadingRectImage = new Image(
				"/Images/GUI/GamePlayView/loadingRectCurve.png");
		outerRectImage = new Image(
				"/Images/GUI/GamePlayView/outerRectCurve.png");
		starCounterPos = new Vector2();
		starCounterPos.x = GameManager.screenWidth / 5;
		starCounterPos.y = GameManager.screenHeight * 0.02f;

		// Star counter anchor used on the pause screen, at 80% of width and 80% of height.
		pauseStarCounterPos = new Vector2(GameManager.screenWidth * 0.8f,
				GameManager.screenHeight * 0.8f);

		starIconImage = new Image("Images/GUI/MenuView/starIcon");
		Image closeImage = new Image("/Images/GUI/saveme/small_X.png");
		// Close button for the save-me overlay, placed at 85% of width and 20% of height and
		// centred on its image.
		closeButton = Button
				.create(3,
						(int) (GameManager.screenWidth * 0.85f),
						(int) (GameManager.screenHeight * 0.2f),
						closeImage,
						closeImage.getWidth() / 2,
						closeImage.getHeight() / 2);

		saveMeBox = new SaveMeBox(GameManager.screenWidth / 2,
				GameManager.screenHeight / 2, this);
		// Restarts the save-me offer count for the new session; goToNextLevel does the same for
		// every level.
		SaveMeBox.resetCount();

		shopButton = Button.create(1, GameManager.screenWidth / 2,
				GameManager.screenHeight * 0.9f, new Image("Images/GUI/shop"));
		// Has to come before the SkeletonActor is built, which reads Assets.videoPanelAtlas and
		// Assets.videoPanelSkeleton.
		Assets.loadVideoPanel();
		videoAdPanel = new SkeletonActor(null, Assets.videoPanelAtlas, Assets.videoPanelSkeleton);
		chooseVideoButton();
		videoAdPanel.skeleton.setPosition(GameManager.screenWidth * 0.1f,
				GameManager.screenHeight * 0.1f);

		loadFonts();
		// barWidth is still 0 here, so barStartPos begins at barFillX and the moving cap starts at
		// the left edge.
		initLayout();
		initTimers();

		// Both cooldowns start with the screen, so the life and checkpoint buttons are ready about
		// one timer period after creation.
		checkpointTimer.start();
		lifeTimer.start();

		if (GameMain.menuMusic != null) {
			GameMain.menuMusic.stop();
		}
	}

	// ===============Initialize Timers=======================
	private void initTimers() {
		// Both timers use the same 1.0 period. A true result from tick() in update() marks the end
		// of a period.
		checkpointTimer = new FrameTimer(1.0f);
		lifeTimer = new FrameTimer(1.0f);
	}

	private void chooseVideoButton() {
		// The panel shows its ready animation if either video placement has an ad available, and
		// its idle loop otherwise. onAdLoaded and onAdFinished switch it later.
		if (AdManager.isAdAvailable("video1") || AdManager.isAdAvailable("video2")) {

			videoAdPanel.setAnimation(Constants.videoReadyAnim, true);

		} else
			videoAdPanel.setAnimation(Constants.videoIdleAnim, true);
	}

	private void loadFonts() {
		// All six fonts are shared GameMain instances, so the result-panel code only swaps
		// references (for example to achievedFont) and never creates fonts.
		tipFont = GameMain.scoreFont;
		tipHeaderFont = GameMain.scoreFont;
		buttonFont = GameMain.gameplayFont;
		trophyFont = GameMain.labelFont;
		stuntFont = GameMain.labelFont;
		progressFont = GameMain.labelFont;
	}

	// === FONT OF THE FLOATING MESSAGES DEPENDING ON GAME MODE ===
	private void setMessageFont() {
		// Writes World.messages.font, so it must run after the World exists; loadLevel calls it
		// right after new World(this).
		if (gameMode == 601) {
			World.messages.font = GameMain.checkpointFont;
		} else {
			World.messages.font = GameMain.gameplayFont;
		}
	}

	// ===============Loading Tips for Game Play=======================
	private void loadTips() {
		if (gameMode == 601) {
			tipLines = new String[][] { { "Try to collect all trophies in a map" },
					{ "Press jump again in the air to perform", "a trick" },
					{ "Collect at least 80% of stars in a level",
							"to get an achievement star" },
					{ "Use spring to reach upper areas" },
					{ "Use jump-stunts to give yourself more time in the air" },
					{ "You can change control positions in the pause menu" },
					{ "Watch out for obstacles" },
					{ "Want a greater challenge?",
							"Try our endless Survival Mode" },
							{ "You can pass through faded obstacles" },
							{ "To get future updates about this game", "Like us on Facebook" },
							{ "You can post your Survival scores on FB",
								"& compete with your friends" },
								{ "Visit for more games" } };
		} else {
			tipLines = new String[][] { { "STUNT:   10", "STAR:    10",
				"TROPHY:  100" } };
		}

		// On level 1 all four tutorial hints start visible. Each is cleared the first time its
		// control is used.
		if (LevelInfo.levelId == 1) {
			showJumpHint = true;
			showRightHint = true;
			showLifeHint = true;
			showCheckpointHint = true;
		}

	}

	private void loadMusic() {
		// With sound off, or if building the Music throws, gameMusic stays as it was, which is
		// null on the first load. Most music calls check for null first.
		if (GameMain.soundEnabled) {
			try {
				// Dialogs.random(1, 3) picks which numbered gameplay track file is loaded.
				gameMusic = new Music(100, "/Audio/Gameplay/gameplay"
						+ Dialogs.random(1, 3) + ".ogg",
						-1);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	// === LOADING BAR LAYOUT ===
	private void initLayout() {
		// Bar placement from the scale helpers. For example, if scaleWidth(10)=80,
		// scaleWidth(90)=720 and scaleWidth(1)=8, then barTotalWidth=640, barFillX=88 and
		// barMaxWidth=632.
		barLeft = GameMain.scaleWidth(10.0f);
		barTop = GameMain.scaleHeight(60.0f);
		barHeight = GameMain.scaleHeight(4.0f);
		barTotalWidth = GameMain.scaleWidth(90.0f) - barLeft;
		barFillX = barLeft + GameMain.scaleWidth(1.0f);
		barFillY = barTop + GameMain.scaleHeight(1.0f);
		barFillWidth = 0;
		barMaxWidth = barTotalWidth - GameMain.scaleWidth(1.0f);
		barFillHeight = barHeight - GameMain.scaleHeight(2.0f);
		barStartPos = new Vector2();
		barStartPos.x = barFillX + barWidth;
		barStartPos.y = barFillY;
		barEndPos = new Vector2();
		barEndPos.x = barLeft + barTotalWidth;
		barEndPos.y = barTop;
	}

	// === INITIALIZE VECTOR POSITIONS ===
	private void initVectors() {
		// Creates one vector per panel element. The reset methods copy start positions into these
		// objects with set(), so this must run before any result panel or the pause menu opens.
		// disposeAssets sets them back to null.
		pauseTitlePos = new Vector2();
		resumeButtonPos = new Vector2();
		restartButtonPos = new Vector2();
		quitButtonPos = new Vector2();
		controlsButtonPos = new Vector2();
		panelPos = new Vector2();
		completeFooterPos = new Vector2();
		completeHeaderPos = new Vector2();
		trophyIconPos = new Vector2();
		trophyLabelPos = new Vector2();
		stuntIconPos = new Vector2();
		stuntLabelPos = new Vector2();
		progressIconPos = new Vector2();
		progressLabelPos = new Vector2();

		// Always three slots, matching Assets.starStartPos and Assets.starTargetPos, which are
		// indexed 0 to 2.
		starPositions = new Vector2[3];
		starPositions[0] = new Vector2();
		starPositions[1] = new Vector2();
		starPositions[2] = new Vector2();

		replayButtonPos = new Vector2();
		nextButtonPos = new Vector2();
		menuQuitButtonPos = new Vector2();
		survivalQuitPos = new Vector2();
		survivalBannerPos = new Vector2();
		survivalReplayPos = new Vector2();
		changeNamePos = new Vector2();
		scoreTextPos = new Vector2();
		nameTextPos = new Vector2();
		leaderboardButtonPos = new Vector2();
		shareButtonPos = new Vector2();
		gameOverTitlePos = new Vector2();
		gameOverHeaderPos = new Vector2();
		gameOverReplayPos = new Vector2();
		gameOverQuitPos = new Vector2();
	}

	// === LOAD LEVEL DATA AND INITIALIZE GAME OBJECTS ===
	private void loadLevel() {
		// Runs inside a single update() call and blocks until done. The setLoadingProgress calls
		// only move barFillWidth; the bar on screen follows barProgress.
		Log.log("Loading level...");
		setLoadingProgress(1);
		// The map loads first because Assets.load needs tileMap.collectTileTypes().
		tileMap = new TileMap(this, LevelInfo.tileWidth, LevelInfo.tileHeight);
		tileMap.loadMap("/Maps/newlevel" + LevelInfo.levelId + ".dat");

		// Tile definitions are loaded only on the first level of the session and stay loaded when
		// later levels load.
		if (!assetsLoaded) {
			TileInfo.load();
		}

		Assets.load(this, 80.0f, tileMap.collectTileTypes());

		// World, player, HUD assets and sounds are built once per screen. Later levels reuse them
		// and only swap the map and tile assets.
		if (!assetsLoaded) {
			Assets.loadGameplayAssets();
			Assets.loadHudAssets();

			gameWorld = new World(this);
			setMessageFont();
			// Keeps the static player pointing at the world's skater, which the input, scoring and
			// respawn code all use.
			player = gameWorld.player;
			onLoadComplete();
			SoundManager.loadSounds();
			assetsLoaded = true;
		}
		// These progress values only move barFillWidth. The bar drawn on screen follows
		// barProgress in updateLoadingBar.
		setLoadingProgress(40);
		loadMusic();
		setLoadingProgress(40);
		// Snow exists only above level 100, and update() and render() check the same condition
		// before using snowEffect.
		if (LevelInfo.levelId > 100) {
			snowEffect = new SnowEffect();
		}

		if (LevelInfo.levelId == 5) {
			GameMain.unlockAchievement("CgkIpdr7pvUUEAIQCA");
		}
		setLoadingProgress(45);

		levelView = LevelInfo.createLevelView(this);

		// Collected before the later asset calls and passed to Assets.loadTileAssets further down.
		int[] tileTypes = tileMap.collectFlaggedTileTypes();

		setLoadingProgress(50);

		// Lives come from the preference under Constants.playerSaveKey and default to "5".
		// Integer.parseInt throws if the stored text is not a number.
		Constants.lives = Integer.parseInt(Prefs.get(Constants.playerSaveKey, "5"));
		LevelInfo.resetStats();
		player.hasFallen = false;
		Skater.crashCount = 0;

		// The star total is the count of type-448 tiles, doubled when Constants.doubleStars is
		// set. This total is the denominator for the meter and the 80% rule.
		if (Constants.doubleStars) {
			LevelInfo.totalStars = tileMap.countTiles(448) * 2;
		} else {
			LevelInfo.totalStars = tileMap.countTiles(448);
		}
		LevelInfo.totalTrophies = tileMap.countTiles(462);
		setLoadingProgress(55);

		initVectors();
		setLoadingProgress(60);
		Assets.loadTileAssets(tileTypes);

		loadClearScreenImages();

		setLoadingProgress(70);
		// Places the camera and player at the spawn tile and saves that map state, which later
		// respawns restore.
		spawnAtTile();

		System.gc();
		setLoadingProgress(100);
		// Clearing this makes the next level load spend one frame showing the loading dialog
		// before loading.
		GameManager.loadingStarted = false;
		Dialogs.hideLoading();
		levelReady = true;
	}

	// ===For Final screen Level 110 ====
	private void loadClearScreenImages() {
		// Only levels from 110 up load the images for the final screen shown in phase 408.
		if (LevelInfo.levelId >= 110) {
			finalScreenImage = new Image(
					"/Images/GUI/GamePlayView/ClearScreen/finalscreen.png");
			backToMenuImage = new Image(
					"/Images/GUI/GamePlayView/ClearScreen/backtomenu.png");

			playSurvivalImage = new Image(
					"/Images/GUI/GamePlayView/ClearScreen/playsurvival");

			finalScreenPos = new Vector2(0, 0);

			// Both buttons are centred vertically on scaleHeight(80). Play-survival sits x from
			// the left edge and back-to-menu x from the right edge.
			int y = GameMain.scaleHeight(80.0f);
			int x = GameMain.scaleWidth(5.0f);

			playSurvivalPos = new Vector2();
			playSurvivalPos.y = y - playSurvivalImage.getHeight() / 2;
			playSurvivalPos.x = x;

			backToMenuPos = new Vector2();
			backToMenuPos.x = GameManager.screenWidth
					- backToMenuImage.getWidth() - x;
			backToMenuPos.y = y - backToMenuImage.getHeight() / 2;
		}
	}

	// === LOADING PROGRESS BAR UPDATE===
	public void setLoadingProgress(int progress) {
		loadingProgress = progress;
		// Integer arithmetic, so the fraction is truncated. With barMaxWidth 632 and progress 45,
		// 632*45 = 28440 and 28440/100 = 284.
		barFillWidth = barMaxWidth * progress / 100;
	}

	// ============== RESET =================
	public static void resetStatics() {
		// Resets every static of this class, so a GameScreen built afterwards does not inherit the
		// mode, player or bob state of the previous one.
		instance = null;
		pendingReset = false;
		gameMode = 0;
		trophyLabel = "All Trophies";
		stuntLabel = "No Fall";
		progressLabel = "70%/80%";
		player = null;
		bobOffset = 0f;
		bobStep = 1f;
		bobTotal = 0f;
	}

	// ============= BOB =====================
	private static float updateBob() {
		// Moves 0.1 per call. Starting at 0 with step 1, after about 15 calls the offset passes
		// ±1.5, the step flips and the value is clamped back to the limit, so it swings between
		// -1.5 and 1.5.
		bobOffset += 0.1f * bobStep;
		if (bobOffset < -1.5f || bobOffset > 1.5f)
			bobStep = -bobStep;
		bobOffset = MathUtil.clamp(bobOffset, -1.5f, 1.5f);
		bobTotal += bobOffset;
		return bobOffset;
	}

	@Override
	public void update() {
		// A confirmed store visit (dialog 1) is handled at the start of a frame and skips everything
		// else in that frame.
		if (shopConfirmed) {
			shopConfirmed = false;
			GameMain.handleResultCode(210);
		} else {
			// When throttling is on, a call less than 1000 ms after the last accepted one returns
			// without doing anything.
			if (throttleUpdates) {
				if (Dialogs.currentTime() - lastUpdateTime < 1000L) {
					return;
				}
				lastUpdateTime = Dialogs.currentTime();
			}

			if (buyStarsRequested) {
				buyStarsRequested = false;
				showBuyStarsPrompt();
			}

			// =========Loading ===========
			if (gamePhase == 404) {
				// Loading takes two frames: the first sets loadingStarted, shows the loading
				// dialog and returns so it can be drawn, and the next frame runs the blocking
				// loadLevel.
				if (!levelReady) {
					// first frame only shows the loading screen, the next one loads
					if (!GameManager.loadingStarted) {
						GameManager.loadingStarted = true;
						Dialogs.showLoading();
						return;
					}
					loadLevel();
					// The HUD buttons are created once, after loadLevel, because their images and
					// positions come from Assets. They survive later level loads.
					if (checkpointButton == null)
						checkpointButton = Button.create(104,
								(int) (GameManager.screenWidth * 0.75f),
								Assets.lifeButtonPos.y, Assets.checkpointButtonImage);

					if (lifeButton == null)
						lifeButton = Button.create(103,
								Assets.lifeButtonPos.x, Assets.lifeButtonPos.y, Assets.lifeButtonImage);
				}
			} else if (gamePhase == Constants.saveMeState) {
				videoAdPanel.update();
				saveMeBox.tick();
			}
			// A plain if rather than else-if, so a level that finishes loading cannot start
			// playing in the same frame; startLevel, called from a tap, moves the phase to 400.
			if (gamePhase == 400) {
				// The star counter is recentred every frame, halfway between the top of the screen
				// and the life button's y.
				starCounterPos.x = GameManager.screenWidth * 0.5f;
				starCounterPos.y = lifeButton.getY() / 2.0f;
				// Delta is fixed at 1.0, so the distance score grows per frame, not per second.
				updateDistanceScore(1.0f);
				updateHighScore();

				bobOffset = updateBob();

				gameWorld.update();
				// A second after dying a life goes, or the run ends.
				if (Skater.isDead() && player.frameCounter == 60)
					playerDied();

				if (LevelInfo.levelId > 100)
					snowEffect.update();

				// Checked every frame while playing. unlockAchievement runs on each frame once
				// collected equals total.
				if (LevelInfo.collectedStars == LevelInfo.totalStars)
					GameMain.unlockAchievement("CgkIpdr7pvUUEAIQAg");
				// Set by the checkpoint button when no checkpoints are left. Store.purchase(26)
				// costs 150 stars, and Constants.checkpointsLeft is read again afterwards; a
				// checkpoint is placed only if that count is now above zero.
				if (checkpointRequested) {
					checkpointRequested = false;

					if (StarCounter.hasStars(150)) {
						showFloatingText("-150", GameMain.scaleWidth(20.0f),
								GameMain.scaleHeight(50.0f), true);
						Store.purchase(26, null);
						checkpointCount = Constants.checkpointsLeft;
						if (checkpointCount > 0) {
							spawnCheckpoint();
						}
					} else {
						// Without 150 stars the game pauses and the buy-stars dialog opens.
						showFloatingText("Not Enough Stars", GameMain.scaleWidth(55.0f),
								GameMain.scaleHeight(50.0f), true);
						pause();
						showBuyStarsPrompt();
					}
				}
			} else if (gamePhase == 401) {
				slideSpeedA = 1.0f * slideAmountA;

				// Only one branch runs per frame. Opening slides the menu in; the other branches
				// first slide the title away and then play out the request.
				if (pauseMenuOpening) {
					animatePauseMenuIn();
					videoAdPanel.update();

				} else if (replayRequested) {
					pauseTitlePos = Vector2.moveTowards(pauseTitlePos,
							Assets.pauseTitleStartPos, slideSpeedA);
					if (pauseTitlePos.isEqualTo(Assets.pauseTitleStartPos)) {
						animatePauseMenuOut();

						if (panelPos.isEqualTo(Assets.panelHiddenPos)) {
							restartLevelState();
							gamePhase = 400;
						}
					}
				} else if (resumeRequested || quitRequested || controlsRequested) {
					pauseTitlePos = Vector2.moveTowards(pauseTitlePos,
							Assets.pauseTitleExitPos, slideSpeedA);
					if (pauseTitlePos.isEqualTo(Assets.pauseTitleExitPos)) {

						if (quitRequested) {
							GameMain.handleResultCode(201);
						} else if (controlsRequested) {
							animatePauseMenuOut();
							draggingRight = false;
							draggingJump = false;
							gamePhase = 405;
						} else {
							animatePauseMenuOut();

							if (panelPos.isEqualTo(Assets.panelHiddenPos)) {
								gamePhase = 400;
							}
						}
					}
				}
			} else if (gamePhase == 403) {
				slideSpeedB = 1.0f * slideAmountB;
				videoAdPanel.update();

				// levelCompleteShown stays true while the panel is up, so this block runs every
				// frame: music stop, the slide, and the stunt and trophy counters written to
				// preferences.
				if (levelCompleteShown) {
					try {
						gameMusic.stop();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					placeStarCounter();
					animateLevelCompleteSlide();

					awardStuntTrophy();
					updateStuntCounter();
					updateTrophyCounter();

					if (LevelInfo.collectedStars == LevelInfo.totalStars)
						GameMain.unlockAchievement("CgkIpdr7pvUUEAIQAg");
				} else if (nextLevelRequested) {
					completeFooterPos = Vector2.moveTowards(completeFooterPos,
							Assets.completeFooterExitPos, slideSpeedB);

					if (completeFooterPos.isEqualTo(Assets.completeFooterExitPos)) {
						if (LevelInfo.levelId == 110) {
							gamePhase = 408;
						} else {
							goToNextLevel();
						}
					}
				} else if (replayRequested) {
					completeFooterPos = Vector2.moveTowards(completeFooterPos,
							Assets.completeFooterStartPos, slideSpeedB);

					if (completeFooterPos.isEqualTo(Assets.completeFooterStartPos)) {
						restartLevelState();
						gamePhase = 400;
					}
				} else if (quitRequested) {
					completeFooterPos = Vector2.moveTowards(completeFooterPos,
							Assets.completeFooterExitPos, slideSpeedB);

					if (completeFooterPos.isEqualTo(Assets.completeFooterExitPos)) {
						GameMain.handleResultCode(201);
					}
				}
			} else if (gamePhase == 402) {
				videoAdPanel.update();
				slideSpeedB = 1.0f * slideAmountB;
				// resultsShown stays true while the survival panel is shown. The touch handlers
				// clear it to run the leaderboard or name-change branch below for one frame.
				if (resultsShown) {
					placeStarCounter();
					animateResults();
					if (LevelInfo.score >= 1000.0f)
						GameMain.unlockAchievement("CgkIpdr7pvUUEAIQBg");
				} else if (quitRequested) {
					GameMain.handleResultCode(201);
				} else if (replayRequested) {
					survivalBannerPos = Vector2.moveTowards(survivalBannerPos,
							Assets.survivalBannerStartPos, slideSpeedB);
					if (survivalBannerPos.isEqualTo(Assets.survivalBannerStartPos)) {
						restartLevelState();
						gamePhase = 400;
					}

				} else if (nameChangeRequested) {
					Log.log("Select Change name");
					nameChangeRequested = false;
					promptPlayerName();
					resultsShown = true;
				} else if (highScoresRequested) {
					highScoresRequested = false;
					openHighScores();
				}
			} else if (gamePhase == 406) {
				slideSpeedB = 1.0f * slideAmountB;
				videoAdPanel.update();
				// Replay from game over restarts at once, without the slide-out the other panels
				// use.
				if (gameOverShown) {
					placeStarCounter();
					animateGameOverSlide();
				} else if (replayRequested) {
					restartLevelState();
					gamePhase = 400;
				} else if (quitRequested) {
					GameMain.handleResultCode(201);
				}
			}

			// The cooldown timers tick in every phase, paused ones included, so a button can
			// become ready while the menu is open.
			if (lifeTimer.tick()) {
				lifeReady = true;
				lifeTimer.stop();
			}

			if (checkpointTimer.tick()) {
				checkpointReady = true;
				checkpointTimer.stop();
			}
		}
	}

	private void updateHighScore() {
		// Only in survival and only while the die animation plays: each call adds 0.0045 times the
		// player's speed to LevelInfo.score.
		if (gameMode == 602 && player.animator.currentAnimation == Constants.dieAnim) {

			// The HighScore banner shows at most once per run, via highScoreShown, and only when a
			// stored top score exists (a top score of 0 never triggers it).
			if (LevelInfo.score > GameMain.topScore
					&& GameMain.topScore != 0 && !highScoreShown) {
				SoundManager.playForce(Constants.highScoreSound);
				World.messages.font = GameMain.gameplayFont;
				showFloatingTextTimed("HighScore", GameMain
						.scaleWidth(60.0f), GameMain.scaleHeight(50.0f), false, 1200);

				highScoreShown = true;

				if (LevelInfo.score >= 1000.0f)
					GameMain.unlockAchievement("CgkIpdr7pvUUEAIQBg");
			}

			LevelInfo.score += 0.0045f * player.speed;

			if (player.animator.currentAnimation == Constants.spawnAnim) {
				LevelInfo.score = 0.0f;
			}
		}
	}

	// == UPDATE TROPHY COUNTER ===
	private void updateTrophyCounter() {

		// The counter is stored as text. The first call only seeds "0". Later calls copy
		// TrophySprite.trophyCount while the stored value is at most 50; a stored 50 still takes
		// the copy branch, so the unlock is reached only after a value above 50 was stored.
		if (Prefs.get("global trophy counter") == null) {
			Prefs.put("global trophy counter", "0");
		} else if (Integer.parseInt(Prefs
				.get("global trophy counter")) <= 50) {
			Prefs.put("global trophy counter", "" + TrophySprite.trophyCount);
		} else if (Integer.parseInt(Prefs
				.get("global trophy counter")) >= 50) {
			GameMain.unlockAchievement("CgkIpdr7pvUUEAIQBA");
		}
	}

	// === UPDATE STUNT COUNTER ===
	private void updateStuntCounter() {

		// Same scheme as the trophy counter, but the copy branch needs a stored value below 50, so
		// a stored 50 or more unlocks the achievement.
		if (Prefs.get("global stunt counter") == null) {
			Prefs.put("global stunt counter", "0");
		} else if (Integer.parseInt(Prefs
				.get("global stunt counter")) < 50) {
			Prefs.put("global stunt counter", "" + Skater.stuntCount);
		} else if (Integer.parseInt(Prefs
				.get("global stunt counter")) >= 50) {
			GameMain.unlockAchievement("CgkIpdr7pvUUEAIQAQ");
		}
	}

	private void awardStuntTrophy() {
		// A level finished with no crashes, per Skater.crashCount, unlocks its achievement.
		if (Skater.crashCount == 0) {
			GameMain.unlockAchievement("CgkIpdr7pvUUEAIQCQ");
		}
	}

	private void placeStarCounter() {
		// Game over puts the counter at the bottom left (10%, 90%). Every other caller puts it
		// near the top at 70% of width.
		if (gamePhase == 406) {
			starCounterPos.x = GameManager.screenWidth * 0.1f;
			starCounterPos.y = GameManager.screenHeight * 0.9f;
		} else {
			starCounterPos.x = GameManager.screenWidth * 0.7f;
			starCounterPos.y = GameManager.screenHeight * 0.008f;
		}

	}

	private void updateDistanceScore(float delta) {
		// Runs in survival until the die animation starts. For example, speed 10 adds 0.0045*1*10
		// = 0.045 per frame, about 2.7 per 60 frames.
		if (gameMode == 602 && player.animator.currentAnimation != Constants.dieAnim) {
			if (LevelInfo.distanceScore > GameMain.topScore && GameMain.topScore != 0
					&& !highScoreShown) {
				SoundManager.play(Constants.highScoreSound);
				World.messages.font = GameMain.checkpointFont;

				showFloatingTextTimed("HighScore", GameMain
						.scaleWidth(60.0f), GameMain.scaleHeight(50.0f), false, 1200);

				highScoreShown = true;
			}
			LevelInfo.distanceScore += 0.0045f * delta * player.speed;

			// The reset comes after the increment, so the distance stays at 0 for as long as the
			// spawn animation plays.
			if (player.animator.currentAnimation == Constants.spawnAnim) {
				LevelInfo.distanceScore = 0.0f;
			}
		}
	}

	/**
	 * Every element moves slideSpeedB pixels toward its target each frame. The replay and quit
	 * buttons start moving only once the panel has arrived.
	 */
	private void animateGameOverSlide() {
		for (int i = 0; i < 3; i++) {
			starPositions[i] = Vector2.moveTowards(starPositions[i],
					Assets.starTargetPos[i], slideSpeedB);
		}

		gameOverHeaderPos = Vector2.moveTowards(gameOverHeaderPos, Assets.gameOverHeaderTargetPos,
				slideSpeedB);
		trophyIconPos = Vector2.moveTowards(trophyIconPos, Assets.trophyIconTargetPos,
				slideSpeedB);
		trophyLabelPos = Vector2.moveTowards(trophyLabelPos, Assets.trophyLabelTargetPos,
				slideSpeedB);
		stuntIconPos = Vector2.moveTowards(stuntIconPos, Assets.stuntIconTargetPos,
				slideSpeedB);
		stuntLabelPos = Vector2.moveTowards(stuntLabelPos, Assets.stuntLabelTargetPos,
				slideSpeedB);
		progressIconPos = Vector2.moveTowards(progressIconPos, Assets.progressIconTargetPos,
				slideSpeedB);
		progressLabelPos = Vector2.moveTowards(progressLabelPos, Assets.progressLabelTargetPos,
				slideSpeedB);
		gameOverTitlePos = Vector2.moveTowards(gameOverTitlePos, Assets.gameOverTitleTargetPos,
				slideSpeedB);
		panelPos = Vector2.moveTowards(panelPos, Assets.panelShownPos,
				slideSpeedB);

		if (panelPos.isEqualTo(Assets.panelShownPos)) {
			gameOverReplayPos = Vector2.moveTowards(gameOverReplayPos, Assets.gameOverReplayTargetPos,
					slideSpeedB);
			gameOverQuitPos = Vector2.moveTowards(gameOverQuitPos, Assets.gameOverQuitTargetPos,
					slideSpeedB);
		}
	}

	/**
	 * Tears down the level-specific map, view, music and objects but keeps the world and player,
	 * since assetsLoaded stays true. Returning to phase 404 with levelReady false makes update()
	 * reload.
	 */
	private void goToNextLevel() {
		Log.log("===== GO TO NEXT LEVEL ==============");
		LevelInfo.setLevel(LevelInfo.levelId + 1);
		if (GameMain.soundEnabled && gameMusic != null) {
			gameMusic.stop();
			gameMusic.dispose();
			gameMusic = null;
		}
		Assets.unloadLevelAssets();
		tileMap.dispose();
		tileMap = null;
		Assets.unloadTileAssets();
		World.clearObjects();
		lastCheckpointPos = null;
		// Reloaded because startLevel sets this image to null, and the loading screen draws it.
		aboutScreenImage = new Image("/Images/GUI/AboutView/about_screen.png");
		setLoadingProgress(0);
		levelReady = false;
		tipIndex = Dialogs.randomInt(tipLines.length);
		levelView.dispose();
		levelView = null;
		loadingFrameIndex = Dialogs.randomInt(4);
		SaveMeBox.resetCount();
		System.gc();
		gamePhase = 404;
	}

	/**
	 * The title starts sliding only after the panel has reached its shown position.
	 */
	private void animatePauseMenuIn() {
		panelPos = Vector2.moveTowards(panelPos, Assets.panelShownPos, slideSpeedA);
		resumeButtonPos = Vector2.moveTowards(resumeButtonPos, Assets.resumeTargetPos, slideSpeedA);
		restartButtonPos = Vector2.moveTowards(restartButtonPos, Assets.restartTargetPos, slideSpeedA);
		quitButtonPos = Vector2.moveTowards(quitButtonPos, Assets.quitTargetPos, slideSpeedA);
		controlsButtonPos = Vector2.moveTowards(controlsButtonPos, Assets.controlsTargetPos, slideSpeedA);
		if (panelPos.isEqualTo(Assets.panelShownPos)) {
			pauseTitlePos = Vector2.moveTowards(pauseTitlePos, Assets.pauseTitleTargetPos, slideSpeedA);
		}
	}

	/**
	 * Runs in three stages: the panel, labels and stars move first; the buttons follow once the
	 * panel is in place; the footer and the star reveal start once the quit button has arrived.
	 */
	private void animateLevelCompleteSlide() {
		panelPos = Vector2.moveTowards(panelPos, Assets.panelShownPos,
				slideSpeedB);
		completeHeaderPos = Vector2.moveTowards(completeHeaderPos, Assets.completeHeaderTargetPos,
				slideSpeedB);
		trophyIconPos = Vector2.moveTowards(trophyIconPos, Assets.trophyIconTargetPos,
				slideSpeedB);
		trophyLabelPos = Vector2.moveTowards(trophyLabelPos, Assets.trophyLabelTargetPos,
				slideSpeedB);
		stuntIconPos = Vector2.moveTowards(stuntIconPos, Assets.stuntIconTargetPos,
				slideSpeedB);
		stuntLabelPos = Vector2.moveTowards(stuntLabelPos, Assets.stuntLabelTargetPos,
				slideSpeedB);
		progressIconPos = Vector2.moveTowards(progressIconPos, Assets.progressIconTargetPos,
				slideSpeedB);
		progressLabelPos = Vector2.moveTowards(progressLabelPos, Assets.progressLabelTargetPos,
				slideSpeedB);

		for (int i = 0; i < 3; i++) {
			starPositions[i] = Vector2.moveTowards(starPositions[i],
					Assets.starTargetPos[i], slideSpeedB);
		}
		if (panelPos.isEqualTo(Assets.panelShownPos)) {

			replayButtonPos = Vector2.moveTowards(replayButtonPos, Assets.replayTargetPos,
					slideSpeedB);
			nextButtonPos = Vector2.moveTowards(nextButtonPos, Assets.nextTargetPos,
					slideSpeedB);
			menuQuitButtonPos = Vector2.moveTowards(menuQuitButtonPos, Assets.menuQuitTargetPos,
					slideSpeedB);

			if (menuQuitButtonPos.isEqualTo(Assets.menuQuitTargetPos)) {
				if (GameMain.soundEnabled && !musicStarted) {
					musicStarted = true;
				}

				completeFooterPos = Vector2.moveTowards(completeFooterPos, Assets.completeFooterTargetPos,
						slideSpeedB);

				awardStarsOverTime();
			}
		}
	}

	// === REVEAL ONE EARNED STAR EVERY HALF SECOND ===
	private void awardStarsOverTime() {
		// The timer starts on the first call after resetLevelCompletePanel clears
		// starTimerStarted.
		if (!starTimerStarted) {
			starTimerStart = Dialogs.currentTime();
			starTimerStarted = true;
		}

		// One star every 500 ms. With starCount 2, the index goes to 1 after 500 ms and to 2 after
		// 1000 ms. At the next step it would be 3, so it is clamped back to 2 and the timer is no
		// longer restarted, which keeps it there.
		if (Dialogs.currentTime() - starTimerStart > 500L) {
			starAnimIndex++;
			if (starAnimIndex > starCount) {
				starAnimIndex = starCount;
			} else {

				// Each reveal turns at most one pending result into its achieved image and font,
				// checking progress first, then trophies, then no-fall. Since starCount equals the
				// number of pending flags, all of them have turned by the last star.
				if (progressPending) {
					progressResultImage = Assets.percentDoneImage;
					progressFont = GameMain.achievedFont;
					progressPending = false;
				} else if (trophiesPending) {
					GameMain.unlockAchievement("CgkIpdr7pvUUEAIQAw");
					trophyResultImage = Assets.trophiesDoneImage;
					trophyFont = GameMain.achievedFont;
					trophiesPending = false;
				} else if (noFallPending) {
					stuntResultImage = Assets.noFallDoneImage;
					stuntFont = GameMain.achievedFont;
					noFallPending = false;
				}

				// Stars one and two play the single-star sound; only the third reveal plays the
				// three-star sound.
				if (starAnimIndex < 3) {
					SoundManager.play(Constants.starSound);
				} else if (starAnimIndex == 3) {
					Log.log("PLAY 3 STARS SOUND");
					SoundManager.play(Constants.threeStarsSound);
				}

				starTimerStart = Dialogs.currentTime();

			}
		}

	}

	/**
	 * Moves the four buttons and the panel toward their hidden positions. The title is handled by
	 * the caller in update().
	 */
	private void animatePauseMenuOut() {
		resumeButtonPos = Vector2.moveTowards(resumeButtonPos, Assets.resumeStartPos,
				slideSpeedA);
		restartButtonPos = Vector2.moveTowards(restartButtonPos, Assets.restartStartPos,
				slideSpeedA);
		quitButtonPos = Vector2.moveTowards(quitButtonPos, Assets.quitStartPos,
				slideSpeedA);
		controlsButtonPos = Vector2.moveTowards(controlsButtonPos, Assets.controlsStartPos,
				slideSpeedA);
		panelPos = Vector2.moveTowards(panelPos, Assets.panelHiddenPos,
				slideSpeedA);
	}

	@Override
	public void render(PolygonSpriteBatch b, float delta) {
		// Loading screen: tips near the top in level mode, the point table near the bottom in
		// survival, then the bar or the continue prompt.
		if (gamePhase == 404) {
			Image.draw(b, aboutScreenImage, 0, 0);

			if (gameMode == 601) {
				tipHeaderFont.drawString("TIP: ", b, GameMain.scaleWidth(10.0f),
						GameMain.scaleHeight(82.0f) - tipHeaderFont.getHeight() / 2);

				int xOffset = GameMain.scaleWidth(10.0f);
				// Line i of a tip is drawn at top + i*(scaleHeight(3) + font height), so lines
				// stack downward with a gap of three scaled units.
				for (int i = 0; i < tipLines[tipIndex].length; i++) {
					String text = tipLines[tipIndex][i].toUpperCase();
					int y = GameMain.scaleHeight(3.0f) + tipFont.getHeight();
					int x = GameMain.scaleWidth(10.0f) + xOffset;
					int top = GameMain.scaleHeight(82.0f) - tipFont.getHeight() / 2;
					y = y * i + top;
					tipFont.drawString(text, b, x, y);
				}
			} else {

				tipHeaderFont.drawString("POINTS: ", b, GameMain.scaleWidth(10.0f),
						GameMain.scaleHeight(12.0f) - tipHeaderFont.getHeight() / 2);

				int xOffset = GameMain.scaleWidth(12.0f);
				for (int i = 0; i < tipLines[tipIndex].length; i++) {
					String text = tipLines[tipIndex][i].toUpperCase();
					int y = GameMain.scaleHeight(3.0f) + tipFont.getHeight();
					int x = GameMain.scaleWidth(10.0f) + xOffset;
					int top = GameMain.scaleHeight(12.0f) - tipFont.getHeight() / 2;
					y = y * i + top;
					tipFont.drawString(text, b, x, y);
				}

			}

			// Once the bar shows exactly 100, the bar is no longer drawn and the prompt appears at
			// the fill's height.
			if (barProgress == 100.0f) {
				String text;
				if (!Dialogs.isTouchDevice()) {
					text = "Press to continue";
				} else {
					text = "Touch to continue";
				}

				int x = GameMain.scaleWidth(50.0f)
						- buttonFont.getWidth(text) / 2;
				int y = barFillY - buttonFont.getHeight() / 2;
				buttonFont.drawString(text, b, x, y);
			} else {
				// The bar moves forward from render, so it advances once per drawn frame.
				updateLoadingBar();
				Image.draw(b, outerRectImage, barEndPos.x, barEndPos.y);
				Image.fillRect(b, barLeft, barTop, barTotalWidth, barHeight, 211, 211,
						211, 255);
				Image.draw(b, loadingRectImage, barStartPos.x - 1.0f, barStartPos.y);
				Image.fillRect(b, barFillX, barFillY, (int) barWidth, barFillHeight,
						0, 128, 255, 255);
				// The running sprite is drawn so that 40% of its width goes past the end of the
				// fill, and it sits on the bar with its bottom two scaled units inside it.
				int x = barFillX + (int) barWidth
						- loadingFrames[loadingFrameIndex].image.getWidth()
						* 60 / 100;
				int y = barFillY - loadingFrames[loadingFrameIndex].image.getHeight()
						+ GameMain.scaleHeight(2.0f);
				Image.draw(b, loadingFrames[loadingFrameIndex].image, x, y);
			}
		} else if (gamePhase == 400) {
			levelView.draw(b);
			tileMap.draw(b, GameManager.screenWidth, GameManager.screenHeight);
			gameWorld.draw(b);

			// Survival HUD: the live distance at the top left, and at 70% of width the stored top
			// score until the run beats it, then the live distance.
			if (gameMode == 602) {
				int yPos = GameMain.scaleHeight(5.0f);

				GameMain.gameplayFont.drawString("" + (int) LevelInfo.distanceScore,
						b, GameMain.scaleWidth(3.0f), yPos
						- GameMain.gameplayFont.getHeight() / 2);

				if (LevelInfo.distanceScore <= GameMain.topScore) {
					GameMain.scoreFont.drawStringScaled(
							"HI-Score: " + GameMain.topScore, b,
							GameMain.scaleWidth(70.0f)
							- GameMain.scoreFont.getWidth("HI-Score: "
									+ GameMain.topScore) / 2, yPos
									- GameMain.scoreFont.getHeight() / 2, 1.5f,
									1.0f);
				} else {
					GameMain.scoreFont
					.drawStringScaled("HI-Score: " + (int) LevelInfo.distanceScore, b,
							GameMain.scaleWidth(70.0f)
							- GameMain.scoreFont.getWidth("HI-Score: "
									+ (int) LevelInfo.distanceScore) / 2,
									yPos - GameMain.scoreFont.getHeight() / 2, 1.5f,
									1.0f);
				}
			}

			if (rightArrowPressed) {
				Image.draw(b, Assets.rightArrowPressedImage, Assets.rightArrowPressedPos.x, Assets.rightArrowPressedPos.y);
			} else {
				Image.draw(b, Assets.rightArrowImage, Assets.rightArrowPos.x, Assets.rightArrowPos.y);
			}

			if (upArrowPressed) {
				Image.draw(b, Assets.upArrowPressedImage, Assets.upArrowPressedPos.x, Assets.upArrowPressedPos.y);
			} else {
				Image.draw(b, Assets.upArrowImage, Assets.upArrowPos.x, Assets.upArrowPos.y);
			}

			if (LevelInfo.levelId == 1) {
				if (showRightHint) {
					Image.draw(b, Assets.rightHintImage, Assets.rightHintPos.x,
							Assets.rightHintPos.y);
				}
				if (showJumpHint) {
					Image.draw(b, Assets.jumpHintImage, Assets.jumpHintPos.x,
							Assets.jumpHintPos.y + 40.0f);
				}
				if (showLifeHint) {
					Image.draw(b, Assets.lifeHintImage, lifeButton.getX()
							- Assets.lifeButtonImage.getWidth() / 2, lifeButton.getY()
							+ 10.0f);
				}
				if (showCheckpointHint) {
					Image.draw(b, Assets.checkpointHintImage, checkpointButton.getX()
							- Assets.checkpointButtonImage.getWidth() * 2.5f,
							checkpointButton.getY() + 10.0f);
				}
			}

			// The fill grows from the bottom of the meter. With an image height of 100, 3 of 12
			// stars collected shows the bottom 25: source row 75 at starMeterFillPos.y + 75.
			if (gameMode == 601) {
				Image.draw(b, Assets.starMeterBackImage, Assets.starMeterBackPos.x,
						Assets.starMeterBackPos.y);
				Image.draw(b, Assets.starMeterFrameImage, Assets.starMeterFramePos.x,
						Assets.starMeterFramePos.y);

				// fill grows upwards with the share of collected stars
				Image.drawRegion(b, Assets.starMeterFillImage, (int) Assets.starMeterFillPos.x, (int) Assets.starMeterFillPos.y
						+ Assets.starMeterFillImage.getHeight() - Assets.starMeterFillImage.getHeight() * LevelInfo.collectedStars
						/ LevelInfo.totalStars, 0,
						Assets.starMeterFillImage.getHeight() - Assets.starMeterFillImage.getHeight() * LevelInfo.collectedStars
						/ LevelInfo.totalStars, Assets.starMeterFillImage.getWidth(), Assets.starMeterFillImage.getHeight()
						* LevelInfo.collectedStars / LevelInfo.totalStars, 255, 255, 255, 255,
						0.0f, 0.0f, 0.0f, 1.0f, 1.0f);

				Image.draw(b, Assets.trophyCounterImage, Assets.trophyCounterIconPos.x,
						Assets.trophyCounterIconPos.y);

				GameMain.gameplayFont.drawString(LevelInfo.collectedTrophies + "/"
						+ LevelInfo.totalTrophies, b, Assets.trophyCountTextPos.x,
						Assets.trophyCountTextPos.y);

				// The life count is drawn 20 px to the right of the life button's x.
				lifeButton.draw(b);
				if (Constants.unlimitedLives) {
					GameMain.gameplayFont.drawString(
							"x`", b,
							lifeButton.getX() + 20.0f,
							lifeButton.getY());
				} else {
					GameMain.gameplayFont.drawString("x" + Constants.lives, b,
							lifeButton.getX() + 20.0f,
							lifeButton.getY());
				}

				checkpointButton.draw(b);
				StarCounter.drawStarCounterAt(b, GameMain.gameplayFont, starIconImage,
						1.0f, 0.8f, starCounterPos);

				GameMain.gameplayFont.drawString("x" + Constants.checkpointsLeft,
						b, (int) (checkpointButton.getX() + 10.0f),
						checkpointButton.getY());
			}
			Image.draw(b, Assets.pauseButtonImage, Assets.pauseButtonPos.x, Assets.pauseButtonPos.y);

			World.messages.draw(b);

			if (LevelInfo.levelId > 100) {
				snowEffect.draw(b);
			}
		} else if (gamePhase == 401) {
			levelView.draw(b);
			tileMap.draw(b, GameManager.screenWidth, GameManager.screenHeight);
			gameWorld.draw(b);
			Image.draw(b, Assets.panelImage, panelPos.x, panelPos.y);
			Image.draw(b, Assets.resumeButtonImage, resumeButtonPos.x, resumeButtonPos.y);
			Image.draw(b, Assets.restartButtonImage, restartButtonPos.x, restartButtonPos.y);
			Image.draw(b, Assets.quitButtonImage, quitButtonPos.x, quitButtonPos.y);
			Image.draw(b, Assets.controlsButtonImage, controlsButtonPos.x, controlsButtonPos.y);
			Image.draw(b, Assets.pauseTitleImage, pauseTitlePos.x, pauseTitlePos.y);

			if (gameMode == 601) {
				GameMain.gameplayFont.drawString("LEVEL: " + LevelInfo.levelId, b,
						GameMain.scaleWidth(50.0f)
						- GameMain.gameplayFont.getWidth("LEVEL: " + LevelInfo.levelId)
						/ 2, GameMain.scaleHeight(10.0f)
						- GameMain.gameplayFont.getHeight());
			} else {
				GameMain.gameplayFont.drawString("SURVIVAL", b,
						GameMain.scaleWidth(50.0f)
						- GameMain.gameplayFont.getWidth("SURVIVAL")
						/ 2, GameMain.scaleHeight(10.0f)
						- GameMain.gameplayFont.getHeight());
			}
			shopButton.draw(b);
			StarCounter.drawStarCounterAt(b, GameMain.gameplayFont, starIconImage,
					0.8f, 1.3f, pauseStarCounterPos);
		} else if (gamePhase == 402) {
			levelView.draw(b);
			tileMap.draw(b, GameManager.screenWidth, GameManager.screenHeight);
			gameWorld.draw(b);

			Image.draw(b, Assets.panelImage, panelPos.x, panelPos.y);
			Image.draw(b, Assets.changeNameImage, changeNamePos.x,
					changeNamePos.y);

			GameMain.gameplayFont.drawString(GameMain.userName, b,
					nameTextPos.x, nameTextPos.y);

			GameMain.gameplayFont.drawString("" + survivalScore, b,
					scoreTextPos.x, scoreTextPos.y);

			Image.draw(b, Assets.leaderboardButtonImage, leaderboardButtonPos.x,
					leaderboardButtonPos.y);
			Image.draw(b, Assets.shareButtonImage, shareButtonPos.x,
					shareButtonPos.y);
			Image.draw(b, Assets.survivalBannerImage, survivalBannerPos.x,
					survivalBannerPos.y);
			Image.draw(b, Assets.survivalReplayImage, survivalReplayPos.x,
					survivalReplayPos.y);
			Image.draw(b, Assets.survivalQuitImage, survivalQuitPos.x,
					survivalQuitPos.y);
		} else if (gamePhase == 403) {
			levelView.draw(b);
			tileMap.draw(b, GameManager.screenWidth, GameManager.screenHeight);
			gameWorld.draw(b);

			Image.draw(b, Assets.panelImage, panelPos.x, panelPos.y);
			Image.draw(b, Assets.completeHeaderImage, completeHeaderPos.x, completeHeaderPos.y);
			Image.draw(b, Assets.replayButtonImage, replayButtonPos.x, replayButtonPos.y);
			Image.draw(b, Assets.nextButtonImage, nextButtonPos.x, nextButtonPos.y);
			Image.draw(b, Assets.menuQuitButtonImage, menuQuitButtonPos.x, menuQuitButtonPos.y);
			Image.draw(b, trophyResultImage, trophyIconPos.x,
					trophyIconPos.y);
			Image.draw(b, stuntResultImage, stuntIconPos.x,
					stuntIconPos.y);
			Image.draw(b, progressResultImage, progressIconPos.x,
					progressIconPos.y);

			trophyFont.drawString(trophyLabel, b, trophyLabelPos.x,
					trophyLabelPos.y);
			stuntFont.drawString(stuntLabel, b,
					stuntLabelPos.x, stuntLabelPos.y);

			updateProgressLabel();

			progressFont.drawString(progressLabel, b, progressLabelPos.x,
					progressLabelPos.y);

			// The first starAnimIndex slots show filled stars and the rest show empty ones, so the
			// reveal in awardStarsOverTime fills them from left to right.
			for (int i = 0; i < starAnimIndex; i++) {
				Image.draw(b, Assets.starFilledImage, starPositions[i].x,
						starPositions[i].y);
			}

			for (int i = starAnimIndex; i < 3; i++) {
				Image.draw(b, Assets.starEmptyImage, starPositions[i].x,
						starPositions[i].y);
			}

			Image.draw(b, Assets.completeFooterImage, completeFooterPos.x, completeFooterPos.y);
		} else if (gamePhase == 405) {
			levelView.draw(b);
			tileMap.draw(b, GameManager.screenWidth, GameManager.screenHeight);
			gameWorld.draw(b);
			int y = GameMain.scaleHeight(20.0f);
			GameMain.gameplayFont.drawString(dragHint, b, GameMain.scaleWidth(50.0f)
					- GameMain.gameplayFont.getWidth(dragHint) / 2, y - GameMain.gameplayFont.getHeight() / 2);
			GameMain.gameplayFont.drawString(touchHint, b, GameMain.scaleWidth(50.0f)
					- GameMain.gameplayFont.getWidth(touchHint) / 2, y + GameMain.gameplayFont.getHeight());
			Image.draw(b, Assets.rightArrowImage, Assets.rightArrowPos.x, Assets.rightArrowPos.y);
			Image.draw(b, Assets.upArrowImage, Assets.upArrowPos.x, Assets.upArrowPos.y);
			Image.draw(b, Assets.doneButtonImage, Assets.doneButtonPos.x, Assets.doneButtonPos.y);
		} else if (gamePhase == 406) {
			levelView.draw(b);
			tileMap.draw(b, GameManager.screenWidth, GameManager.screenHeight);
			gameWorld.draw(b);
			Image.draw(b, Assets.panelImage, panelPos.x, panelPos.y);
			Image.draw(b, Assets.gameOverHeaderImage, gameOverHeaderPos.x, gameOverHeaderPos.y);
			Image.draw(b, Assets.trophiesImage, trophyIconPos.x, trophyIconPos.y);
			Image.draw(b, Assets.noFallImage, stuntIconPos.x,
					stuntIconPos.y);
			Image.draw(b, Assets.percentImage, progressIconPos.x,
					progressIconPos.y);
			GameMain.labelFont.drawString(trophyLabel, b,
					trophyLabelPos.x, trophyLabelPos.y);
			GameMain.labelFont.drawString(stuntLabel, b,
					stuntLabelPos.x, stuntLabelPos.y);
			updateProgressLabel();

			GameMain.labelFont.drawString(progressLabel, b,
					progressLabelPos.x, progressLabelPos.y);

			// The game-over panel always shows three empty stars.
			for (int i = 0; i < 3; i++) {
				Image.draw(b, Assets.starEmptyImage, starPositions[i].x,
						starPositions[i].y);
			}

			Image.draw(b, Assets.gameOverTitleImage, gameOverTitlePos.x, gameOverTitlePos.y);
			Image.draw(b, Assets.replayButtonImage, gameOverReplayPos.x, gameOverReplayPos.y);
			Image.draw(b, Assets.menuQuitButtonImage, gameOverQuitPos.x, gameOverQuitPos.y);
		} else if (gamePhase == 407) {
			Image.draw(b, aboutScreenImage, GameManager.screenWidth / 2
					- aboutScreenImage.getWidth() / 2, GameManager.screenHeight / 2
					- aboutScreenImage.getHeight() / 2);

			String text;
			if (!Dialogs.isTouchDevice()) {
				text = "Press to play";
			} else {
				text = "Touch to play";
			}

			int x = GameMain.scaleWidth(20.0f)
					- GameMain.gameplayFont.getWidth(text) / 2;
			int y = GameMain.scaleHeight(20.0f) - GameMain.gameplayFont.getHeight()
					/ 2;

			GameMain.gameplayFont.drawString(text, b, x, y);

		} else if (gamePhase == 408) {
			Image.draw(b, finalScreenImage, finalScreenPos.x, finalScreenPos.y);
			Image.draw(b, backToMenuImage, backToMenuPos.x, backToMenuPos.y);
			Image.draw(b, playSurvivalImage, playSurvivalPos.x, playSurvivalPos.y);
		} else if (gamePhase == Constants.saveMeState) {
			levelView.draw(b);
			tileMap.draw(b, GameManager.screenWidth, GameManager.screenHeight);
			gameWorld.draw(b);
			drawOverlay(b);
		}

		// The video ad panel is drawn in the pause, result, final, save-me and press-to-play
		// phases, unless ads have been removed.
		if (gamePhase != 400 && gamePhase != 404
				&& gamePhase != 406 && gamePhase != 405
				&& !GameMain.adsRemoved) {
			SkeletonActor.draw(b, videoAdPanel.skeleton);
		}

		// The generic star counter is drawn in the level-complete, controls, game-over,
		// press-to-play and final phases at starCounterPos, which placeStarCounter sets for 403
		// and 406.
		if (gamePhase != 404 && gamePhase != 400
				&& gamePhase != 401 && gamePhase != Constants.saveMeState
				&& gamePhase != 402) {
			StarCounter.drawStarCounterAt(b, GameMain.gameplayFont, starIconImage,
					0.8f, 1.3f, starCounterPos);
		}
	}

	private void drawOverlay(PolygonSpriteBatch b) {
		// Dims the frozen scene with black at alpha 180 before drawing the close button and
		// save-me box on top.
		Image.fillRect(b, 0.0f, 0.0f, GameManager.screenWidth,
				GameManager.screenHeight, 0, 0, 0, 180);
		closeButton.draw(b);
		saveMeBox.draw(b);
	}

	// ======== LOADING BAR ======================
	private void updateLoadingBar() {
		// Before the first load finishes the bar gains 0.4 per frame, so reaching 95 takes about
		// 238 frames. Later loads gain 1.0 per frame because assetsLoaded stays true.
		if (!assetsLoaded) {
			barProgress += 0.4f;
		} else
			barProgress += 1.0f;

		barProgress = MathUtil.clamp(barProgress, 0.0f, 95.0f);

		// the bar stops at 95 until loading has really finished
		if (barProgress == 95.0f && loadingProgress == 100)
			barProgress = loadingProgress;

		// The visible bar follows barProgress, not the setLoadingProgress steps. With barMaxWidth
		// 700 and barProgress 40, the fill is 280 wide.
		barWidth = barProgress * barMaxWidth / 100.0f;
		barStartPos.x = barFillX + barWidth;

	}

	private void updateProgressLabel() {
		// Rebuilt on every render because the percentage changes. Assets.alignResultLabels then
		// repositions the labels to suit the new text.
		progressLabel = GameMain.percentage(LevelInfo.collectedStars, LevelInfo.totalStars)
		+ "%/80%";
		Assets.alignResultLabels();
	}

	@Override
	public void keyPressed(int keyCode) {
		if (gamePhase == 400) {
			// Key code 117 drives the right control and 114 the jump, the same actions as the
			// on-screen arrows.
			if (keyCode == 117) {
				pressRight();
				rightArrowPressed = true;
				showRightHint = false;
			} else if (keyCode == 114) {
				doJump();
				showJumpHint = false;
				upArrowPressed = true;
			}
		}
	}

	@Override
	public void keyReleased(int keyCode) {
		if (gamePhase == 400) {
			if (keyCode == 117) {
				rightArrowPressed = false;
			} else if (keyCode == 114) {
				upArrowPressed = false;
			}
		}
	}

	@Override
	public void pointerPressed(int pointer, int x, int y) {
		// Outside play, a tap is first tested against the video panel's attachments. In later
		// branches, a non-null touchedText means the ad panel was tapped.
		if (gamePhase != 400) {
			touchedText = MathUtil.getHitAttachmentName(x, y, videoAdPanel);
		}

		if (gamePhase == 400) {
			if (Image.isTouched(x, y, Assets.rightArrowImage, Assets.rightArrowPos.x,
					Assets.rightArrowPos.y)) {
				pressRight();
				rightArrowPressed = true;
				showRightHint = false;
			} else if (Image.isTouched(x, y, Assets.upArrowImage,
					Assets.upArrowPos.x, Assets.upArrowPos.y)) {
				// During the spawn animation the jump arrow accelerates instead of jumping.
				if (player.animator.currentAnimation == Constants.spawnAnim)
					pressRight();
				else
					doJump();
				showJumpHint = false;
				showCheckpointHint = false;
				showLifeHint = false;
				upArrowPressed = true;
			}

			// The pause hit area is larger than the image. With the button at (700,20) and a 40x40
			// image, x must be in (660,780) and y in (-20,100).
			if (x > Assets.pauseButtonPos.x - Assets.pauseButtonImage.getHeight()
					&& y > Assets.pauseButtonPos.y - Assets.pauseButtonImage.getHeight()
					&& x < Assets.pauseButtonPos.x + Assets.pauseButtonImage.getWidth() * 2
					&& y < Assets.pauseButtonPos.y + Assets.pauseButtonImage.getHeight() * 2) {
				openPauseMenu();
			}

			if (gameMode == 601) {
				// The life button needs a living player, an elapsed cooldown and limited lives.
				// With 200 stars, Store.purchase(17) buys the life; otherwise a buy-stars prompt
				// is queued. The cooldown restarts in both cases and the touch is consumed.
				if (lifeButton != null && lifeButton.contains(x, y)) {
					if (!Skater.isDead() && lifeReady && !Constants.unlimitedLives) {
						GameMain.playClickSound();
						showLifeHint = false;
						if (StarCounter.hasStars(200)) {
							showFloatingText("-200",
									GameMain.scaleWidth(20.0f),
									GameMain.scaleHeight(50.0f), true);
							showFloatingText("+1 UP",
									GameMain.scaleWidth(55.0f) + player.position.x,
									GameMain.scaleHeight(50.0f), true);
							Store.purchase(17, null);
						} else {
							buyStarsRequested = true;
						}
						lifeReady = false;
						lifeTimer.start();
						return;
					}
				}

				if (checkpointButton != null && checkpointButton.contains(x, y)) {
					// The cooldown is spent even when placement is refused. With checkpoints left,
					// the player must be on the ground; with none left while grounded, update()
					// tries to buy one for 150 stars.
					if (!Skater.isDead() && checkpointReady) {
						GameMain.playClickSound();
						showCheckpointHint = false;
						checkpointReady = false;
						checkpointTimer.start();
						checkpointCount = Constants.checkpointsLeft;

						if (checkpointCount > 0) {
							if (isPlayerOnGround()) {
								spawnCheckpoint();
							} else
								showFloatingText("Player Should be on Ground", GameMain.scaleWidth(80.0f),
										GameMain.scaleHeight(50.0f), true);
						} else if (!isPlayerOnGround()) {
							showFloatingText("Player Should be on Ground", GameMain.scaleWidth(80.0f),
									GameMain.scaleHeight(50.0f), true);
						} else {
							checkpointRequested = true;
						}
					}
				}
			}
		} else if (gamePhase == 404) {
			// Loading taps do nothing until the bar shows exactly 100.
			if (barProgress == 100.0f)
				startLevel();
		} else if (gamePhase == 401) {
			if (Image.isTouched(x, y, Assets.resumeButtonImage,
					resumeButtonPos.x, resumeButtonPos.y)) {
				resumeFromPause();
			} else if (Image.isTouched(x, y, Assets.restartButtonImage,
					restartButtonPos.x, restartButtonPos.y)) {
				// Restart and the shop go through confirmation dialogs (2323 and 1), and
				// onUserSelection carries them out.
				Dialogs.showDialog(2323, "Restart",
						"Are you sure you want to restart the game?",
						new String[] { "Yes", "No" });
			} else if (Image.isTouched(x, y, Assets.quitButtonImage,
					quitButtonPos.x, quitButtonPos.y)) {
				showQuitPrompt();
			} else if (Image.isTouched(x, y, Assets.controlsButtonImage,
					controlsButtonPos.x, controlsButtonPos.y)) {
				openControlsSetup();
			} else if (touchedText != null) {
				if (!GameMain.adsRemoved) {
					GameMain.playClickSound();
					GameMain.showVideoAd();
				}
			} else if (shopButton.contains(x, y)) {
				Dialogs
				.showDialog(
						1,
						"Skater Kid",
						"All your unsaved progress will be lost, are you sure?",
						new String[] { "Yes", "No" });
			}
		} else if (gamePhase == 402) {
			if (Image.isTouched(x, y, Assets.survivalReplayImage,
					survivalReplayPos.x, survivalReplayPos.y)) {
				requestReplay();
				AdLoader.loadWhenReady("middle");
			} else if (Image.isTouched(x, y, Assets.survivalQuitImage,
					survivalQuitPos.x, survivalQuitPos.y)) {
				showQuitPrompt();
			} else if (Image.isTouched(x, y, Assets.leaderboardButtonImage,
					leaderboardButtonPos.x,
					leaderboardButtonPos.y)) {
				// Clearing resultsShown lets update() reach the highScoresRequested branch on the
				// next frame.
				GpgsClient.showLeaderboard("CgkIpdr7pvUUEAIQAA");
				resultsShown = false;
				highScoresRequested = true;
			} else if (Image.isTouched(x, y, Assets.shareButtonImage,
					shareButtonPos.x, shareButtonPos.y)) {
				shareScore();
			} else if (Image.isTouched(x, y, Assets.changeNameImage,
					changeNamePos.x, changeNamePos.y)) {

				resultsShown = false;
				nameChangeRequested = true;

			} else if (touchedText != null && !GameMain.adsRemoved) {
				GameMain.playClickSound();
				GameMain.showVideoAd();
			}
		} else if (gamePhase == 403) {
			if (Image.isTouched(x, y, Assets.replayButtonImage,
					replayButtonPos.x, replayButtonPos.y)) {
				ButtonHooks.onButtonClicked();
				requestReplay();
				AdLoader.loadWhenReady("middle");
			} else if (Image.isTouched(x, y, Assets.nextButtonImage,
					nextButtonPos.x, nextButtonPos.y)) {
				ButtonHooks.onButtonClicked();
				requestNextLevel();
				AdLoader.loadWhenReady("middle");
			} else if (Image.isTouched(x, y, Assets.menuQuitButtonImage,
					menuQuitButtonPos.x, menuQuitButtonPos.y)) {
				ButtonHooks.onButtonClicked();
				showQuitPrompt();
			} else if (touchedText != null && !GameMain.adsRemoved) {
				GameMain.playClickSound();
				GameMain.showVideoAd();
			}
		} else if (gamePhase == 405) {
			if (Image.isTouched(x, y, Assets.doneButtonImage,
					Assets.doneButtonPos.x, Assets.doneButtonPos.y)) {
				closeControlsSetup();
			}
			if (Image.isTouched(x, y, Assets.rightArrowImage,
					Assets.rightArrowPos.x, Assets.rightArrowPos.y)) {
				// The pointer that grabbed each arrow is recorded, so pointerDragged moves an
				// arrow only with that same finger.
				draggingRight = true;
				rightPointerId = pointer;
			}
			if (Image.isTouched(x, y, Assets.upArrowImage,
					Assets.upArrowPos.x, Assets.upArrowPos.y)) {
				draggingJump = true;
				jumpPointerId = pointer;
			}
		} else if (gamePhase == 406) {
			if (Image.isTouched(x, y, Assets.replayButtonImage,
					gameOverReplayPos.x, gameOverReplayPos.y)) {
				requestReplay();
				AdLoader.loadWhenReady("middle");
			} else if (Image.isTouched(x, y, Assets.menuQuitButtonImage,
					gameOverQuitPos.x, gameOverQuitPos.y)) {
				showQuitPrompt();
			}
		} else if (gamePhase == 407) {
			startLevel();
		} else if (gamePhase == 408) {
			if (Image.isTouched(x, y, playSurvivalImage,
					playSurvivalPos.x, playSurvivalPos.y)) {
				GameMain.handleResultCode(208);
			} else if (Image.isTouched(x, y, backToMenuImage, backToMenuPos.x,
					backToMenuPos.y)) {
				GameMain.handleResultCode(201);
			}
		} else if (gamePhase == Constants.saveMeState && !saveMeBox.handleTouch(x, y)) {
			if (closeButton.contains(x, y)) {
				GameMain.playClickSound();
				// Closing returns to play, and then handleGameOver either shows an interstitial or
				// switches to the game-over phase.
				gamePhase = 400;
				handleGameOver();
			} else if (touchedText != null && !GameMain.adsRemoved) {
				GameMain.playClickSound();
				GameMain.showVideoAd();
			}
		}
	}

	// === SPAWN A CHECKPOINT AT PLAYER POSITION ===
	private void spawnCheckpoint() {
		// The checkpoint is placed 10 px above the player's position, and that position is kept
		// for respawns.
		Vector2 checkpointPos = new Vector2();
		checkpointPos.x = player.position.x;
		checkpointPos.y = player.position.y - 10.0f;
		Checkpoint checkpoint = new Checkpoint(checkpointPos.x, checkpointPos.y,
				this, true);
		lastCheckpointPos = new Vector2(checkpoint.position.x, checkpoint.position.y);
		World.objects.add(checkpoint);
		showFloatingText("+1 Check point", GameMain.scaleWidth(55.0f),
				GameMain.scaleHeight(40.0f), true);
		// Decrements the cached count and writes it to Constants.checkpointsLeft and the
		// "check_point" preference, so callers must load checkpointCount from Constants just
		// before.
		checkpointCount--;
		Constants.checkpointsLeft = checkpointCount;
		Prefs.put("check_point", "" + checkpointCount);
	}

	private boolean isPlayerOnGround() {
		// Probes the map around the player's top and bottom first. The player counts as on the
		// ground only when grounded, not jumping and not against an obstacle.
		tileMap.probeGround(player.bounds.top, player.bounds.bottom);
		return player.grounded && !player.isJumping() && !player.hitObstacle;
	}

	// === LEAVE THE CONTROL SETUP: SAVE POSITIONS AND BACK TO PAUSE MENU ===
	private void closeControlsSetup() {
		// The arrow positions are written on a separate thread, and the pause menu reopens from
		// its start positions.
		startSaveThread();
		openPauseMenu();
	}

	private void openControlsSetup() {
		// Only sets flags; update() slides the pause title off and then switches to phase 405.
		GameMain.playClickSound();
		pauseMenuOpening = false;
		controlsRequested = true;
	}

	public void shareScore() {
		GameMain.playClickSound();
		GameMain.unlockAchievement("CgkIpdr7pvUUEAIQBw");
		// Posts the distance score, truncated to an int.
		Dialogs.postScore((int) LevelInfo.distanceScore,
				"http://scores.example/fbPost/score_feed.php");
	}

	private void promptPlayerName() {
		GameMain.playClickSound();
		// The entry is cut to 8 characters (for example "Skateboarder" becomes "Skateboa"). It is
		// accepted only if it is not blank and differs from the current name ignoring case; then
		// the current run's distance is saved as the top score.
		String res = Dialogs.showInputDialog("Enter your name [max 8 letters]");

		if (res != null) {
			if (res.length() > 8) {
				res = res.substring(0, 8);
			}
			if (!GameMain.userName.trim().toLowerCase()
					.equals(res.toLowerCase()) && !res.trim().equals("")) {
				GameMain.userName = res;
				GameMain.saveUserName();
				GameMain.saveTopScore((int) LevelInfo.distanceScore);
				GameMain.topScore = (int) LevelInfo.distanceScore;

				updateNameLabel();
			}
		}
	}

	private void openHighScores() {
		GameMain.playClickSound();
		GameMain.handleResultCode(207);
	}

	private void promptNameIfDefault() {
		// Asks only while the name is still the default "player". animateResults calls this once
		// per results panel.
		if (GameMain.userName.equals("player")) {
			String res = Dialogs.showInputDialog("Enter your name [max 8 letters]");

			if (res != null) {
				if (res.length() > 8) {
					res = res.substring(0, 8);
				}
				if (!GameMain.userName.trim().toLowerCase().equals(res.toLowerCase())
						&& !res.trim().equals("")) {
					GameMain.userName = res;
					GameMain.saveUserName();
					GameMain.saveTopScore((int) LevelInfo.distanceScore);
					GameMain.topScore = (int) LevelInfo.distanceScore;

					updateNameLabel();
				}
			}
		}
	}

	public void showGoBanner() {
		showFloatingText("GO!!", GameMain.scaleWidth(55.0f), GameMain.scaleHeight(50.0f), false);
	}

	/**
	 * Leaving the loading screen resets barProgress, loadingProgress and the bar layout so the
	 * next load starts from zero, and drops the loading image.
	 */
	private void startLevel() {
		showGoBanner();
		gamePhase = 400;
		// The same value 50 is set by restartLevelState and resetPlayerToCheckpoint. pause() opens
		// the pause menu only while pendingAdAction holds 50.
		GameMain.pendingAdAction = 50;
		barProgress = 0.0f;
		loadingProgress = 0;
		// Resets barProgress, loadingProgress and the bar layout so the next load starts from an
		// empty bar.
		initLayout();

		if (GameMain.soundEnabled && gameMusic != null) {
			Log.log("play music");
			gameMusic.play();
		}
		aboutScreenImage = null;
	}

	@Override
	public void pointerReleased(int pointer, int x, int y) {
		touchActive = false;
		if (gamePhase == 400) {
			if (rightArrowPressed) {
				rightArrowPressed = false;
			}
			if (upArrowPressed) {
				upArrowPressed = false;
			}
		} else if (gamePhase == 405) {
			// In control setup, a lifted pointer releases its arrow id. A drag flag is cleared
			// only if the release lands on that arrow.
			if (pointer == rightPointerId) {
				rightPointerId = 0;
			}
			if (pointer == jumpPointerId) {
				jumpPointerId = 0;
			}
			if (Image.isTouched(x, y, Assets.rightArrowImage,
					Assets.rightArrowPos.x, Assets.rightArrowPos.y)) {
				draggingRight = false;
			} else if (Image.isTouched(x, y, Assets.upArrowImage,
					Assets.upArrowPos.x, Assets.upArrowPos.y)) {
				draggingJump = false;
			}
		}
	}

	// === MOVE THE CONTROL BUTTONS, KEPT INSIDE THE SCREEN ===
	@Override
	public void pointerDragged(int pointer, int x, int y) {
		if (gamePhase == 405) {
			if (draggingRight && pointer == rightPointerId) {
				// Clamps the touch so the arrow's centre stays where the whole image fits on
				// screen, then sets its top-left to the touch minus half its size. With a 100 px
				// arrow on an 800 px screen, x=790 becomes 750 and the position becomes 700.
				if (x < Assets.rightArrowImage.getWidth() / 2) {
					x = Assets.rightArrowImage.getWidth() / 2;
				} else if (x > GameManager.screenWidth - Assets.rightArrowImage.getWidth() / 2) {
					x = GameManager.screenWidth - Assets.rightArrowImage.getWidth() / 2;
				}

				if (y < Assets.rightArrowImage.getHeight() / 2) {
					y = Assets.rightArrowImage.getHeight() / 2;
				} else if (y > GameManager.screenHeight - Assets.rightArrowImage.getHeight() / 2) {
					y = GameManager.screenHeight - Assets.rightArrowImage.getHeight() / 2;
				}

				Assets.rightArrowPos.setPosition(x - Assets.rightArrowImage.getWidth() / 2,
						y - Assets.rightArrowImage.getHeight() / 2);
			}
			if (draggingJump && pointer == jumpPointerId) {
				if (x < Assets.upArrowImage.getWidth() / 2) {
					x = Assets.upArrowImage.getWidth() / 2;
				} else if (x > GameManager.screenWidth - Assets.upArrowImage.getWidth() / 2) {
					x = GameManager.screenWidth - Assets.upArrowImage.getWidth() / 2;
				}

				if (y < Assets.upArrowImage.getHeight() / 2) {
					y = Assets.upArrowImage.getHeight() / 2;
				} else if (y > GameManager.screenHeight - Assets.upArrowImage.getHeight() / 2) {
					y = GameManager.screenHeight - Assets.upArrowImage.getHeight() / 2;
				}

				Assets.upArrowPos.setPosition(x - Assets.upArrowImage.getWidth() / 2,
						y - Assets.upArrowImage.getHeight() / 2);
			}
		}
	}

	@Override
	public void onBackKey() {
		if (gamePhase == 400) {
			openPauseMenu();
		} else if (gamePhase == 401) {
			resumeFromPause();
		} else if (gamePhase == 403) {
			showQuitPrompt();
		} else if (gamePhase == 402) {
			showQuitPrompt();
		} else if (gamePhase == 405) {
			closeControlsSetup();
		} else if (gamePhase == 408) {
			GameMain.handleResultCode(201);
		}
	}

	@Override
	public void handleSwipe(int dir) {
	}

	@Override
	public void onTextInput(String text) {
	}

	@Override
	public void onTextCancel(String text) {
	}

	@Override
	public void pause() {
		// Pausing keeps the music position, and resume() continues from there.
		if (GameMain.soundEnabled && gameMusic != null) {
			gameMusic.pause();
		}

		// During play, the pause menu opens only while pendingAdAction is 50.
		if (gamePhase == 400 && GameMain.pendingAdAction == 50) {
			openPauseMenu();
		} else if (gamePhase != 401 && gamePhase != 403 && gamePhase != 402 && gamePhase == 404) {
		}
	}

	@Override
	public void resume() {
		// Not during loading, since gameplay music starts only in startLevel.
		if (gamePhase != 404 && GameMain.soundEnabled && gameMusic != null) {
			gameMusic.resume();
		}
	}

	@Override
	public void reset() {
		// Full teardown: stats, level objects, sounds, tile definitions and all assets. After this
		// the screen cannot update or render its level phases.
		LevelInfo.resetStats();
		disposeAssets();
		SoundManager.unloadAll();
		TileInfo.unload();
		Assets.unloadAll();
		GameMain.paused = false;
	}

	@Override
	public void onAdLoaded(String adName) {
		String name = adName.toLowerCase();
		// Any loaded ad whose name contains "video" switches the panel to its ready animation.
		if (videoAdPanel != null && name.contains("video")) {
			videoAdPanel.setAnimation(Constants.videoReadyAnim, true);
		}
	}

	@Override
	public void onAdFinished(String adName) {
		String name = adName.toLowerCase();

		// Returns to the idle loop only when the panel is showing the "tvFruit" animation. The
		// finished placement is then requested again.
		if (videoAdPanel != null && videoAdPanel.animationName.equalsIgnoreCase("tvFruit")
				&& name.contains("video")) {
			videoAdPanel.setAnimation(Constants.videoIdleAnim, true);
		}

		AdLoader.loadWhenReady(name);
	}

	private void disposeAssets() {
		// Disposes the world, view, map and snow, then drops every panel vector and image. Only
		// reset() calls this.
		gameWorld.dispose();
		gameWorld = null;
		levelView.dispose();
		levelView = null;
		tileMap.dispose();
		tileMap = null;
		if (snowEffect != null)
			snowEffect.dispose();
		snowEffect = null;
		dragHint = null;
		touchHint = null;
		progressResultImage = null;
		stuntResultImage = null;
		trophyResultImage = null;
		pauseTitlePos = null;
		completeFooterPos = null;
		panelPos = null;
		resumeButtonPos = null;
		restartButtonPos = null;
		quitButtonPos = null;
		controlsButtonPos = null;
		completeHeaderPos = null;
		trophyIconPos = null;
		trophyLabelPos = null;
		stuntIconPos = null;
		stuntLabelPos = null;
		progressIconPos = null;
		progressLabelPos = null;
		starPositions = null;
		replayButtonPos = null;
		nextButtonPos = null;
		menuQuitButtonPos = null;
		survivalQuitPos = null;
		survivalBannerPos = null;
		survivalReplayPos = null;
		changeNamePos = null;
		scoreTextPos = null;
		nameTextPos = null;
		gameOverTitlePos = null;
		gameOverHeaderPos = null;
		gameOverReplayPos = null;
		gameOverQuitPos = null;
		aboutScreenImage = null;
		leaderboardButtonPos = null;
		player = null;
		shareButtonPos = null;

		if (GameMain.soundEnabled && gameMusic != null) {
			gameMusic.stop();
			gameMusic.dispose();
			gameMusic = null;
		}
		tipLines = null;
		highScoreShown = false;

		// --Final Screen Level
		finalScreenImage = null;
		finalScreenPos = null;
		backToMenuImage = null;
		playSurvivalImage = null;
		playSurvivalPos = null;
		backToMenuPos = null;
		loadingFrames = null;
		loadingRectImage = null;
		outerRectImage = null;
		barStartPos = null;
		barEndPos = null;
	}

	@Override
	public int getKind() {
		// Maps phases to screen kinds for callers: pause 4, survival results 6, level complete 5,
		// loading 3, anything else -1.
		switch (gamePhase) {
		case 401:
			return 4;

		case 402:
			return 6;

		case 403:
			return 5;

		case 404:
			return 3;
		}

		return -1;
	}

	// --SHOW AD FIRST IF ONE IS READY, ELSE THE GAME OVER PANEL ---
	public void handleGameOver() {
		// With an interstitial ready, the ad is shown with pendingAdAction 52 and no panel yet.
		// Once it closes, showGameOverPanel calls back in with gameOverAdShown set, which leads to
		// the last branch.
		if (!gameOverAdShown && AdLoader.isReady("start")) {
			GameMain.pendingAdAction = 52;
			AdLoader.showAd("start");
			AdLoader.loadWhenReady("end");
		} else if (!gameOverAdShown && AdLoader.isReady("middle")) {
			GameMain.pendingAdAction = 52;
			AdLoader.showAd("middle");
		} else {
			// Cleared so that the next game over can show an ad again.
			gameOverAdShown = false;

			if (GameMain.soundEnabled) {
				gameMusic.stop();
				SoundManager.play(Constants.failSound);
			}
			HashMap params = new HashMap<>();
			// Logs the level id and the stored launch count with the gameOver event.
			params.put("levelID", Integer.valueOf(LevelInfo.levelId));
			params.put("launchCount", Prefs.get("launchCount"));
			AdBridge.logEvent("gameOver", params, false);

			resetGameOverPanel();
			Assets.setResultFonts(trophyFont, stuntFont, progressFont);
			gameOverShown = true;
			replayRequested = false;
			quitRequested = false;
			// Also resets the level-complete state, because the icon, label and star positions
			// that animateGameOverSlide moves are shared with that panel.
			resetLevelCompletePanel();
			gamePhase = 406;
		}
	}

	// Result code 52: the interstitial has closed, so the panel follows without another ad.
	public void showGameOverPanel() {
		gameOverAdShown = true;
		handleGameOver();
	}

	/**
	 * Survival ends the run; a level costs a life (none with unlimited lives, nor for the first
	 * crash with second chance) and respawns, or offers the save-me box when none are left.
	 */
	private void playerDied() {
		// For example, with second chance on, a first crash at 0 lives still respawns without
		// using a life. With 3 lives, 2 are stored under Constants.playerSaveKey.
		boolean secondChance = Constants.secondChance && Skater.crashCount == 1;
		if (gameMode == 602) {
			commitSurvivalScore();
			showGameOverScreen();
		} else if (Constants.unlimitedLives || Constants.lives > 0 || secondChance) {
			if (!Constants.unlimitedLives && !secondChance) {
				Constants.lives--;
				Prefs.put(Constants.playerSaveKey, "" + Constants.lives);
			}
			resetPlayerToCheckpoint();
		} else {
			// Out of lives: the save-me overlay takes over, and its close button leads to
			// handleGameOver.
			saveMeBox.updateAnimation();
			gamePhase = Constants.saveMeState;
		}
	}

	private void pressRight() {
		// While LevelInfo.inputLocked is set, acceleration, jumps and the pause menu are all
		// ignored.
		if (!LevelInfo.inputLocked) {
			player.accelerate();
		}
	}

	private void doJump() {
		if (player.animator.currentAnimation != Constants.dieAnim && !LevelInfo.inputLocked) {
			// A jump is ignored during the die animation; 14.0f is the jump strength passed to the
			// player.
			player.jump(14.0f);
		}
	}

	private void openPauseMenu() {
		if (!LevelInfo.inputLocked) {

			GameMain.playClickSound();
			// Clears every pending request and puts every element at its start position, so
			// update() slides the menu in from off screen.
			pauseMenuOpening = true;
			replayRequested = false;
			resumeRequested = false;
			quitRequested = false;
			controlsRequested = false;
			pauseTitlePos.set(Assets.pauseTitleStartPos);
			resumeButtonPos.set(Assets.resumeStartPos);
			restartButtonPos.set(Assets.restartStartPos);
			quitButtonPos.set(Assets.quitStartPos);
			controlsButtonPos.set(Assets.controlsStartPos);
			// Passes the current arrow positions to Assets.applyRightArrowPos and
			// Assets.applyUpArrowPos.
			Assets.applyRightArrowPos(Assets.rightArrowPos);
			Assets.applyUpArrowPos(Assets.upArrowPos);
			if (GameMain.soundEnabled) {
				muteGameplaySounds();
			}
			panelPos.set(Assets.panelHiddenPos);
			gamePhase = 401;
		}
	}

	private void resumeFromPause() {
		// The click sound and music resume happen only when sound is on and music exists. update()
		// then slides the menu out.
		if (GameMain.soundEnabled && gameMusic != null) {
			GameMain.playClickSound();
			gameMusic.resume();
		}
		pauseMenuOpening = false;
		resumeRequested = true;
	}

	private void restartFromPause() {
		if (GameMain.soundEnabled && gameMusic != null) {
			GameMain.playClickSound();
			gameMusic.resume();
		}
		// Called after the restart dialog is confirmed. update() slides the menu away before
		// restartLevelState runs.
		replayRequested = true;
		pauseMenuOpening = false;
	}

	// -----SHOW QUIT PROMPT----
	private void showQuitPrompt() {
		// onUserSelection handles the answer under id 2424.
		Dialogs.showDialog(2424, "Quit", "Are you sure you want to Quit the Game",
				new String[] { "Yes", "No" });
	}

	private void requestReplay() {
		GameMain.playClickSound();
		// Clearing the three shown flags is what lets update() reach its replayRequested branch,
		// since each phase checks its shown flag first.
		replayRequested = true;
		levelCompleteShown = false;
		gameOverShown = false;
		resultsShown = false;
	}

	private void restartLevelState() {
		// Rebuilds the current level without reloading it: new random track, cleared objects,
		// reset map, no checkpoint, fresh stats and totals, then spawn.
		levelView.tileIndex = 0;
		GameMain.pendingAdAction = 50;
		reloadMusic();

		World.clearObjects();
		tileMap.reset();
		lastCheckpointPos = null;

		player.hasFallen = false;
		Skater.crashCount = 0;
		LevelInfo.resetStats();
		LevelInfo.totalStars = tileMap.countTiles(448) * (Constants.doubleStars ? 2 : 1);
		LevelInfo.totalTrophies = tileMap.countTiles(462);
		spawnAtTile();
		if (GameMain.soundEnabled && gameMusic != null) {
			// Stops the fail sound from game over before the new track plays.
			SoundManager.stop(Constants.failSound);

			gameMusic.play();
		}
		showGoBanner();
	}

	private void reloadMusic() {
		// Disposes the old track before loading a random new one. With sound off nothing changes.
		if (GameMain.soundEnabled) {
			if (gameMusic != null) {
				gameMusic.stop();
				gameMusic.dispose();
			}
			try {
				gameMusic = new Music(100, "/Audio/Gameplay/gameplay"
						+ Dialogs.random(1, 3) + ".ogg",
						-1);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private void onLoadComplete() {
	}

	// --- RESPAWN AT LAST CHECKPOINT OR SPAWN TILE ----
	public void resetPlayerToCheckpoint() {
		// Restores the map state saved at spawn. The player then reappears at the last checkpoint,
		// else a nearby type-434 tile, else a nearby type-433 tile with a GO banner, else a full
		// spawnAtTile.
		GameMain.pendingAdAction = 50;
		World.clearObjects();
		restoreMapState();

		Checkpoint checkpoint = null;
		Vector2 spawnPos;
		if (lastCheckpointPos == null) {
			spawnPos = tileMap.findTileNear(434);
		} else {
			spawnPos = lastCheckpointPos;
			checkpoint = new Checkpoint(lastCheckpointPos.x, lastCheckpointPos.y, this,
					true);

		}
		if (spawnPos == null) {
			spawnPos = tileMap.findTileNear(433);
			showGoBanner();

			if (spawnPos == null) {
				Log.log("== CHECKPOINT OR SPAWN TILE NOT FOUND ==");
				spawnAtTile();
				return;
			}
		}

		player.reset();
		// Places the player one tile left of the found position and moves it vertically by one
		// tile minus half its bounds height.
		player.position.x = spawnPos.x - TileMap.tileSize;
		player.position.y = spawnPos.y + TileMap.tileSize - player.bounds.getHeight() / 2.0f;

		player.bounds.update(player, player.width, player.height);

		// The checkpoint is added again because World.clearObjects removed it above.
		if (lastCheckpointPos != null) {
			World.objects.add(checkpoint);
		}

	}

	private void restoreMapState() {
		// The map is reset first and its camera then replaced with the saved one.
		// LevelInfo.restoreState is the partner of LevelInfo.saveState in saveMapState.
		tileMap.reset();

		tileMap.cameraX = savedScrollX;
		tileMap.cameraY = savedScrollY;
		levelView.tileIndex = savedTileIndex;
		levelView.scroll = savedScroll;
		player.frameCounter = 0;
		player.stepCounter = 0;
		player.speed = 0.0f;
		LevelInfo.restoreState();
	}

	private void spawnAtTile() {
		// Puts the camera so that the spawn tile sits scaleWidth(30) from the left and
		// scaleHeight(60) from the top, clamped at 0. A tile at x=100 with scaleWidth(30)=240
		// gives -140, clamped to 0.
		Vector2 tilePos = tileMap.findTile(433);
		if (tilePos == null) {
			Log.log("== SPAWN TILE NOT FOUND ==");
		} else {
			tileMap.cameraX = (int) tilePos.x - GameMain.scaleWidth(30.0f);
			if (tileMap.cameraX < 0)
				tileMap.cameraX = 0;
			tileMap.cameraY = (int) tilePos.y - GameMain.scaleHeight(60.0f);
			if (tileMap.cameraY < 0)
				tileMap.cameraY = 0;
			player.reset();
			// The map state is saved right after the camera is set, so respawns use this camera.
			saveMapState();

			// Player coordinates are relative to the camera: the tile position minus the camera,
			// minus one tile horizontally.
			player.position.x = tilePos.x - tileMap.cameraX - TileMap.tileSize;
			player.position.y = tilePos.y - tileMap.cameraY + TileMap.tileSize
					- player.bounds.getHeight() / 2.0f;

			player.bounds.update(player, player.width, player.height);
		}
	}

	public void saveMapState() {
		savedScrollX = tileMap.cameraX;
		savedScrollY = tileMap.cameraY;
		savedTileIndex = levelView.tileIndex;
		savedScroll = levelView.scroll;
		LevelInfo.saveState();
	}

	// == TO SHOW FLOATING TEXT CALL THIS ====
	public static void showFloatingText(String text, float x, float y, boolean rise) {
		// Centres the text on (x, y) using gameplayFont's size. It shows for 1000 and moves with
		// speed (0, -700).
		Vector2 textPos = new Vector2(x - GameMain.gameplayFont.getWidth(text)
				/ 2, y - GameMain.gameplayFont.getHeight() / 2);
		Vector2 textSpeed = new Vector2(0, -700);
		World.messages.show(text, 1000, textPos,
				textSpeed, rise);
	}

	// ===Time Set According to Timer=========
	public static void showFloatingTextTimed(String text, float x, float y, boolean rise, int timer) {
		// Same as showFloatingText, but the caller sets the duration.
		Vector2 textPos = new Vector2(x - GameMain.gameplayFont.getWidth(text)
				/ 2, y - GameMain.gameplayFont.getHeight() / 2);
		Vector2 textSpeed = new Vector2(0, -700);
		World.messages.show(text, timer, textPos,
				textSpeed, rise);

	}

	private void requestNextLevel() {
		GameMain.playClickSound();
		nextLevelRequested = true;
		// Clearing levelCompleteShown lets update() reach its nextLevelRequested branch.
		levelCompleteShown = false;
	}

	public void commitSurvivalScore() {
		// Truncates the distance, so 123.9 is stored and shown as 123. The top score is saved only
		// when beaten.
		LevelInfo.distanceScore = (int) LevelInfo.distanceScore;
		survivalScore = (int) LevelInfo.distanceScore;
		Log.log("Score: " + LevelInfo.distanceScore);
		if (LevelInfo.distanceScore > GameMain.topScore) {
			GameMain.topScore = (int) LevelInfo.distanceScore;
			GameMain.saveTopScore(GameMain.topScore);
		}
		updateScoreLabel();
	}

	private void updateNameLabel() {
		// Centres the name horizontally at scaleWidth(50) on the results panel.
		Assets.nameTextTargetPos.x = GameMain.scaleWidth(50.0f)
				- GameMain.gameplayFont.getWidth(GameMain.userName) / 2;
	}

	private void updateScoreLabel() {
		String text = "" + survivalScore;
		// Centres the survival score horizontally at scaleWidth(50).
		Assets.scoreTextTargetPos.x = GameMain.scaleWidth(50.0f)
				- GameMain.gameplayFont.getWidth(text) / 2;
	}

	public void completeLevel() {

		// With an interstitial ready, it is shown with pendingAdAction 54 and the stars wait;
		// otherwise they are computed right away.
		if (!completionPending) {
			completionPending = true;
			if (AdLoader.isReady("start")) {
				GameMain.pendingAdAction = 54;
				AdLoader.showAd("start");
				AdLoader.loadWhenReady("end");
			} else if (AdLoader.isReady("middle")) {
				GameMain.pendingAdAction = 54;
				AdLoader.showAd("middle");
			} else {
				computeStars();
			}
		}
	}

	public void computeStars() {
		completionPending = false;
		// One star for each criterion: all trophies, at least 80% of stars, and no fall. For
		// example, all trophies, 75% and no fall give 2.
		starCount = 0;
		trophyFont = GameMain.labelFont;
		stuntFont = GameMain.labelFont;
		progressFont = GameMain.labelFont;
		trophyResultImage = Assets.trophiesImage;
		progressResultImage = Assets.percentImage;
		stuntResultImage = Assets.noFallImage;

		// A level with no trophies meets this rule, since 0 equals 0.
		if (LevelInfo.collectedTrophies == LevelInfo.totalTrophies) {
			trophiesPending = true;
			starCount++;
		} else {
			trophiesPending = false;
			trophyFont = GameMain.labelFont;
		}
		if (GameMain.percentage(LevelInfo.collectedStars, LevelInfo.totalStars) >= 80) {
			progressPending = true;
			starCount++;
		} else {
			progressPending = false;
			progressFont = GameMain.labelFont;
		}
		if (!player.hasFallen) {
			noFallPending = true;
			starCount++;
		} else {
			noFallPending = false;
			stuntFont = GameMain.labelFont;
		}

		starAnimIndex = 0;
		Log.log("Stars: " + starCount);

		// The rating is saved before the panel opens, so leaving the panel early does not lose it.
		saveStarRating();
		resetLevelCompletePanel();
		gamePhase = 403;
	}

	// --SHOW STAR BUY PROMPT----
	public void showBuyStarsPrompt() {
		Dialogs.showDialog(10, "Buy Stars ", "Do you want to buy some Stars ",
				new String[] { "Yes", "No" });
	}

	// 4 marks an unlocked level, 5 a finished one without stars
	private void saveStarRating() {

		// LevelInfo.levelStars holds one digit per level, indexed by levelId.
		int prevStarCount = Integer.parseInt(""
				+ LevelInfo.levelStars
				.charAt(LevelInfo.levelId));

		int currentStarCount = starCount;
		// Zero stars is stored as 5, the code for a finished level without stars.
		if (currentStarCount == 0) {
			currentStarCount = 5;
		}

		// The stored digit is replaced when the old one was 4 or 5, or when it had fewer stars
		// than this run.
		if (prevStarCount == 4 || prevStarCount == 5
				|| prevStarCount < starCount) {
			LevelInfo.levelStars.replace(LevelInfo.levelId,
					LevelInfo.levelId + 1,
					Integer.toString(currentStarCount));
		}

		// The next level, up to 110, changes from '0' to '4'. When it starts a new group of ten
		// (19 to 20), that group's slice is saved under its own "s" key.
		if (LevelInfo.levelId + 1 <= 110
				&& LevelInfo.levelStars.charAt(LevelInfo.levelId
						+ 1) == '0') {
			LevelInfo.levelStars.replace(LevelInfo.levelId + 1,
					LevelInfo.levelId + 2, "4");

			if (LevelInfo.levelId / 10 != (LevelInfo.levelId + 1) / 10)
				Prefs.put("s" + (LevelInfo.levelId + 1) / 10,
						levelStarsSlice(LevelInfo.levelId + 1));
		}
		// The current level's group of ten is saved under "s" plus levelId/10. The last unlocked
		// level is then recorded as levelId+1.
		Prefs.put("s" + LevelInfo.levelId / 10,
				levelStarsSlice(LevelInfo.levelId));

		GameMain.saveLastUnlockLevel(LevelInfo.levelId + 1);
	}

	public static String levelStarsSlice(int level) {
		// Returns the ten-digit group holding the level, so 57 gives substring(50,60). Level 110
		// gives its single digit, and any level outside 0 to 110 gives "".
		return level >= 0 && level <= 9 ? LevelInfo.levelStars.substring(0, 10)

				: level >= 10 && level <= 19 ? LevelInfo.levelStars
				.substring(10, 20)

				: level >= 20 && level <= 29 ? LevelInfo.levelStars
				.substring(20, 30)

				: level >= 30 && level <= 39 ? LevelInfo.levelStars
				.substring(30, 40)

				: level >= 40 && level <= 49 ? LevelInfo.levelStars
				.substring(40, 50)

				: level >= 50 && level <= 59 ? LevelInfo.levelStars
				.substring(50, 60)

				: level >= 60 && level <= 69 ? LevelInfo.levelStars
				.substring(60, 70)

				: level >= 70 && level <= 79 ? LevelInfo.levelStars
				.substring(70, 80)

				: level >= 80 && level <= 89 ? LevelInfo.levelStars
				.substring(80, 90)

				: level >= 90 && level <= 99 ? LevelInfo.levelStars
				.substring(90, 100)

				: level >= 100 && level <= 109 ? LevelInfo.levelStars
				.substring(100, 110)

				: level == 110 ? LevelInfo.levelStars
				.substring(110, 111) : "";
	}

	private void resetResultButtons() {
		// Copies the start positions into the existing vectors, so initVectors must have run
		// first.
		scoreTextPos.set(Assets.scoreTextStartPos);
		nameTextPos.set(Assets.nameTextStartPos);
		panelPos.set(Assets.panelHiddenPos);
		survivalBannerPos.set(Assets.survivalBannerStartPos);
		changeNamePos.set(Assets.changeNameStartPos);
		survivalReplayPos.set(Assets.survivalReplayStartPos);
		survivalQuitPos.set(Assets.survivalQuitStartPos);
		shareButtonPos.set(Assets.shareStartPos);
		leaderboardButtonPos.set(Assets.leaderboardStartPos);
	}

	public void resetGameOverPanel() {
		// Puts the panel, title, header, buttons and three stars back at their start positions for
		// the game-over slide.
		panelPos.set(Assets.panelHiddenPos);
		gameOverTitlePos.set(Assets.gameOverTitleStartPos);
		gameOverHeaderPos.set(Assets.gameOverHeaderStartPos);
		gameOverQuitPos.set(Assets.gameOverQuitStartPos);
		gameOverReplayPos.set(Assets.gameOverReplayStartPos);
		for (int i = 0; i < 3; i++)
			starPositions[i].set(Assets.starStartPos[i]);
	}

	public void resetLevelCompletePanel() {
		// Also resets the replay, next-level and star-timer state, and passes the current fonts to
		// Assets.setResultFonts.
		levelCompleteShown = true;
		starTimerStarted = false;
		replayRequested = false;
		nextLevelRequested = false;
		musicStarted = false;
		panelPos.set(Assets.panelHiddenPos);
		completeFooterPos.set(Assets.completeFooterStartPos);
		completeHeaderPos.set(Assets.completeHeaderStartPos);
		trophyIconPos.set(Assets.trophyIconStartPos);
		trophyLabelPos.set(Assets.trophyLabelStartPos);
		stuntIconPos.set(Assets.stuntIconStartPos);
		stuntLabelPos.set(Assets.stuntLabelStartPos);
		progressIconPos.set(Assets.progressIconStartPos);
		progressLabelPos.set(Assets.progressLabelStartPos);
		starPositions[0].set(Assets.starStartPos[0]);
		starPositions[1].set(Assets.starStartPos[1]);
		starPositions[2].set(Assets.starStartPos[2]);
		replayButtonPos.set(Assets.replayStartPos);
		nextButtonPos.set(Assets.nextStartPos);
		menuQuitButtonPos.set(Assets.menuQuitStartPos);
		Assets.setResultFonts(trophyFont, stuntFont, progressFont);
	}

	public void showGameOverScreen() {

		// Survival end: shows an interstitial with pendingAdAction 53 if one is ready, otherwise
		// the results screen.
		if (AdLoader.isReady("start")) {
			GameMain.pendingAdAction = 53;
			AdLoader.showAd("start");
			AdLoader.loadWhenReady("end");
		} else if (AdLoader.isReady("middle")) {
			GameMain.pendingAdAction = 53;
			AdLoader.showAd("middle");
		} else {
			showResultsScreen();
		}

	}

	public void showResultsScreen() {
		Log.log("---show GameOverScreen2---");

		quitRequested = false;
		replayRequested = false;
		highScoresRequested = false;
		nameChangeRequested = false;
		namePromptShown = false;

		resetResultButtons();

		gamePhase = 402;
		// Submits the "topScore" preference, which commitSurvivalScore has already raised if this
		// run beat it.
		int topScore = Integer.parseInt(Prefs.get("topScore", "0"));
		resultsShown = true;
		GameMain.submitScore("CgkIpdr7pvUUEAIQAA", topScore);
	}

	private void animateResults() {
		// Runs in stages: panel and texts, then replay and quit once the panel is in place, then
		// leaderboard, share and banner once quit arrives. The name prompt fires once after the
		// banner lands.
		panelPos = Vector2.moveTowards(panelPos, Assets.panelShownPos, slideSpeedB);
		nameTextPos = Vector2.moveTowards(nameTextPos, Assets.nameTextTargetPos,
				slideSpeedB);
		scoreTextPos = Vector2.moveTowards(scoreTextPos, Assets.scoreTextTargetPos,
				slideSpeedB);
		changeNamePos = Vector2.moveTowards(changeNamePos,
				Assets.changeNameTargetPos, slideSpeedB);
		if (panelPos.isEqualTo(Assets.panelShownPos)) {
			survivalReplayPos = Vector2.moveTowards(survivalReplayPos, Assets.survivalReplayTargetPos,
					slideSpeedB);

			survivalQuitPos = Vector2.moveTowards(survivalQuitPos, Assets.survivalQuitTargetPos, slideSpeedB);
			if (survivalQuitPos.isEqualTo(Assets.survivalQuitTargetPos)) {
				leaderboardButtonPos = Vector2.moveTowards(leaderboardButtonPos,
						Assets.leaderboardTargetPos, slideSpeedB);

				shareButtonPos = Vector2.moveTowards(shareButtonPos, Assets.shareTargetPos,
						slideSpeedB);
				survivalBannerPos = Vector2.moveTowards(survivalBannerPos, Assets.survivalBannerTargetPos, slideSpeedB);
				if (survivalBannerPos.isEqualTo(Assets.survivalBannerTargetPos) && !namePromptShown) {
					namePromptShown = true;
					promptNameIfDefault();
				}
			}
		}
	}

	public void muteGameplaySounds() {
		// Clearing skateSoundPlaying lets the player start the skate sound again later.
		SoundManager.stop(Constants.skateSound);
		player.skateSoundPlaying = false;
	}

	// =================SAVE PAD VALUES POSITION==============================
	public void startSaveThread() {
		new Thread(this).start();
	}

	@Override
	public void run() {
		Log.log("saving values..");
		// Each arrow is saved as "x,y" text under its own preference key.
		Prefs.put("RightArrowPoints",
				Assets.rightArrowPos.x + "," + Assets.rightArrowPos.y);
		Prefs.put("UpArrowPoints",
				Assets.upArrowPos.x + "," + Assets.upArrowPos.y);
		Log.log("Finished saving values");
	}

	// === DIALOG RESPONSE ===
	@Override
	public void onUserSelection(int dialogId, int response) {
		// Response 0 is "Yes". Dialog 1 opens the store, 10 buys stars, 2323 restarts and 2424
		// quits.
		if (dialogId == 1 && response == 0) {
			// The store visit is deferred to the next update(), where result code 210 is handled
			// before anything else.
			shopConfirmed = true;
		} else if (dialogId == 10 && response == 0) {
			Store.purchase(215, null);
		} else if (dialogId == 10 && response == 1 && gamePhase != Constants.saveMeState) {
			resume();
		} else if (dialogId == 10 && response == 1 && gamePhase == Constants.saveMeState) {
			handleGameOver();
		} else if (dialogId == 2323 && response == 0) {
			restartFromPause();
		} else if (dialogId == 2424 && response == 0) {
			GameMain.playClickSound();
			// Clearing the shown flags lets each phase's update() branch reach quitRequested.
			quitRequested = true;
			pauseMenuOpening = false;
			levelCompleteShown = false;
			resultsShown = false;
			gameOverShown = false;
		}
	}

}
