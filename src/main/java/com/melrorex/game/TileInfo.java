/*
 * Holds the tile-id tables the game uses to sort map tiles: solid ground, rails, animated water,
 * entity-spawning ids and obstacle ids. It also holds a small value record for a tile found at a
 * position. load() must run before any lookup, because unload() nulls every table.
 */
package com.melrorex.game;

import com.melrorex.tilemap.MathUtil;
import com.melrorex.tilemap.Vector2;
import com.melrorex.util.Dialogs;

/**
 * A map tile that TileMap found (its id and the screen position of its top-left corner), and the
 * kinds of tile ids. Ids of the maps: 1 grass and 2 earth (ground), 3 grind box (ground the skater
 * grinds on), 464 water (animated over its frames 465-467), 433 start, 434 checkpoint, 420 end
 * marker, 447 barrier, 448 star, 461 spring, 462 trophy and the TileObstacle ids.
 */
public class TileInfo {

	public short type;
	/**
	 * Each TileInfo gets its own position vector, so a found tile can be moved without touching
	 * others.
	 */
	public Vector2 position = new Vector2();

	// The TileObstacle ids, and those of them that keep no hitbox and so kill through the tile grid.
	public static short[] configuredTypes;
	public static short[] blockingTypes;
	// The ids TileMap turns into entities, whose art Assets.loadTileAssets loads.
	public static short[] flaggedTypes;
	// Ground the skater stands on and cannot pass through, and the part of it that it grinds on.
	public static short[] solidTypes;
	public static short[] railTypes;
	static short[] animatedTypes;

	public static void load() {
		configuredTypes = new short[] { 435, 436, 437, 438, 439, 440, 441, 442, 443, 444, 445, 446, 449,
				450, 451, 452, 453, 454, 455, 456, 457, 459, 460 };
		blockingTypes = new short[] { 435, 438, 439, 444, 445, 446, 449, 450, 453 };
		// flaggedTypes has the seven marker ids at indexes 0-6 and the 23 obstacle ids from index
		// 7 on, 30 entries in all.
		flaggedTypes = new short[configuredTypes.length + 7];
		System.arraycopy(configuredTypes, 0, flaggedTypes, 7, configuredTypes.length);
		System.arraycopy(new short[] { 420, 433, 434, 447, 448, 461, 462 }, 0, flaggedTypes, 0, 7);
		// 463 is solid too; TileObstacle nudges an obstacle down scaleHeight(2) when its base
		// rests on it.
		solidTypes = new short[] { 1, 2, 3, 463 };
		railTypes = new short[] { 3 };
		animatedTypes = new short[] { 464 };
	}

	public static void unload() {
		configuredTypes = blockingTypes = flaggedTypes = solidTypes = railTypes = animatedTypes = null;
	}

	public static boolean isAnimated(short id) {
		return MathUtil.contains(animatedTypes, id);
	}

	/**
	 * The 1-based image index drawn under an animated tile: its three frames follow the tile's id
	 * and change every 200 ms, except on the bottom row of a patch (no same tile below), which
	 * keeps the first.
	 */
	public static int getFrameIndex(short id, short idBelow) {
		// Example: for water 464 over water at a time of 450, 450 / 200 = 2 and 2 % 3 = 2, so the
		// result is 464 + 1 + 2 = 467. With anything else below, the result is 465.
		return id + 1 + (idBelow == id ? (int) (Dialogs.currentTime() / 200 % 3) : 0);
	}
}
