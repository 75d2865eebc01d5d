/*
 * A collectible star that scrolls with the world, pays out stars on first contact with a state-300
 * entity, plays a collect animation and then flags itself for removal. Idle coins all draw one
 * shared static frame index, which advanceAnim moves on a timer, so they spin in step; after
 * collection a coin runs its own animator. The static fields keep their values until reset is
 * called.
 */
package com.melrorex.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.melrorex.util.Dialogs;
import com.melrorex.util.Image;
import com.melrorex.tilemap.Animator;
import com.melrorex.tilemap.Entity;
import com.melrorex.tilemap.Hitbox;
import com.melrorex.tilemap.Vector2;
import com.melrorex.tilemap.World;

public class Coin extends Entity {

	static int animFrame;
	private static long lastFrameTime;
	static int frameDuration = 1000;
	static float lastScoreY = -1;
	boolean collected;
	GameScreen gameScreen;

	public Coin(int x, int y, GameScreen gameScreen) {
		this.state = 301;
		// Splits one second across the idle frames so a full spin lasts 1000 ms; with 8 frames
		// each frame shows for 125 ms.
		frameDuration = 1000 / Assets.coinFrames.length;
		animator = new Animator(this);
		animator.addAnimation(Assets.coinFrames, 1000);
		animator.addAnimation(Assets.coinCollectFrames, 500);
		animator.setAnimation(0, false, -1);
		this.gameScreen = gameScreen;
		// position is the center, while the x, y passed in are the image's corner.
		position = new Vector2(x + (animator.getWidth() / 2), y + (animator.getHeight() / 2));
		bounds = new Hitbox(this, width, height);
		bounds.update(this, width, height);
		// Starts from the bob already accumulated, then tick adds bobOffset on each idle tick, so
		// a coin spawned mid-bob lines up with the others.
		position.y += gameScreen.bobTotal;
	}

	@Override
	public void tick() {
		if (animator.currentAnimation == 0) {
			position.y += gameScreen.bobOffset;
		}
		if (gameScreen.gameWorld.player.animator.currentAnimation != Constants.dieAnim) {
			position.x -= Skater.scrollX;
			position.y -= Skater.scrollY;
		}
		if (World.pendingReset || position.x + animator.getWidth() / 2 < 0) {
			World.removeFlag = true;
		}
		bounds.update(this, width, height);
		if (animator.currentAnimation == 0) {
			advanceAnim();
		}else{
			animator.update();
		}
	}

	@Override
	public void draw(PolygonSpriteBatch sb) {
		if (animator.currentAnimation == 0) {
			Image.draw(sb, animator.frames[animator.currentAnimation][animFrame],
					position.x - animator.getWidth() / 2, position.y	- animator.getHeight() / 2);
		} else {
			Image.draw(sb, animator.frames[animator.currentAnimation][animator.currentFrame],
					position.x - animator.getWidth() / 2, position.y - animator.getHeight() / 2);
		}
	}

	@Override
	public boolean collidesWith(Entity other) {
		if (other.state == 300
				&& gameScreen.gameWorld.player.animator.currentAnimation != Constants.dieAnim) {
			if (!collected) {
				SoundManager.play(Constants.starSound);
				// Worth 2 stars when Constants.doubleStars is set, otherwise 1.
				if (!Constants.doubleStars){
					LevelInfo.collectedStars += 1;
				}else{
					LevelInfo.collectedStars += 2;
				}
				// In mode 602 each pickup also floats a "+10" label; lastScoreY stacks labels
				// three quarters of a font height apart and restarts at this coin's bottom when
				// the message list is empty or holds more than 4, e.g. bottom 400 and font height
				// 20 give 385, 370, 355.
				if (GameScreen.gameMode == 602) {
					if ((World.messages.messages.size == 0)
							|| (World.messages.messages.size > 4)) {
						lastScoreY = bounds.bottom;
					}
					lastScoreY -= GameMain.gameplayFont.getHeight() * 3 / 4;
					if (World.messages.font != GameMain.gameplayFont) {
						World.messages.font = GameMain.gameplayFont;
					}
					gameScreen.showFloatingTextTimed("+10", position.x, lastScoreY,
									true, 2000);
				}
				// Moves the coin to the collector's x plus its x velocity so the collect animation
				// plays beside it.
				position.x = other.position.x + other.velocity.x;
				animator.setAnimation(1, false, 1);
				collected = true;
			}
		}
		return false;
	}

	@Override
	public void onAnimationEnd(int event) {
		if (event == 1) {
			World.removeFlag = true;
		}
	}

	@Override
	public void onEvent(int type, float time, String name) {
	}

	public static void reset() {
		frameDuration = 1000;
		lastScoreY = -1;
		lastFrameTime = 0;
	}

	public static void advanceAnim() {
		long timeNow = Dialogs.currentTime();
		if ((timeNow - lastFrameTime) > frameDuration) {
			animFrame++;
			if (animFrame == Assets.coinFrames.length) {
				animFrame = 0;
			}
			lastFrameTime = timeNow;
		}
	}

}
