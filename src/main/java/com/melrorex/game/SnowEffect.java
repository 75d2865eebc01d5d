/*
 * Fifty snowflakes drift left and fall across the screen, shifted by the skater's scroll each
 * update and wrapped to the opposite edge when they leave it. Each flake's speed doubles as its
 * draw scale, so slower flakes are also smaller. update and draw work only between construction
 * and dispose, since dispose drops the arrays and the texture.
 */
package com.melrorex.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.melrorex.util.Dialogs;
import com.melrorex.util.Image;
import com.melrorex.tilemap.GameManager;
import com.melrorex.tilemap.Vector2;

public class SnowEffect {

  private Vector2[] flakes;
  private float[] flakeSpeeds;
  private Image flakeTexture;

  public SnowEffect() {
    spawnFlakes();
    flakeTexture = new Image("/Images/snowflake.png");
  }

  public void update() {
    for (int i = 0; i < flakes.length; i++) {
      // adjust by scroll
      flakes[i].x -= Skater.scrollX;
      flakes[i].y -= Skater.scrollY;
      // adjust slight drift
      flakes[i].x += -1;
      // A speed of 0.5 falls 1.5 per update and is drawn at half scale.
      flakes[i].y += 3 * flakeSpeeds[i];
      // respawn when leaving the screen vertically
      if (flakes[i].y > GameManager.screenHeight) {
        flakes[i].x = randomStartX();
        flakes[i].y = -flakeTexture.getHeight();
        flakeSpeeds[i] = randomSpeed();
      } else if (flakes[i].y < -flakeTexture.getHeight()) {
        flakes[i].x = randomStartX();
        flakeSpeeds[i] = randomSpeed();
        flakes[i].y = GameManager.screenHeight;
      }
      // reset if out of screen
      if (flakes[i].x + flakeTexture.getWidth() < 0) {
        flakes[i].x = GameManager.screenWidth;
      } else if (flakes[i].x > GameManager.screenWidth) {
        flakes[i].x = -flakeTexture.getWidth();
      }
    }
  }

  public void draw(PolygonSpriteBatch sb) {
    // paint flakes, skipping ones outside screen
    for (int i = 0; i < flakes.length; i++) {
      if (!isOffscreen(i)) {
        Image.draw(sb, flakeTexture, (int) flakes[i].x, (int) flakes[i].y, 0, 0, 0, flakeSpeeds[i], flakeSpeeds[i]);
      }
    }
  }

  public void dispose() {
    flakes = null;
    flakeSpeeds = null;
    flakeTexture = null;
  }

  private boolean isOffscreen(int i) {
    if ((flakes[i].y + flakeTexture.getHeight()) < 0) {
      return true;
    }
    if ((flakes[i].x + flakeTexture.getWidth()) < 0) {
      return true;
    }
    if (flakes[i].x > GameManager.screenWidth) {
      return true;
    }
    return false;
  }

  private void spawnFlakes() {
    flakes = new Vector2[50];
    flakeSpeeds = new float[50];
    for (int i = 0; i < flakes.length; i++) {
      flakes[i] = new Vector2();
      flakes[i].x = randomStartX();
      flakes[i].y = randomStartY();
      flakeSpeeds[i] = randomSpeed();
    }
  }

  private float randomSpeed() {
    // Tenths from Dialogs.random(1, 10): a draw of 1 gives 0.1 and a draw of 10 gives 1.0.
    return Dialogs.random(1, 10) / 10f;
  }

  // spawn anywhere on the screen
  private float randomStartY() {
    return Dialogs.random(0, GameManager.screenHeight);
  }

  private float randomStartX() {
    return Dialogs.random(0, GameManager.screenWidth);
  }
}
