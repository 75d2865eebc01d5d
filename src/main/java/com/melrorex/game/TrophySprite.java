/*
 * A collectible trophy sprite: it sits on the tile below it and moves with the skater's scroll
 * offsets. On first contact with an entity in state 300, it adds score and trophy counts, shows
 * floating text and plays its collect animation, whose end flags it for removal. trophyCount is a
 * static running total read from preferences at class load and by resetTrophyCount; collecting
 * raises it only in memory.
 */
package com.melrorex.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.melrorex.tilemap.Animator;
import com.melrorex.tilemap.Entity;
import com.melrorex.tilemap.Hitbox;
import com.melrorex.tilemap.Vector2;
import com.melrorex.tilemap.World;
import com.melrorex.util.Image;
import com.melrorex.util.Prefs;

public class TrophySprite extends Entity
{

	public static int trophyCount = Integer.parseInt(Prefs.get("global trophy counter", "0"));

	public static void resetTrophyCount()
	{
		trophyCount = Integer.parseInt(Prefs.get("global trophy counter", "0"));
	}
	private boolean collected;
	GameScreen game;

	public TrophySprite(int x, int y, GameScreen game)
	{
		state = 306;
		animator = new Animator(this);
		this.game = game;
		// Animation 0 is the idle loop and animation 1 the collect animation, which collidesWith
		// starts and onAnimationEnd watches for.
		animator.addAnimation(Assets.trophyFrames, 450);
		animator.addAnimation(Assets.trophyCollectFrames, 500);
		// position is the sprite's centre, hence the half-size offsets from the given corner.
		position = new Vector2(animator.getWidth()/2+x, animator.getHeight()/2+y);
		height = 20;
		bounds = new Hitbox(this, width, height);
		bounds.update(this, width, height);
		snapToFloor(x, y);
	}



	private void snapToFloor(int x, int y)
	{
		// Probes the tile under the sprite's bottom edge. If there is one, the centre is moved so
		// the hitbox rests on the tile's y: with a tile at y 400 and a hitbox height of 20,
		// position.y becomes 390.
		TileInfo tile = game.tileMap.getTileAt(position.x, position.y + animator.getHeight() / 2);
		if (tile!=null)
		{
			position.y = tile.position.y -  bounds.getHeight()/2.0f;
			bounds.update(this, width, height);
		}

	}

	@Override
	public void tick()
	{
		// Scrolling stops while the player's die animation plays, so the trophy holds still on
		// death.
		if(game.gameWorld.player.animator.currentAnimation != Constants.dieAnim)
		{
			position.x-=Skater.scrollX;
			position.y-=Skater.scrollY;
		}


		if (World.pendingReset)
			World.removeFlag=true;
		bounds.update(this, width, height);
		animator.update();
	}

	@Override
	public void draw(PolygonSpriteBatch batch)
	{
		Image.draw(batch, animator.frames[animator.currentAnimation][animator.currentFrame], position.x - animator.getWidth() / 2, position.y - animator.getHeight()/2);
	}

	@Override
	public boolean collidesWith(Entity entity)
	{
		if (entity.state == 300)
		{

			// The collected flag limits each trophy to one award, even though contact keeps
			// happening during the collect animation.
			if (game.gameWorld.player.animator.currentAnimation != Constants.dieAnim && !collected)
			{
				SoundManager.play(Constants.trophySound);
				LevelInfo.totalScore+=Constants.trophyBonus;
				// The floating text is skipped when activeMaxSpeed is 0.
				if (Constants.trophyBonus!=0)
					game.showFloatingText(""+"+"+Constants.trophyBonus, position.x, game.player.bounds.top , true);



				LevelInfo.collectedTrophies++;
				trophyCount++;


				// In mode 602 an extra "+100" is shown; only activeMaxSpeed is added to totalScore.
				if (GameScreen.gameMode==602)
				{
					if (World.messages.font!=GameMain.gameplayFont)
					{
						World.messages.font = GameMain.gameplayFont;
					}
					game.showFloatingText(""+"+100", position.x, game.player.bounds.top , true);
				}

				// Switches to the collect animation; onAnimationEnd removes the sprite when key 1
				// ends.
				animator.setAnimation(1, false, 1);

				collected = true;
			}

		}

		// Always reports no collision and acts only through its side effects.
		return false;
	}

	@Override
	public void onEvent(int event, float value, String text)
	{

	}

	@Override
	public void onAnimationEnd(int key)
	{
		if (key == 1)
		{
			World.removeFlag = true;
		}
	}
}
