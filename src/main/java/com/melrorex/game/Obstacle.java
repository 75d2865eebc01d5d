/*
 * Obstacle is a scrolling piece that rests on top of a Barrier, which creates it with the
 * barrier's top edge as y. It moves with the Skater scroll unless the player is dying and flags
 * itself for removal once it is off screen. On a collision test with an entity whose state is 307,
 * the value Barrier uses, it re-seats itself on that entity's top edge.
 */
package com.melrorex.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.melrorex.util.Image;
import com.melrorex.tilemap.Entity;
import com.melrorex.tilemap.Animator;
import com.melrorex.tilemap.Hitbox;
import com.melrorex.tilemap.Vector2;
import com.melrorex.tilemap.World;

public class Obstacle extends Entity
{
	private GameScreen game;

	public Obstacle(int x, float y, GameScreen g)
	{
		state = 308;
		game = g;
		animator = new Animator(this);
		animator.addAnimation(Assets.obstacleAnim, 450);

		// The x offset is GameMain.scaleWidth(11.5) plus half the sprite width, so the sprite's
		// left edge starts that scaled distance right of x.
		int tileW = GameMain.scaleWidth(11.5f);
		// y is a bottom edge, so the centre is half a sprite height above it.
		position = new Vector2(tileW + x + animator.getWidth() / 2, y - animator.getHeight() / 2);
		velocity = new Vector2();
		height = 12;

		bounds = new Hitbox(this, width, height);
		bounds.update(this, width, height);
	}

	@Override
	public void tick()
	{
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
				animator.frames[animator.currentAnimation][animator.currentFrame], position.x - animator.getWidth() / 2, position.y - animator.getHeight()
						/ 2);
	}

	@Override
	public boolean collidesWith(Entity e)
	{
		if (e.state == 307)
		{
			// Keeps the sprite bottom on the barrier's top edge even after the barrier has snapped
			// to new ground; the method still returns false, so no collision is reported.
			position.y = e.bounds.top - animator.getHeight() / 2;
		}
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
}
