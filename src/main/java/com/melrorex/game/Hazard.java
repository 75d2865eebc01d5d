/*
 * An animated sprite pinned to the skater: it has no hitbox and never collides, and each tick it
 * snaps to the player's x and hitbox bottom, then shifts by an offset picked from the player's
 * current animation. It clears World.screenOpen whenever the player is in neither a stunt nor a
 * tilt state or the sprite is fully off either side of the screen.
 */
package com.melrorex.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.melrorex.util.Image;
import com.melrorex.tilemap.Animator;
import com.melrorex.tilemap.Entity;
import com.melrorex.tilemap.GameManager;
import com.melrorex.tilemap.World;
import com.melrorex.tilemap.Vector2;

public class Hazard extends Entity {

  private float rotation;
  private Skater player;
  private GameScreen gameScreen;

  public Hazard(float x, float y, GameScreen gameScreen, int type, float rotate) {
    this.state = 311;
    this.gameScreen = gameScreen;
    this.player = GameScreen.player;
    this.rotation = rotate;
    animator = new Animator(this);
    // image, duration
    animator.addAnimation(Assets.hazardFrames, 200);
    animator.setAnimation(0, false, -1);
    // handle offsets based on slope type:
    position = new Vector2(x, y + GameMain.scaleHeight(2.08f));
    applyOffset(type);
    velocity = new Vector2(6, 6);
    height = 15;
    bounds = null;
  }

private void applyOffset(int type) { 
	// Each listed slope or stunt animation has its own shift in scaled units, e.g. the 45° upward
	// slope adds 2.5 to x and subtracts 2 from y; any other type leaves the base point unchanged.
	if (type == Constants.slopeUpStunt45Anim) {
      position.x += GameMain.scaleWidth(2.5f);
      position.y -= GameMain.scaleHeight(2f);
    } else if (type == Constants.slopeUpStunt30Anim) {
      position.x += GameMain.scaleWidth(2f);
      position.y -= GameMain.scaleHeight(1f);
    } else if (type == Constants.slopeDownStunt45Anim) {
      position.x -= GameMain.scaleWidth(4);
      position.y -= GameMain.scaleHeight(5);
    } else if (type == Constants.slopeDownStunt30Anim) {
      position.x -= GameMain.scaleWidth(3.75f);
      position.y -= GameMain.scaleHeight(2f);
    } else if (type == Constants.stunt4Anim) {
      position.x += GameMain.scaleWidth(1.5f);
    }
  }

  @Override
  public void tick() {
    if (!player.isStuntState(player.animator.currentAnimation) && !player.isTiltState(player.animator.currentAnimation)) {
      World.screenOpen = false;
    }
    // update positions based on player position.
    if (gameScreen.player.animator.currentAnimation != Constants.dieAnim) {
      position.x = player.position.x;
      position.y = player.bounds.bottom;
      applyOffset(player.animator.currentAnimation);
    }
    if (World.pendingReset || position.x + animator.getWidth() / 2 < 0
        || position.x - animator.getWidth() / 2 > GameManager.screenWidth) {
      World.screenOpen = false;
    }
    // With followPlayer set the snap runs again whatever the player's animation, so the sprite
    // keeps following even a dying player.
    if (LevelInfo.followPlayer){
    	position.x = player.position.x;
        position.y = player.bounds.bottom;
        applyOffset(player.animator.currentAnimation);
    }
    animator.update();
  }

  @Override
  public void draw(PolygonSpriteBatch sb) {
    // Half the frame region's width and its full height are passed as the rotation origin for
    // rotation.
    Image.draw(sb, animator.frames[animator.currentAnimation][animator.currentFrame],
    		position.x - animator.getWidth() / 2, position.y - animator.getHeight() / 2,
    		animator.frames[animator.currentAnimation][animator.currentFrame].region.getWidth()/2, animator.frames[animator.currentAnimation][animator.currentFrame].region.getHeight(),
    		rotation,
    		1f,
    		1f);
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
