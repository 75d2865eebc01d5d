/*
 * Shared game-wide values held in static fields: animation ids resolved from names, sound ids,
 * tuning tables and mutable run state such as lives, scores and shop upgrades. Entity classes read
 * these fields directly. Checkpoint reads checkpointBonus and checkpointSound, and each scrolling
 * entity compares the player's current animation against dieAnim.
 */
package com.melrorex.game;

import com.melrorex.util.Dialogs;

public class Constants
{
	/**
	 * Ids are resolved once through Dialogs.toId when the class is first loaded; videoReadyAnim
	 * and tvFruitSound pass the same name, "tvFruit".
	 */
	public static final int videoReadyAnim = Dialogs.toId("tvFruit");
	public static final int videoIdleAnim = Dialogs.toId("loading");
	public static final int doubleCandiesAnim = Dialogs.toId("doubleCandies");;

	public static final int tvFruitSound = Dialogs.toId("tvFruit");

	/**
	 * The fields from here down to checkpointBonus are non-final and shared by every class, so any
	 * screen that writes them changes them for all readers.
	 */
	public static int state = 0;
	public static int pendingScore;
	public static int highScore;
	public static boolean unlimitedLives;
	public static boolean doubleStars;
	/**
	 * When greater than zero, this many stars are earned at each non-silent checkpoint; at zero,
	 * nothing is paid.
	 */
	public static int checkpointBonus;

	public static float gravityFactor;

	public static boolean secondChance = false;

	public static int jumpsAllowed;

	// Lives left, kept under playerSaveKey; the trophy bonus in stars (0 unless bought).
	public static int lives;
	public static int trophyBonus;

	// The gamePhase of the save-me box.
	public static final int saveMeState = 409;

	/**
	 * Player animation ids, compared with animator.currentAnimation; Barrier, Checkpoint, Obstacle
	 * and Pickup stop scrolling while the player shows dieAnim.
	 */
	public final static int skatingAnim = Dialogs.toId("_skating");
	public final static int dieAnim = Dialogs.toId("_die");
	public final static int pushAnim = Dialogs.toId("_push");
	public final static int jumpStunt1Anim = Dialogs.toId("_jumpstunt1");
	public final static int jumpStunt2Anim = Dialogs.toId("_jumpstunt2");
	public final static int jumpStunt3Anim = Dialogs.toId("_jumpstunt3");
	public final static int jumpStunt4Anim = Dialogs.toId("_jumpstunt4");
	public final static int jumpAnim = Dialogs.toId("_jump");
	public final static int landingAnim = Dialogs.toId("_landing");
	public final static int slopeDown30Anim = Dialogs.toId("_slopedown30");
	public final static int slopeUp45Anim = Dialogs.toId("_slopeup45");
	public final static int spawnAnim = Dialogs.toId("_spawn");

	public final static int stunt1Anim = Dialogs.toId("_stunt1");
	public final static int stunt2Anim = Dialogs.toId("_stunt2");
	public final static int stunt3Anim = Dialogs.toId("_stunt3");
	public final static int stunt4Anim = Dialogs.toId("_stunt4");
	public final static int slopeUpStunt45Anim = Dialogs.toId("_slopeupStunt45");
	public final static int slopeDownStunt45Anim = Dialogs.toId("_slopedownStunt45");
	public final static int slopeDown45Anim = Dialogs.toId("_slopedown45");
	public final static int slopeUp30Anim = Dialogs.toId("_slopeup30");
	public final static int slopeUpStunt30Anim = Dialogs.toId("_slopeupStunt30");
	public final static int slopeDownStunt30Anim = Dialogs.toId("_slopedownStunt30");

	public final static int jumpStunt5Anim = Dialogs.toId("_jumpstunt5");
	public final static int jumpStunt6Anim = Dialogs.toId("_jumpstunt6");

	/**
	 * Not final, unlike the tables below, so it can be changed at run time.
	 */
	public static int pointsPerTrick = 410;

	/**
	 * The array reference is final, but its five entries can still be changed.
	 */
	public static final int[] bonusScores = new int[] { 0, 10, 20, 50, 100 };
	/**
	 * gravityScale and jumpForces each hold six entries and are not final, so either the reference
	 * or the contents can be replaced.
	 */
	public static float[] gravityScale = { 1, 0.9f, 0.8f, 0.75f, 0.7f, 0.65f };
	public static float[] jumpForces = { 7, 9, 10, 11, 12, 13 };
	public static int trophyBonusStars = 50;

	/**
	 * Sound ids are boxed Integer values passed to SoundManager.play, for example checkpointSound
	 * by Checkpoint.
	 */
	public final static Integer jumpSound = new Integer(701);
	public final static Integer dieSound = new Integer(703);
	public final static Integer starSound = new Integer(704);
	public final static Integer springSound = new Integer(705);
	public final static Integer railSound = new Integer(706);
	public final static Integer trophySound = new Integer(707);
	public final static Integer levelEndSound = new Integer(708);
	public final static Integer checkpointSound = new Integer(709);
	public final static Integer threeStarsSound = new Integer(710);
	public final static Integer jumpStuntSound = new Integer(711);
	public final static Integer failSound = new Integer(713);
	public final static Integer highScoreSound = new Integer(714);
	public final static Integer skateSound = new Integer(712);

	/**
	 * Starts at zero, and it is static, so it keeps its value across levels until something resets
	 * it.
	 */
	public static int checkpointsLeft = 0;

	public static String playerSaveKey = "life_of_player";

}
