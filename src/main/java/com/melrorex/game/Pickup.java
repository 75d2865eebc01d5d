/*
 * Pickup is a scrolling marker that collects itself once the player's x reaches its own x while
 * the player is not in the die animation. Collecting stops the game music and plays the level-end
 * sound when sound is enabled, turns off dragging, and records the pickup through LevelInfo. Each
 * tick collects first, then scrolls, then flags itself for removal once it is off screen.
 */
package com.melrorex.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.melrorex.util.Image;
import com.melrorex.tilemap.Entity;
import com.melrorex.tilemap.Animator;
import com.melrorex.tilemap.Hitbox;
import com.melrorex.tilemap.TileMap;
import com.melrorex.tilemap.Vector2;
import com.melrorex.tilemap.World;

public class Pickup extends Entity
{
	private GameScreen game;

	public Pickup(int x, int y, GameScreen g)
	{
		state = 309;
		game = g;
		animator = new Animator(this);
		animator.addAnimation(Assets.pickupAnim, 450);
		position = new Vector2();
		position.x = animator.getWidth() / 2 + x;
		position.y = TileMap.tileSize + y - animator.getHeight() / 2;
		velocity = new Vector2(6, 6);
		height = 15;

		bounds = new Hitbox(this, width, height);

		// Recomputed from the hitbox height so the hitbox bottom rests at TileMap.tileSize + y.
		position.y = TileMap.tileSize + y - bounds.getHeight() / 2.0f;
		bounds.update(this, width, height);
	}

	@Override
	public void tick()
	{
		//Check if the player has reached the pickup
		collect();

		if (game.player.animator.currentAnimation != Constants.dieAnim)
		{
			position.x -= Skater.scrollX;
			position.y -= Skater.scrollY;
		}

		//If out of bounds
		if (World.pendingReset || position.x + animator.getWidth() / 2 < 0)
			World.removeFlag = true;

		animator.update();
		bounds.update(this, width, height);
	}

	@Override
	public void draw(PolygonSpriteBatch g)
	{
		Image.draw(
				g,
				animator.frames[animator.currentAnimation][animator.currentFrame], position.x - animator.getWidth() / 2, position.y - animator.getHeight()
						/ 2);
	}

	@Override
	public boolean collidesWith(Entity e)
	{
		return false;
	}

	@Override
	public void onAnimationEnd(int action)
	{
	}

	@Override
	public void onEvent(int eventType, float data, String name)
	{
	}

	private void collect()
	{
		// LevelInfo.pickupTaken is static, so once any pickup is collected, no other pickup
		// instance fires until that flag is cleared.
		if (!LevelInfo.pickupTaken && game.player.position.x >= position.x && game.player.animator.currentAnimation != Constants.dieAnim)
		{
			//Play sound
			if (GameMain.soundEnabled)
			{
				// The game music is stopped before the level-end sound so the two do not overlap;
				// both happen only when sound is enabled.
				if (game.gameMusic != null)
					game.gameMusic.stop();
				SoundManager.play(Constants.levelEndSound);
			}
			// Dragging is turned off whether or not sound is enabled.
			game.dragActive = false;

			LevelInfo.pickupTaken = true;
			LevelInfo.markTaken();
		}
	}
}
