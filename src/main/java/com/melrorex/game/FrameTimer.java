/*
 * Counts ticks while running and reports each time the count passes 60 × time, treating time as
 * seconds at 60 ticks per second.
 */
package com.melrorex.game;

public class FrameTimer {

  private int count;
  private boolean running;
  private final float limit;

  public FrameTimer(float time) {
    limit = 60f * time;
  }

  public boolean isRunning() {
    return running;
  }

  public boolean tick() {
    if (running) {
      count++;
      // Example: time 0.5 gives limit 30, so the 31st tick after start returns true and counting
      // restarts.
      if (count > limit) {
        clearCount();
        return true;
      }
    }
    return false;
  }

  public void start() {
    running = true;
    clearCount();
  }

  public void stop() {
    running = false;
    clearCount();
  }

  private void clearCount() {
    count = 0;
  }
}
