/*
 * A Spine-animated revive panel. handleTouch maps the tapped attachment to a press animation, and
 * onAnimationEnd carries out the choice when that animation finishes: a free video revive, a paid
 * revive through trySaveMe, or switching to the cost display; tapping back ends the game
 * immediately. Paid revives spend stars through StarCounter, and revive resets the player to the
 * checkpoint.
 */
package com.melrorex.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.melrorex.util.Dialogs;
import com.melrorex.util.Prefs;
import com.melrorex.graphics.SkeletonActor;
import com.melrorex.tilemap.AnimState;
import com.melrorex.tilemap.Entity;
import com.melrorex.tilemap.Font;
import com.melrorex.tilemap.GameManager;
import com.melrorex.tilemap.Hitbox;
import com.melrorex.tilemap.MathUtil;
import com.melrorex.tilemap.Vector2;

public class SaveMeBox extends Entity {

	final int zOrder;
	public SkeletonActor skeleton;
	/**
	 * Compared in updateAnimation: below 1 with ads not removed, the panel offers the free video;
	 * otherwise it shows the cost idle. resetCount sets it back to 0.
	 */
	public static int videoRevivesUsed;
	public Hitbox collider;
	/**
	 * Static but assigned by the constructor, so the static revive works only after a SaveMeBox
	 * has been built.
	 */
	static GameScreen gameScreen;
	Bone bone;
	private Font font;
	public final static int saveMeIdleAnim = Dialogs.toId("saveMeIdle");
	public final static int saveMeIdleCostAnim = Dialogs.toId("saveMeIdleCost");
	public final static int idle01Anim = Dialogs.toId("idle01");
	public final static int idleAnim = Dialogs.toId("idle");
	public final static int videoAnim = Dialogs.toId("video");
	public final static int fruitsAnim = Dialogs.toId("fruits");
	public final static int backPressAnim = Dialogs.toId("backPress");
	final int cost;
	public boolean notEnoughStars;

	public static void resetCount() {
		videoRevivesUsed = 0;
	}

	public SaveMeBox(float x, float y, GameScreen gameScreen) {
		zOrder = 1;
		cost = 250;
		skeleton = new SkeletonActor("Images/GUI/saveme/skeleton.atlas", "Images/GUI/saveme/skeleton.json", .5f, this);
		animator = new AnimState(this, skeleton);
		skeleton.skeleton.setPosition(x, y);
		position = new Vector2(x, y);
		updateAnimation();
		collider = new Hitbox(this, width, height);
		// Anchors the cost text while idleAnim plays.
		bone = skeleton.skeleton.findBone("bone3");
		this.gameScreen = gameScreen;
		font = new Font("/Images/GUI/treasureFont/fonts");
	}

	@Override
	public void tick() {
		animator.update();
		collider.update(this, width, height);
	}

	/**
	 * Pays and revives when the balance covers cost (250). Otherwise it shows the message,
	 * requests the buy-stars prompt and sets notEnoughStars. The idle animation is refreshed either way.
	 */
	private void trySaveMe() {
		// Reviving needs a balance of at least cost; spendStars also saves the new balance.
		if (StarCounter.hasStars(cost)) {
			StarCounter.spendStars(cost);
			revive();
		} else {
			gameScreen.showFloatingText("Not Enough Stars " + cost, GameManager.screenWidth / 2, GameManager.screenHeight / 2,
					true);
			gameScreen.buyStarsRequested = true;
			notEnoughStars = true;
		}
		updateAnimation();
	}

	/**
	 * One life is added and persisted under playerSaveKey before the player goes back to the
	 * checkpoint.
	 */
	public static void revive() {
		Constants.lives++;
		Prefs.put(Constants.playerSaveKey, "" + Constants.lives);
		gameScreen.gamePhase = 400;
		gameScreen.resetPlayerToCheckpoint();
	}

	void updateAnimation() {
		// The free video option appears only while none has been used and ads are on; each branch
		// loops its idle and updates once so the first pose shows before the next tick.
		if (videoRevivesUsed < 1 && !GameMain.adsRemoved) {
			animator.setAnimation(saveMeIdleAnim, true, -1);
			animator.update();
		} else {
			animator.setAnimation(saveMeIdleCostAnim, true, -1);
			animator.update();
		}
	}

	@Override
	public void draw(PolygonSpriteBatch sb) {
		SkeletonActor.draw(sb, skeleton.skeleton);
		// Only these two animations draw the cost number; all others draw just the skeleton.
		if (animator.currentAnimation == idleAnim) {
			font.drawString("" + cost, sb, position.x + bone.getX(), position.y - bone.getY() - font.getHeight() / 2);
		} else if (animator.currentAnimation == saveMeIdleCostAnim) {
			font.drawString("" + cost, sb, position.x + font.getWidth("" + cost) / 2, position.y - font.getHeight() / 2 + 2);
		}
	}

	@Override
	public boolean collidesWith(Entity other) {
		return false;
	}

	@Override
	public void onAnimationEnd(int i) {

		// Acts on the animation that handleTouch picked, so the end of its press animation confirms
		// the option that was last tapped.
		if (animator.currentAnimation == idle01Anim) {
			animator.setAnimation(idleAnim, true, -1);
		} else if (animator.currentAnimation == videoAnim) {
			GameMain.rewardState = 2;
			GameMain.showVideoAd();
			updateAnimation();
		} else if (animator.currentAnimation == fruitsAnim) {
			trySaveMe();
		}

	}

	@Override
	public void onEvent(int animationId, float value, String spineEventName) {

	}

	public boolean handleTouch(int x, int y) {
		// Returns true for any hit attachment, even one no branch matches, so such taps are still
		// consumed.
		String p = MathUtil.getHitAttachmentName(x, y, skeleton);
		if (p != null) {
			// A tap on the free idle only plays idle01, whose end switches to idleAnim with the
			// cost shown; on the cost idle the same tap pays at once.
			if (p.equalsIgnoreCase("saveMeBox") && animator.currentAnimation == saveMeIdleAnim) {
				animator.setAnimation(idle01Anim, false, 1);
			} else if (p.equalsIgnoreCase("freeAd")) {
				animator.setAnimation(videoAnim, false, 1);
			} else if (p.equalsIgnoreCase("cost")) {
				animator.setAnimation(fruitsAnim, false, 1);
			} else if (p.equalsIgnoreCase("saveMeBox") && animator.currentAnimation == saveMeIdleCostAnim) {
				trySaveMe();
			} else if (p.equalsIgnoreCase("back")) {
				gameScreen.gamePhase = 400;
				gameScreen.handleGameOver();
			}
			return true;
		}
		return false;
	}

}
