/*
 * Barrier is a ground-hugging obstacle that scrolls with the level and spawns a companion Obstacle
 * on top of itself. The constructor places it so its sprite bottom lines up with the tile row
 * below y, then registers the Obstacle with World.objects. Each tick it shifts by the Skater
 * scroll unless the player is dying, re-seats itself on the ground tile, and flags itself for
 * removal once it has left the screen.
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

public class Barrier extends Entity
{
	private TileInfo ground;

	private GameScreen game;

	public Barrier(int x, int y, GameScreen g)
	{
		state = 307;
		game = g;
		animator = new Animator(this);
		animator.addAnimation(Assets.barrierAnim, 450);

		// Position is the sprite centre, so the x and y offsets by half the sprite size put its
		// left edge at x and its bottom edge at TileMap.tileSize + y; with tileSize 32, y 64 and
		// height 20, the centre is 86 and the bottom is 96.
		position = new Vector2(animator.getWidth() / 2 + x, TileMap.tileSize + y - animator.getHeight() / 2);

		velocity = new Vector2();

		bounds = new Hitbox(this, width, height);
		bounds.update(this, width, height);

		// The hitbox was updated on the line above, so bounds.top is current and the Obstacle is
		// created resting on this barrier's top edge.
		World.objects.add(new Obstacle(x, bounds.top, game));
	}

	@Override
	public void tick()
	{
		if (game.gameWorld.player.animator.currentAnimation != Constants.dieAnim)
		{
			position.x -= Skater.scrollX;
			position.y -= Skater.scrollY;
		}

		//Snap to ground
		snapToGround();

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

	private void snapToGround()
	{
		// velocity.y grows by 0.5 per tick up to 8, reached after 16 ticks, and serves only as how
		// far below the hitbox bottom to probe for ground.
		velocity.y += 0.5f;
		if (velocity.y > 8)
			velocity.y = 8;

		ground = game.tileMap.getTileAt(position.x, bounds.bottom + velocity.y);
		if (ground != null)
			position.y = ground.position.y - bounds.getHeight() / 2.0f;
	}
}
