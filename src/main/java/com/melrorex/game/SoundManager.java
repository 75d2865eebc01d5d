package com.melrorex.game;

import java.util.HashMap;
import com.melrorex.util.Dialogs;
import com.melrorex.util.Log;
import com.melrorex.util.SoundEffect;

public class SoundManager {

  /**
   * Maps event keys to SoundEffect values. It is null after unloadAll.
   */
  public static HashMap<Object, SoundEffect> sounds;

  public static void init() {
    sounds = new HashMap<>();
  }

  /**
   * When soundEnabled is false nothing is loaded, and the map created by init stays as it was.
   */
  public static void loadSounds() {
    if (GameMain.soundEnabled) {
      sounds = new HashMap<>();
      // The first exception skips every registration after it, so later events stay silent.
      try {
        // global
        registerSound(Constants.jumpSound, 100, "/Audio/Gameplay/jump.ogg", 1);
        registerSound(Constants.dieSound, 100, "/Audio/Gameplay/die.ogg", 1);
        registerSound(Constants.starSound, 100, "/Audio/Gameplay/star.ogg", 1);
        registerSound(Constants.springSound, 100, "/Audio/Gameplay/spring.ogg", 1);
        registerSound(Constants.railSound, 30, "/Audio/Gameplay/railing.ogg", -1);
        registerSound(Constants.trophySound, 100, "/Audio/Gameplay/trophy.ogg", 1);
        registerSound(Constants.jumpStuntSound, 100, "/Audio/Gameplay/jumpstunt.ogg", 1);
        // Game mode 601 gets four extra sounds. Other modes only get highScoreSound.
        if (GameScreen.gameMode == 601) {
          registerSound(Constants.levelEndSound, 100, "/Audio/Gameplay/endoflevel.ogg", 1);
          registerSound(Constants.threeStarsSound, 100, "/Audio/Gameplay/3stars.ogg", 1);
          registerSound(Constants.checkpointSound, 100, "/Audio/Gameplay/checkpoint.ogg", 1);
          registerSound(Constants.failSound, 100, "/Audio/Gameplay/failscreen.ogg", 1);
        } else {
          registerSound(Constants.highScoreSound, 100, "/Audio/Gameplay/highscore.ogg", 1);
        }
      } catch (Exception e) {
        Log.log("Could not load sounds in SoundManager");
        e.printStackTrace();
      }
    }
  }

  public static void registerSound(Object key, int volume, String path, int loops) {
    // registers a sound clip in the sounds map
    if (GameMain.soundEnabled && sounds != null && !sounds.containsKey(key) && Dialogs.isSoundOn() && GameMain.clickSoundLength >= 1) {
      sounds.put(key, new SoundEffect(volume, path, loops));
    }
  }

  public static void play(Object key) {
    // plays a registered sound if it exists
    if (GameMain.soundEnabled && sounds != null) {
      SoundEffect ad = sounds.get(key);
      if (ad != null) {
        ad.play();
      }
    }
  }

  public static void stop(Object key) {
    // stops a registered sound if it exists
    if (GameMain.soundEnabled && sounds != null) {
      SoundEffect ad = sounds.get(key);
      if (ad != null) {
        ad.stop();
      }
    }
  }

  /**
   * Afterwards the map is null, so play, stop and registerSound do nothing until init or
   * loadSounds runs again.
   */
  public static void unloadAll() {
    if (GameMain.soundEnabled && sounds != null) {
      SoundEffect[] effects = sounds.values().toArray(new SoundEffect[0]);
      SoundEffect element;
      for (int i = 0; i < effects.length; i++) {
        element = effects[i];
        Log.log("Unloading: " + element.path);
        element.unload();
      }
      sounds.clear();
      sounds = null;
    }
  }

  /**
   * Same guards as play. It only adds a log line with the clip path.
   */
  public static void playForce(Object key) {
    if (GameMain.soundEnabled && sounds != null) {
      SoundEffect ad = sounds.get(key);
      if (ad != null) {
        Log.log("PLAY_FORCE: " + ad.path);
        ad.play();
      }
    }
  }

}
