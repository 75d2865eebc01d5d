/*
 * Checkpoint is a scrolling marker that fires once when the player's x reaches its own x while the
 * player is not in the die animation. Firing plays a sound and saves the map state. A non-silent
 * checkpoint also shows floating text, pays Constants.checkpointBonus stars when that is positive,
 * and clears the last checkpoint position. A silent checkpoint uses the given x and y directly as
 * its centre, while a non-silent one converts them from a tile corner.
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

public class Checkpoint extends Entity
{
	/**
	 * Latches after the first trigger, so the sound, save and star bonus happen only once per
	 * instance.
	 */
	private boolean triggered = false;

	GameScreen game;

	boolean silent;

	public Checkpoint(float x, float y, GameScreen g, boolean s)
	{
		state = 304;
		game = g;
		silent = s;
		animator = new Animator(this);
		animator.addAnimation(Assets.checkpointAnim, 450);
		position = new Vector2();

		// Non-silent coordinates are a tile corner, shifted by half the sprite width to get the
		// centre; silent coordinates are already the centre.
		if (!silent)
			position.x = animator.getWidth() / 2 + x;
		else
			position.x = x;

		if (!silent)
			position.y = TileMap.tileSize + y - animator.getHeight() / 2;

		velocity = new Vector2(4, 4);
		height = 10;

		bounds = new Hitbox(this, width, height);

		// The non-silent y is recomputed from the hitbox height now that bounds exists, so the
		// hitbox bottom sits at TileMap.tileSize + y, replacing the sprite-based value set above.
		if (!silent)
			position.y = TileMap.tileSize + y - bounds.getHeight() / 2.0f;
		else
			position.y = y;

		bounds.update(this, width, height);
	}

	@Override
	public void tick()
	{
		//Check if the player has collided
		checkTrigger();

		if (game.gameWorld.player.animator.currentAnimation != Constants.dieAnim)
		{
			position.x -= Skater.scrollX;
			position.y -= Skater.scrollY;
		}

		//If out of bounds
		if (World.pendingReset || position.x + animator.getWidth() / 2 < 0)
			World.removeFlag = true;

		bounds.update(this, width, height);
		animator.update();
	}

	@Override
	public void draw(PolygonSpriteBatch g)
	{
		Image.draw(
				g,
				animator.frames[animator.currentAnimation][animator.currentFrame], position.x - animator.getWidth() / 2,
				position.y - animator.getHeight() / 2);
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

	private void checkTrigger()
	{
		//If not already triggered, trigger now
		if (!triggered && game.player.position.x >= position.x && isActive() && game.player.animator.currentAnimation != Constants.dieAnim)
		{
			SoundManager.play(Constants.checkpointSound);
			// The map state is saved before any text or stars are handled, so the save reflects
			// the world at the moment of crossing.
			game.saveMapState();
			if (!silent)
				GameScreen.showFloatingText("Checkpoint!!", GameMain.scaleWidth(50), GameMain.scaleHeight(50), false);
			// The store's checkpoint health pays its stars for each checkpoint passed.
			if (!silent && Constants.checkpointBonus > 0)
				StarCounter.earnStars(Constants.checkpointBonus);

			// Silent checkpoints leave GameScreen.instance.lastCheckpointPos untouched.
			if (!silent)
				GameScreen.instance.lastCheckpointPos = null;
			triggered = true;
		}
	}

	private boolean isActive()
	{
		return true;
	}
}
