/*
 * A static obstacle resting on a tile that scrolls with the world until it leaves past the left
 * edge; its own collidesWith always returns false.
 */
package com.melrorex.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.melrorex.util.Image;
import com.melrorex.tilemap.Animator;
import com.melrorex.tilemap.Entity;
import com.melrorex.tilemap.Hitbox;
import com.melrorex.tilemap.TileMap;
import com.melrorex.tilemap.Vector2;
import com.melrorex.tilemap.World;

public class Rock extends Entity {

  private GameScreen gameScreen;

  public Rock(int x, int y, GameScreen gameScreen) {
    this.state = 310;
    this.gameScreen = gameScreen;
    animator = new Animator(this);
    animator.addAnimation(Assets.rockFrames, 450);
    position = new Vector2();
    position.x = x + (animator.getWidth() / 2);
    // First estimate from the image height, overwritten below once the hitbox exists.
    position.y = (y + TileMap.tileSize) - (animator.getHeight() / 2);
    velocity = new Vector2(4, 4);
    height = 10;
    bounds = new Hitbox(this, width, height);
    // Centers on y + tileSize minus half the hitbox height, e.g. y 64, tileSize 32 and height 10
    // give 91.
    position.y = (y + TileMap.tileSize) - (bounds.getHeight() / 2);
    bounds.update(this, width, height);
  }

  @Override
  public void tick() {
    // Scrolling stops once the player's die animation starts.
    if (gameScreen.player.animator.currentAnimation != Constants.dieAnim) {
      position.x -= Skater.scrollX;
      position.y -= Skater.scrollY;
    }
    if (World.pendingReset || position.x + animator.getWidth() / 2 < 0) {
      World.removeFlag = true;
    }
    bounds.update(this, width, height);
    animator.update();
  }

  @Override
  public void draw(PolygonSpriteBatch sb) {
    Image.draw(sb, animator.frames[animator.currentAnimation][animator.currentFrame],
    		position.x - animator.getWidth() / 2, position.y - animator.getHeight() / 2);
  }

  @Override
  public boolean collidesWith(Entity other) {
    return false;
  }

  @Override
  public void onAnimationEnd(int event) {
  }

  @Override
  public void onEvent(int type, float time, String name) {
  }
}
