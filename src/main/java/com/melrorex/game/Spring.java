/*
 * A bounce pad that scrolls with the world and reacts to a state-300 entity: when the player's y
 * is at or past the pad's top value it kills the player, otherwise it plays its bounce animation
 * and launches the player once.
 */
package com.melrorex.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.melrorex.util.Image;
import com.melrorex.tilemap.Animator;
import com.melrorex.tilemap.Entity;
import com.melrorex.tilemap.Hitbox;
import com.melrorex.tilemap.Vector2;
import com.melrorex.tilemap.World;

public class Spring extends Entity {

  /**
   * Set on the first bounce and set false only in the constructor, so each spring launches the
   * player at most once.
   */
  boolean landed;
  GameScreen gameScreen;
  Skater player;

  public Spring(int x, int y, GameScreen gameScreen) {
    landed = false;
    this.state = 305;
    animator = new Animator(this);
    animator.addAnimation(Assets.springFrames, 450);
    animator.addAnimation(Assets.springBounceFrames, 100);
    this.gameScreen = gameScreen;
    position = new Vector2(x + (animator.getWidth() / 2), y + (animator.getHeight() / 2));
    velocity = new Vector2(3, 3);
    bounds = new Hitbox(this, width, height);
    bounds.update(this, width, height);
    // Uses the world's player, not GameScreen.player.
    player = gameScreen.gameWorld.player;
  }

  @Override
  public void tick() {
    if (player.animator.currentAnimation != Constants.dieAnim) {
      position.x -= Skater.scrollX;
      position.y -= Skater.scrollY;
    }
    // Removed once its right half passes x 0, or when the world has a reset pending.
    if (position.x + animator.getWidth() / 2 < 0 || World.pendingReset) {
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
    if (other.state == 300 && player.animator.currentAnimation != Constants.dieAnim) {
      // For example, with bounds.top at 300, a player y of 310 dies and a y of 290 bounces.
      if (player.position.y >= bounds.top) {
        player.die();
      } else if (!landed) {
        SoundManager.play(Constants.springSound);
        // Animation 1 is the bounce frames, added second in the constructor.
        animator.setAnimation(1, false, 1); // Animation
        player.bounce();
        landed = true;
      }
    }
    return false;
  }

  @Override
  public void onAnimationEnd(int event) {
  }

  @Override
  public void onEvent(int type, float time, String name) {
  }
}
