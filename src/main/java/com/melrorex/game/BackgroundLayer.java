/*
 * A screen whose only work is painting one image: every input, lifecycle and text callback is
 * empty, and render draws sprite each frame.
 */
package com.melrorex.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.melrorex.util.Image;
import com.melrorex.tilemap.Screen;

public class BackgroundLayer extends Screen {

  /**
   * Must be set before the first render, because render passes it straight to Image.draw.
   */
  Image sprite;

  public static void prepare() {
  }

  public BackgroundLayer() {
  }

  @Override
  public void update() {
  }

  @Override
  public void onTextCancel(String text) {
  }

  @Override
  public void render(PolygonSpriteBatch sb, float pdelta) {
    // Drawn at (0, 0) with no scroll offset, so the image stays fixed however the world scrolls.
    Image.draw(sb, sprite, 0, 0);
  }

  @Override
  public void keyPressed(int event) {
  }

  @Override
  public void keyReleased(int event) {
  }

  @Override
  public void pointerPressed(int pointer, int x, int y) {
  }

  @Override
  public void pointerReleased(int pointer, int x, int y) {
  }

  @Override
  public void pointerDragged(int pointer, int x, int y) {
  }

  @Override
  public void pause() {
  }

  @Override
  public void handleSwipe(int direction) {
  }

  @Override
  public void resume() {
  }

  @Override
  public void onBackKey() {
  }

  @Override
  public void reset() {
  }

  @Override
  public void onTextInput(String text) {
  }
}
