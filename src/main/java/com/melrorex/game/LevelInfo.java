/*
 * Static state of the current level, shared across the game. setLevel picks the map width,
 * resetStats zeroes the counts when a level starts, and saveState and restoreState take and bring
 * back a snapshot of the counts at checkpoints.
 */
package com.melrorex.game;

import com.melrorex.tilemap.LevelView;

/**
 * The level being played and its running counts. levelStars holds one digit per level 0..110
 * (0 locked, 1-3 stars, 4 unlocked, 5 finished without stars), saved in slices under prefs s0..s11.
 */
public class LevelInfo {

	public static StringBuilder levelStars;
	public static int levelId;
	// Map size in tiles (columns, rows): the survival map (level 0) must reach past TileMap's wrap
	// at column 2981 by a screen width.
	public static int tileWidth;
	public static int tileHeight = 16;

	public static int totalStars;
	public static int totalTrophies;
	public static int collectedStars;
	public static int collectedTrophies;
	public static float score;
	public static float distanceScore;
	public static int totalScore;
	public static boolean inputLocked;
	public static boolean pickupTaken;
	public static boolean followPlayer;

	private static int savedStars;
	private static int savedTrophies;
	private static float savedScore;
	private static int savedTotalScore;

	public static void setLevel(int level) {
		levelId = level;
		// Level 0 is 3100 columns wide; every other level is 200.
		tileWidth = level == 0 ? 3100 : 200;
	}

	// The end marker was reached: the level is complete.
	public static void markTaken() {
		GameScreen.instance.completeLevel();
	}

	public static void resetStats() {
		// Leaves the totals and the checkpoint snapshot untouched, so a restoreState before the
		// next saveState brings back the previous snapshot's counts.
		collectedStars = 0;
		collectedTrophies = 0;
		score = 0;
		distanceScore = 0;
		totalScore = 0;
		inputLocked = false;
		pickupTaken = false;
	}

	// Counts at the last checkpoint; a respawn goes back to them, as the objects passed since
	// then come back.
	public static void saveState() {
		// distanceScore, inputLocked and pickupTaken are not part of the snapshot, so a respawn
		// keeps their current values.
		savedStars = collectedStars;
		savedTrophies = collectedTrophies;
		savedScore = score;
		savedTotalScore = totalScore;
	}

	public static void restoreState() {
		collectedStars = savedStars;
		collectedTrophies = savedTrophies;
		score = savedScore;
		totalScore = savedTotalScore;
	}

	public static LevelView createLevelView(GameScreen screen) {
		return new LevelView(screen);
	}
}
