/*
 * Holds every image, skeleton and screen position in static fields that the screens read directly.
 * The load methods fill these fields and the unload methods set them back to null. Screen-wide
 * assets come from loadHudAssets, loadGameplayAssets and loadVideoPanel. Each level adds its tile
 * images through load and its entity frames through loadTileAssets, and unloadTileAssets drops
 * both again. Store, treasure and watch skeletons load lazily, each at most once while its field
 * is null. Several position vectors are later moved in place by applyRightArrowPos,
 * applyUpArrowPos and alignResultLabels.
 */
package com.melrorex.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.melrorex.util.SoundEffect;

import java.util.ArrayList;

/**
 * The game's loaded images, skeletons and layout positions, shared by the screens.
 */
public class Assets {

    /**
     * Kept for the whole run, and unloadAll leaves it alone. Each loadSound call appends a new
     * entry, even for a path that is already loaded.
     */
    private static final ArrayList<SoundEffect> sounds = new ArrayList<>();

    public static TextureAtlas loadAtlas(String atlasPath) {
        // A leading slash is removed because Gdx.files.internal takes paths relative to the
        // internal assets root.
        return new TextureAtlas(Gdx.files.internal(atlasPath.startsWith("/") ? atlasPath.substring(1) : atlasPath));
    }

    // Loads a sound effect and returns its index among the loaded ones.
    public static int loadSound(String path) {
        // The index is the position in the list, so the first sound loaded is 0 and the third is
        // 2. These indexes stay valid because entries are only ever appended.
        sounds.add(new SoundEffect(100, path, 1));
        return sounds.size() - 1;
    }

    // HUD, pause menu and result panels of GameScreen; positions are top-left corners on 1280x720.
    private static final String GUI = "Images/GUI/GamePlayView/";
    public static TextureAtlas videoPanelAtlas;
    public static SkeletonData videoPanelSkeleton;

    public static com.melrorex.util.Image rightArrowImage, rightArrowPressedImage, upArrowImage,
            upArrowPressedImage, rightHintImage, jumpHintImage, lifeHintImage, checkpointHintImage,
            lifeButtonImage, checkpointButtonImage, starMeterBackImage, starMeterFrameImage,
            starMeterFillImage, trophyCounterImage, pauseButtonImage, doneButtonImage;
    public static com.melrorex.tilemap.Vector2 rightArrowPos, rightArrowPressedPos, upArrowPos,
            upArrowPressedPos, rightHintPos, jumpHintPos, lifeButtonPos, starMeterBackPos,
            starMeterFramePos, starMeterFillPos, trophyCounterIconPos, trophyCountTextPos,
            pauseButtonPos, doneButtonPos;

    public static com.melrorex.util.Image panelImage, resumeButtonImage, restartButtonImage,
            quitButtonImage, controlsButtonImage, pauseTitleImage, changeNameImage,
            leaderboardButtonImage, shareButtonImage, survivalBannerImage, survivalReplayImage,
            survivalQuitImage, completeHeaderImage, completeFooterImage, replayButtonImage,
            nextButtonImage, menuQuitButtonImage, starFilledImage, starEmptyImage, trophiesImage,
            noFallImage, percentImage, trophiesDoneImage, noFallDoneImage, percentDoneImage,
            gameOverHeaderImage, gameOverTitleImage;
    public static com.melrorex.tilemap.Vector2 panelHiddenPos, panelShownPos, pauseTitleStartPos,
            pauseTitleTargetPos, pauseTitleExitPos, resumeStartPos, resumeTargetPos, restartStartPos,
            restartTargetPos, quitStartPos, quitTargetPos, controlsStartPos, controlsTargetPos,
            completeHeaderStartPos, completeHeaderTargetPos, completeFooterStartPos,
            completeFooterTargetPos, completeFooterExitPos, trophyIconStartPos, trophyIconTargetPos,
            trophyLabelStartPos, trophyLabelTargetPos, stuntIconStartPos, stuntIconTargetPos,
            stuntLabelStartPos, stuntLabelTargetPos, progressIconStartPos, progressIconTargetPos,
            progressLabelStartPos, progressLabelTargetPos, replayStartPos, replayTargetPos,
            nextStartPos, nextTargetPos, menuQuitStartPos, menuQuitTargetPos,
            gameOverHeaderStartPos, gameOverHeaderTargetPos, gameOverTitleStartPos,
            gameOverTitleTargetPos, gameOverReplayStartPos, gameOverReplayTargetPos,
            gameOverQuitStartPos, gameOverQuitTargetPos, scoreTextStartPos, scoreTextTargetPos,
            nameTextStartPos, nameTextTargetPos, survivalBannerStartPos, survivalBannerTargetPos,
            changeNameStartPos, changeNameTargetPos, survivalReplayStartPos,
            survivalReplayTargetPos, survivalQuitStartPos, survivalQuitTargetPos, shareStartPos,
            shareTargetPos, leaderboardStartPos, leaderboardTargetPos;
    public static com.melrorex.tilemap.Vector2[] starStartPos, starTargetPos;
    private static com.melrorex.tilemap.Font trophyResultFont, stuntResultFont, progressResultFont;

    /**
     * Builds an Image from a name under GUI, so "HUD/pauseButton" becomes
     * Images/GUI/GamePlayView/HUD/pauseButton.
     */
    private static com.melrorex.util.Image image(String name) {
        return new com.melrorex.util.Image(GUI + name);
    }

    /**
     * Every call makes a new vector, so no two position fields share an object. Moving one in
     * place never moves another.
     */
    private static com.melrorex.tilemap.Vector2 at(float x, float y) {
        return new com.melrorex.tilemap.Vector2(x, y);
    }

    // The video ad panel (animations "tvFruit" and "loading", bounding box "videoAdPanel").
    public static void loadVideoPanel() {
        // The atlas is loaded first because SkeletonJson resolves the skeleton's attachments from
        // it.
        videoPanelAtlas = loadAtlas("Images/GUI/videoPanel/skeleton.atlas");
        videoPanelSkeleton = new SkeletonJson(videoPanelAtlas)
                .readSkeletonData(Gdx.files.internal("Images/GUI/videoPanel/skeleton.json"));
    }

    // Pause menu, level complete, game over and survival results: each piece slides from its
    // start to its target, and some out to an exit.
    public static void loadGameplayAssets() {
        panelImage = image("Panels/panel");
        resumeButtonImage = image("Panels/resume");
        restartButtonImage = image("Panels/restart");
        quitButtonImage = image("Panels/quit");
        controlsButtonImage = image("Panels/controls");
        pauseTitleImage = image("Panels/pauseTitle");
        changeNameImage = image("Panels/changeName");
        leaderboardButtonImage = image("Panels/leaderboard");
        shareButtonImage = image("Panels/share");
        survivalBannerImage = image("Panels/survivalBanner");
        survivalReplayImage = image("Panels/replay");
        survivalQuitImage = image("Panels/quit");
        completeHeaderImage = image("Panels/completeHeader");
        completeFooterImage = image("Panels/completeFooter");
        // The replay button and the survival replay button are the same Image object. The two quit
        // fields each load Panels/quit separately.
        replayButtonImage = survivalReplayImage;
        nextButtonImage = image("Panels/next");
        menuQuitButtonImage = image("Panels/menu");
        starFilledImage = image("Panels/starFilled");
        starEmptyImage = image("Panels/starEmpty");
        trophiesImage = image("Panels/trophies");
        noFallImage = image("Panels/noFall");
        percentImage = image("Panels/percent");
        trophiesDoneImage = image("Panels/trophiesDone");
        noFallDoneImage = image("Panels/noFallDone");
        percentDoneImage = image("Panels/percentDone");
        gameOverHeaderImage = image("Panels/gameOverHeader");
        gameOverTitleImage = image("Panels/gameOverTitle");

        // The panel starts at y -500, above the top of the screen, and drops to y 120. The pause
        // title leaves toward x 1300, past the right edge.
        panelHiddenPos = at(320, -500);
        panelShownPos = at(320, 120);
        pauseTitleStartPos = at(480, -90);
        pauseTitleTargetPos = at(480, 135);
        pauseTitleExitPos = at(1300, 135);
        // The pause buttons come in alternately from the left (x -280) and the right (x 1300).
        // They all stop at x 510, 80 pixels apart, from y 225 to y 465.
        resumeStartPos = at(-280, 225);
        resumeTargetPos = at(510, 225);
        restartStartPos = at(1300, 305);
        restartTargetPos = at(510, 305);
        quitStartPos = at(-280, 385);
        quitTargetPos = at(510, 385);
        controlsStartPos = at(1300, 465);
        controlsTargetPos = at(510, 465);

        // The level-complete and game-over headers take the same path, from y -100 above the
        // screen down to y 130.
        completeHeaderStartPos = at(400, -100);
        completeHeaderTargetPos = at(400, 130);
        gameOverHeaderStartPos = at(400, -100);
        gameOverHeaderTargetPos = at(400, 130);
        // The three result icons meet in a row at y 230, one coming from the left, one from below
        // the screen and one from the right. Their targets are 210 pixels apart.
        trophyIconStartPos = at(-100, 230);
        trophyIconTargetPos = at(398, 230);
        stuntIconStartPos = at(608, 780);
        stuntIconTargetPos = at(608, 230);
        progressIconStartPos = at(1380, 230);
        progressIconTargetPos = at(818, 230);
        // The label x targets set here are only starting values, because alignResultLabels
        // recomputes them to centre each label under its icon.
        trophyLabelStartPos = at(-300, 300);
        trophyLabelTargetPos = at(340, 300);
        stuntLabelStartPos = at(560, 800);
        stuntLabelTargetPos = at(560, 300);
        progressLabelStartPos = at(1380, 300);
        progressLabelTargetPos = at(780, 300);
        // The three stars fall straight down from y -100 to y 345, 100 pixels apart.
        starStartPos = new com.melrorex.tilemap.Vector2[] { at(500, -100), at(600, -100), at(700, -100) };
        starTargetPos = new com.melrorex.tilemap.Vector2[] { at(500, 345), at(600, 345), at(700, 345) };
        // The level-complete buttons rise from y 760, below the screen, into a row at y 520. The
        // game-over replay and quit buttons below do the same.
        replayStartPos = at(345, 760);
        replayTargetPos = at(345, 520);
        nextStartPos = at(550, 760);
        nextTargetPos = at(550, 520);
        menuQuitStartPos = at(755, 760);
        menuQuitTargetPos = at(755, 520);
        // The footer rises to y 600 and later leaves to x 1300 at the same height.
        completeFooterStartPos = at(320, 780);
        completeFooterTargetPos = at(320, 600);
        completeFooterExitPos = at(1300, 600);
        gameOverTitleStartPos = at(440, 780);
        gameOverTitleTargetPos = at(440, 440);
        gameOverReplayStartPos = at(420, 760);
        gameOverReplayTargetPos = at(420, 520);
        gameOverQuitStartPos = at(680, 760);
        gameOverQuitTargetPos = at(680, 520);

        survivalBannerStartPos = at(430, -100);
        survivalBannerTargetPos = at(430, 130);
        nameTextStartPos = at(-300, 240);
        // Centres the player name on x 640, using GameMain.gameplayFont and GameMain.userName as
        // they are when this runs, so both must be set first. For example, a name 200 pixels wide
        // starts at x 540.
        nameTextTargetPos = at(640 - GameMain.gameplayFont.getWidth(GameMain.userName) / 2, 240);
        scoreTextStartPos = at(1300, 300);
        // The score slides in from x 1300 on the right and stops at x 620.
        scoreTextTargetPos = at(620, 300);
        changeNameStartPos = at(-300, 360);
        changeNameTargetPos = at(510, 360);
        survivalReplayStartPos = at(400, 760);
        survivalReplayTargetPos = at(400, 440);
        survivalQuitStartPos = at(700, 760);
        survivalQuitTargetPos = at(700, 440);
        // Leaderboard and share rise from y 800 to y 520, below the survival replay and quit row
        // at y 440.
        leaderboardStartPos = at(400, 800);
        leaderboardTargetPos = at(400, 520);
        shareStartPos = at(700, 800);
        shareTargetPos = at(700, 520);
    }

    // Play controls and counters; the arrows go where the player last put them (prefs
    // RightArrowPoints and UpArrowPoints, "x,y").
    public static void loadHudAssets() {
        rightArrowImage = image("HUD/rightArrow");
        rightArrowPressedImage = image("HUD/rightArrowPressed");
        upArrowImage = image("HUD/upArrow");
        upArrowPressedImage = image("HUD/upArrowPressed");
        rightHintImage = image("HUD/rightHint");
        jumpHintImage = image("HUD/jumpHint");
        lifeHintImage = image("HUD/lifeHint");
        checkpointHintImage = image("HUD/checkpointHint");
        lifeButtonImage = image("HUD/lifeButton");
        checkpointButtonImage = image("HUD/checkpointButton");
        starMeterBackImage = image("HUD/starMeterBack");
        starMeterFrameImage = image("HUD/starMeterFrame");
        starMeterFillImage = image("HUD/starMeterFill");
        trophyCounterImage = image("HUD/trophyCounter");
        pauseButtonImage = image("HUD/pauseButton");
        doneButtonImage = image("HUD/doneButton");

        // A saved position replaces the default only when its pref exists. The defaults put the
        // right arrow low on the right and the up arrow low on the left.
        rightArrowPos = savedPoint("RightArrowPoints", at(1110, 540));
        upArrowPos = savedPoint("UpArrowPoints", at(30, 540));
        // The follower positions are created at (0,0) only so that applyRightArrowPos and
        // applyUpArrowPos have objects to move. Calling those two first would hit null fields.
        rightArrowPressedPos = at(0, 0);
        upArrowPressedPos = at(0, 0);
        rightHintPos = at(0, 0);
        jumpHintPos = at(0, 0);
        applyRightArrowPos(rightArrowPos);
        applyUpArrowPos(upArrowPos);
        lifeButtonPos = at(440, 100);
        // The star meter's back, frame and fill are nested 4 pixels apart, starting at (16,16).
        starMeterBackPos = at(16, 16);
        starMeterFramePos = at(20, 20);
        starMeterFillPos = at(24, 24);
        trophyCounterIconPos = at(80, 16);
        trophyCountTextPos = at(136, 28);
        pauseButtonPos = at(1190, 20);
        doneButtonPos = at(540, 325);
    }

    /**
     * Parses "x,y" into a new vector, so "1000,560" gives (1000, 560). A value without a comma, or
     * one holding a non-number, throws instead of falling back to the default.
     */
    private static com.melrorex.tilemap.Vector2 savedPoint(String key, com.melrorex.tilemap.Vector2 def) {
        String saved = com.melrorex.util.Prefs.get(key);
        if (saved == null) {
            return def;
        }
        String[] xy = saved.split(",");
        return at(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
    }

    // The pressed picture and the level-1 hint follow the arrow.
    public static void applyRightArrowPos(com.melrorex.tilemap.Vector2 pos) {
        // Keeps the same follower objects and moves them. With the default arrow at (1110, 540),
        // the hint goes to (1050, 470).
        rightArrowPressedPos.set(pos);
        rightHintPos.setPosition(pos.x - 60, pos.y - 70);
    }

    public static void applyUpArrowPos(com.melrorex.tilemap.Vector2 pos) {
        // With the default up arrow at (30, 540), the jump hint sits at (30, 430), straight above
        // it.
        upArrowPressedPos.set(pos);
        jumpHintPos.setPosition(pos.x, pos.y - 110);
    }

    /**
     * Must run before alignResultLabels, because that method measures the result labels with these
     * fonts.
     */
    public static void setResultFonts(com.melrorex.tilemap.Font trophy, com.melrorex.tilemap.Font stunt,
            com.melrorex.tilemap.Font progress) {
        trophyResultFont = trophy;
        stuntResultFont = stunt;
        progressResultFont = progress;
    }

    // Centres each result label under its icon.
    public static void alignResultLabels() {
        // Example: an icon at x 398 that is 100 wide, with a label 40 wide, gives x 398 + 50 - 20
        // = 428, so both centres sit at 448. This needs loadGameplayAssets, setResultFonts and the
        // GameScreen labels in place first.
        trophyLabelTargetPos.x = trophyIconTargetPos.x + trophiesImage.getWidth() / 2
                - trophyResultFont.getWidth(GameScreen.trophyLabel) / 2;
        stuntLabelTargetPos.x = stuntIconTargetPos.x + noFallImage.getWidth() / 2
                - stuntResultFont.getWidth(GameScreen.stuntLabel) / 2;
        progressLabelTargetPos.x = progressIconTargetPos.x + percentImage.getWidth() / 2
                - progressResultFont.getWidth(GameScreen.progressLabel) / 2;
    }

    // The level-1 hints are shown on level 1 only, and the next level is never level 1.
    public static void unloadLevelAssets() {
        // Only the four hint images are cleared; their positions stay.
        rightHintImage = null;
        jumpHintImage = null;
        lifeHintImage = null;
        checkpointHintImage = null;
    }

    /**
     * Clears the level, tile, video, HUD and panel image references. The positions, the sound list
     * and the store, treasure and watch skeletons are left as they are.
     */
    public static void unloadAll() {
        unloadLevelAssets();
        unloadTileAssets();
        videoPanelAtlas = null;
        videoPanelSkeleton = null;
        rightArrowImage = rightArrowPressedImage = upArrowImage = upArrowPressedImage = null;
        lifeButtonImage = checkpointButtonImage = pauseButtonImage = doneButtonImage = null;
        starMeterBackImage = starMeterFrameImage = starMeterFillImage = trophyCounterImage = null;
        panelImage = pauseTitleImage = changeNameImage = survivalBannerImage = null;
        resumeButtonImage = restartButtonImage = quitButtonImage = controlsButtonImage = null;
        leaderboardButtonImage = shareButtonImage = survivalReplayImage = survivalQuitImage = null;
        completeHeaderImage = completeFooterImage = replayButtonImage = nextButtonImage = null;
        menuQuitButtonImage = starFilledImage = starEmptyImage = null;
        trophiesImage = noFallImage = percentImage = null;
        trophiesDoneImage = noFallDoneImage = percentDoneImage = null;
        gameOverHeaderImage = gameOverTitleImage = null;
    }

    // Entity frames (Images/GameObjects/<name>/1.png, 2.png, ...) and tile images
    // (Images/GameObjects/Tiles/<id>.png, tileImages[id - 1]) of the level being played.
    public static com.melrorex.util.Image[] springFrames, springBounceFrames, checkpointAnim, barrierAnim,
            obstacleAnim, trophyFrames, trophyCollectFrames, coinFrames, coinCollectFrames, pickupAnim,
            rockFrames, hazardFrames, tileImages;
    public static com.melrorex.util.Image[] obstacle435Frames, obstacle436Frames, obstacle437Frames,
            obstacle438Frames, obstacle439Frames, obstacle440Frames, obstacle441Frames, obstacle442Frames,
            obstacle443Frames, obstacle444Frames, obstacle445Frames, obstacle446Frames, obstacle449Frames,
            obstacle450Frames, obstacle451Frames, obstacle452Frames, obstacle453Frames, obstacle454Frames,
            obstacle455Frames, obstacle456Frames, obstacle457Frames, obstacle459Frames, obstacle460Frames;

    // The images of the map's plain tiles (the ids that TileMap draws), animated ones with their
    // frames; the float is unused.
    public static void load(GameScreen screen, float unused, int[] tileTypes) {
        // The array is rebuilt on every call, which drops the previous map's images. Tile id n
        // goes at index n - 1, so the array holds ids 1 to 588.
        tileImages = new com.melrorex.util.Image[588];
        for (int id : tileTypes) {
            if (id <= 0) continue;
            // An animated tile loads its own image plus the next three ids, so id 100 loads
            // 100.png to 103.png into indices 99 to 102. A repeated id loads its images again.
            int frames = TileInfo.isAnimated((short) id) ? 3 : 0;
            for (int i = id; i <= id + frames; i++) {
                tileImages[i - 1] = new com.melrorex.util.Image("Images/GameObjects/Tiles/" + i + ".png");
            }
        }
    }

    // The frames of the entities that the map's object tiles become, and of the rail overlay.
    public static void loadTileAssets(int[] flaggedTypes) {
        // The hazard frames load for every level. The other fields load only for the ids listed,
        // and any id without a case is ignored. Fields whose id is absent keep what they held,
        // which is null after unloadTileAssets.
        hazardFrames = frames("Hazard");
        for (int id : flaggedTypes) {
            switch (id) {
                case 420: pickupAnim = frames("Pickup"); break;
                case 433: rockFrames = frames("Rock"); break;
                case 434: checkpointAnim = frames("Checkpoint"); break;
                // Some ids fill two fields; 447, for example, loads both the barrier frames and
                // the obstacle frames.
                case 447: barrierAnim = frames("Barrier"); obstacleAnim = frames("Obstacle"); break;
                case 448: coinFrames = frames("Coin"); coinCollectFrames = frames("CoinCollect"); break;
                case 461: springFrames = frames("Spring"); springBounceFrames = frames("SpringBounce"); break;
                case 462: trophyFrames = frames("Trophy"); trophyCollectFrames = frames("TrophyCollect"); break;
                case 435: obstacle435Frames = frames("Obstacle435"); break;
                case 436: obstacle436Frames = frames("Obstacle436"); break;
                case 437: obstacle437Frames = frames("Obstacle437"); break;
                case 438: obstacle438Frames = frames("Obstacle438"); break;
                case 439: obstacle439Frames = frames("Obstacle439"); break;
                case 440: obstacle440Frames = frames("Obstacle440"); break;
                case 441: obstacle441Frames = frames("Obstacle441"); break;
                case 442: obstacle442Frames = frames("Obstacle442"); break;
                case 443: obstacle443Frames = frames("Obstacle443"); break;
                case 444: obstacle444Frames = frames("Obstacle444"); break;
                case 445: obstacle445Frames = frames("Obstacle445"); break;
                case 446: obstacle446Frames = frames("Obstacle446"); break;
                case 449: obstacle449Frames = frames("Obstacle449"); break;
                case 450: obstacle450Frames = frames("Obstacle450"); break;
                case 451: obstacle451Frames = frames("Obstacle451"); break;
                case 452: obstacle452Frames = frames("Obstacle452"); break;
                case 453: obstacle453Frames = frames("Obstacle453"); break;
                case 454: obstacle454Frames = frames("Obstacle454"); break;
                case 455: obstacle455Frames = frames("Obstacle455"); break;
                case 456: obstacle456Frames = frames("Obstacle456"); break;
                case 457: obstacle457Frames = frames("Obstacle457"); break;
                case 459: obstacle459Frames = frames("Obstacle459"); break;
                case 460: obstacle460Frames = frames("Obstacle460"); break;
            }
        }
    }

    private static com.melrorex.util.Image[] frames(String name) {
        // The trailing slash makes Tile.loadFrames look for Images/GameObjects/<name>/1.png, 2.png
        // and so on. A folder without 1.png gives an empty array, not null.
        com.melrorex.engine.Tile[] tiles = com.melrorex.engine.Tile.loadFrames("Images/GameObjects/" + name + "/");
        com.melrorex.util.Image[] images = new com.melrorex.util.Image[tiles.length];
        for (int i = 0; i < tiles.length; i++) images[i] = tiles[i].image;
        return images;
    }

    // Drops what load and loadTileAssets loaded.
    public static void unloadTileAssets() {
        // unloadAll calls this as well. After either call, the entity fields for ids the next map
        // does not flag stay null.
        springFrames = springBounceFrames = checkpointAnim = barrierAnim = obstacleAnim = trophyFrames = null;
        trophyCollectFrames = coinFrames = coinCollectFrames = pickupAnim = rockFrames = hazardFrames = null;
        tileImages = null;
        obstacle435Frames = obstacle436Frames = obstacle437Frames = obstacle438Frames = obstacle439Frames = null;
        obstacle440Frames = obstacle441Frames = obstacle442Frames = obstacle443Frames = obstacle444Frames = null;
        obstacle445Frames = obstacle446Frames = obstacle449Frames = obstacle450Frames = obstacle451Frames = null;
        obstacle452Frames = obstacle453Frames = obstacle454Frames = obstacle455Frames = obstacle456Frames = null;
        obstacle457Frames = obstacle459Frames = obstacle460Frames = null;
    }

    // The stars that sparkle on the store cards; StoreScreen.reset clears them for the next store.
    public static TextureAtlas storeAtlas;
    public static SkeletonData storeSkeletonData;

    public static void loadStoreAssets() {
        // storeAtlas being null is the only load test, so the pair loads once and not again until
        // that field is set back to null.
        if (storeAtlas == null) {
            storeAtlas = loadAtlas("Images/GUI/storeScreen/stars/skeleton.atlas");
            storeSkeletonData = new SkeletonJson(storeAtlas)
                    .readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/stars/skeleton.json"));
        }
    }

    // The treasure chest's award reveal and watch skeletons, each loaded once.
    public static TextureAtlas awardRevealAtlas, watchAtlas;
    public static SkeletonData awardRevealData, watchData;
    private static boolean treasureLoaded;

    /**
     * Only records the request; loadTreasureAssets does the actual loading.
     */
    public static void setTreasureLoaded(boolean loaded) {
        treasureLoaded = loaded;
    }

    // Loads the award reveal skeleton once it is wanted (setTreasureLoaded(true)).
    public static void loadTreasureAssets() {
        // Loads once, since later calls find awardRevealData set and do nothing. Setting the flag
        // to false leaves data that is already loaded in place.
        if (treasureLoaded && awardRevealData == null) {
            awardRevealAtlas = loadAtlas("Images/GUI/treasureBox/awardReveal/skeleton.atlas");
            awardRevealData = new SkeletonJson(awardRevealAtlas)
                    .readSkeletonData(Gdx.files.internal("Images/GUI/treasureBox/awardReveal/skeleton.json"));
        }
    }

    // Loads the watch skeleton the first time it is wanted.
    public static void setWatchLoaded(boolean loaded) {
        // Unlike the award reveal, this loads straight away. Passing false never unloads anything.
        if (loaded && watchData == null) {
            watchAtlas = loadAtlas("Images/GUI/treasureBox/watch/skeleton.atlas");
            watchData = new SkeletonJson(watchAtlas)
                    .readSkeletonData(Gdx.files.internal("Images/GUI/treasureBox/watch/skeleton.json"));
        }
    }
}
