package com.melrorex.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.melrorex.util.Dialogs;
import com.melrorex.util.Prefs;
import com.melrorex.util.SkeletonActor;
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
	 * Static, so it is shared by every box until resetCount.
	 */
	public static int fruitsUsed;
	public Hitbox collider;
	/**
	 * Static and overwritten by each new box, so revive always acts on the most recently
	 * constructed box's screen.
	 */
	static GameScreen gameScreen;
	Bone bone;
	private Font font;
	public final static int saveMeIdleAnim = Dialogs.animationId("saveMeIdle");
	public final static int saveMeIdleCostAnim = Dialogs.animationId("saveMeIdleCost");
	public final static int idle01Anim = Dialogs.animationId("idle01");
	public final static int idleAnim = Dialogs.animationId("idle");
	public final static int videoAnim = Dialogs.animationId("video");
	public final static int fruitsAnim = Dialogs.animationId("fruits");
	public final static int backPressAnim = Dialogs.animationId("backPress");
	final int cost;
	public boolean notEnoughStars;

	public static void resetCount() {
		fruitsUsed = 0;
	}

	public SaveMeBox(float x, float y, GameScreen gameScreen) {
		zOrder = 1;
		cost = 250;
		skeleton = new SkeletonActor("Images/GUI/saveme/skeleton.atlas", "Images/GUI/saveme/skeleton.json", .5f, this);
		level = new AnimState(this, skeleton);
		skeleton.skeleton.a(x, y);
		position = new Vector2(x, y);
		updateAnimation();
		collider = new Hitbox(this, width, height);
		bone = skeleton.skeleton.a("bone3");
		// Writes the static field through this. Calling revive before any box exists would use a
		// null screen.
		this.gameScreen = gameScreen;
		font = new Font("/Images/GUI/treasureFont/fonts");
	}

	@Override
	public void tick() {
		level.update();
		collider.update(this, width, height);
	}

	/**
	 * Pays and revives when the balance covers cost (250). Otherwise it shows the message,
	 * requests a restart and sets notEnoughStars. The idle animation is refreshed either way.
	 */
	private void trySaveMe() {
		if (StarCounter.hasStars(cost)) {
			StarCounter.spendStars(cost);
			revive();
		} else {
			gameScreen.showFloatingText("Not Enough Stars " + cost, GameManager.screenWidth / 2, GameManager.screenHeight / 2,
					true);
			gameScreen.restartRequested = true;
			notEnoughStars = true;
		}
		updateAnimation();
	}

	/**
	 * The revive count is persisted under playerSaveKey before the player goes back to the
	 * checkpoint.
	 */
	public static void revive() {
		LevelInfo.reviveCount++;
		Prefs.put(Constants.playerSaveKey, "" + LevelInfo.reviveCount);
		gameScreen.screenState = 400;
		gameScreen.resetPlayerToCheckpoint();
	}

	private void updateAnimation() {
		// The free variant shows only while no fruits have been used and video ads are enabled.
		// Otherwise the paid variant shows.
		if (fruitsUsed < 1 && !GameMain.videoAdsDisabled) {
			level.setAnimation(saveMeIdleAnim, true, -1);
			level.update();
		} else {
			level.setAnimation(saveMeIdleCostAnim, true, -1);
			level.update();
		}
	}

	@Override
	public void draw(PolygonSpriteBatch sb) {
		SkeletonActor.draw(sb, this.level.skeletonActor.skeleton);
		// In the idle animation the cost label follows bone3.
		if (level.currentAnimation == idleAnim) {
			font.drawText("" + cost, sb, position.x + bone.n(), position.y + bone.o() - font.getHeight() / 2);
		} else if (level.currentAnimation == saveMeIdleCostAnim) {
			font.drawText("" + cost, sb, position.x + font.getWidth("" + cost) / 2, position.y - font.getHeight() / 2 + 2);
		}
	}

	@Override
	public boolean collidesWith(Entity other) {
		return false;
	}

	@Override
	public void handleKey(int i) {

		// Acts on the animation that onTap picked, so a key press confirms the option that was
		// last tapped.
		if (level.currentAnimation == idle01Anim) {
			level.setAnimation(idleAnim, true, -1);
		} else if (level.currentAnimation == videoAnim) {
			GameMain.rewardState = 2;
			GameMain.showVideoAd();
			updateAnimation();
		} else if (level.currentAnimation == fruitsAnim) {
			trySaveMe();
		}

	}

	@Override
	public void onAnimationEvent(int animationId, float value, String spineEventName) {

	}

	/**
	 * Returns true for any named node hit, even when no branch matched. The first and fourth
	 * branches both use "saveMeBox" and differ only by the current animation.
	 */
	public boolean onTap(int x, int y) {
		String p = MathUtil.findNodeAt(x, y, level.skeletonActor);
		if (p != null) {
			if (p.equalsIgnoreCase("saveMeBox") && level.currentAnimation == saveMeIdleAnim) {
				level.setAnimation(idle01Anim, false, 1);
			} else if (p.equalsIgnoreCase("freeAd")) {
				level.setAnimation(videoAnim, false, 1);
			} else if (p.equalsIgnoreCase("cost")) {
				level.setAnimation(fruitsAnim, false, 1);
			} else if (p.equalsIgnoreCase("saveMeBox") && level.currentAnimation == saveMeIdleCostAnim) {
				trySaveMe();
			} else if (p.equalsIgnoreCase("back")) {
				gameScreen.screenState = 400;
				gameScreen.handleGameOver();
			}
			return true;
		}
		return false;
	}

}
