/*
 * Forwards the host's per-frame calls, lifecycle events and input to whichever Screen is stored in
 * the static currentScreen, and only logs when none is set. The screen size, sound settings and
 * cache live in static fields set once by the constructor, so GameHost.instance must already exist
 * when it runs. Rendering draws PurchaseManager on top of the screen, and PurchaseManager gets the
 * first chance at touch releases. Key presses and touch releases also extend a seed string until a
 * device UUID is hashed from it and saved, after which seeding stops.
 */
package com.melrorex.tilemap;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.melrorex.core.GameHost;
import com.melrorex.game.Assets;
import com.melrorex.game.GameMain;
import com.melrorex.util.Dialogs;
import com.melrorex.util.Image;
import com.melrorex.util.Log;
import com.melrorex.util.Prefs;

public class GameManager {

    public static Screen currentScreen;

    public static int screenWidth, screenHeight;

    public static int clickSoundId=1;
    public static boolean soundEnabled;
    public static boolean paused;
    public static boolean initialized = false;
    public static boolean loadingStarted;

    public static String statusText = "";
    public static String logTag = "";

    public static Cache cache;
    public static GameManager instance;

    public GameManager(){
        // Publishes this object statically, and later constructions replace it.
        instance = this;
        screenWidth = GameHost.instance.getWidth();
        screenHeight = GameHost.instance.getHeight();
        paused = false;
        // The cache is sized from the host's cacheSize at construction and is not resized later.
        cache = new Cache(GameHost.instance.cacheSize);

        clickSoundId = Assets.loadSound("/Audio/click.ogg");
        soundEnabled = Dialogs.isSoundOn();
        if (Dialogs.isDebugMode()) {
        }
    }

    public void onUserSelection(int dialogId, int index) {
        try {
            // Any exception from the screen is logged and shown in an error dialog instead of
            // propagating to the caller.
            if (currentScreen!=null) currentScreen.onUserSelection(dialogId,index);
        }catch (Exception e){
            Log.log("GameManager->userSelectionReceived",e);
            Dialogs.showError("GameManager->userSelectionReceived",e);
        }
    }

    public void update() {
        try {
            if (currentScreen!=null) {
                currentScreen.update();
            } else {
                Log.log("Game.update:->currentCanvas null");
            }
        } catch(Exception ex){
            // Exceptions are only printed, so one failing screen update does not stop the caller's
            // loop.
            ex.printStackTrace();
        }
    }

    public void render(PolygonSpriteBatch b, float delta){
        try{
          if (currentScreen!=null) {
                currentScreen.render(b, delta);
              try {
                  // PurchaseManager is drawn after the screen so it appears over it, and it has
                  // its own try so its failure is caught separately.
                  PurchaseManager.render(b);

              } catch (Exception ex){
                  ex.printStackTrace();
              }
          } else {
              // With no screen, the whole area is filled black and white text is centred; for
              // example, width 800 and a text width of 120 give x = 400 - 60 = 340.
              Image.fillRect(b,0,0,screenWidth,screenHeight,0,0,0,255);
              Image.drawText(b,"Please wait...",screenWidth/2-Image.textWidth("Please wait...")/2,screenHeight/2,255,255,255,255);
              Log.log("Game.paint:->currentCanvas null");
          }
        } catch(Exception x) {
            x.printStackTrace();
        }
    }

    public void pause() {
        if (currentScreen!=null) {
            currentScreen.pause();
        } else {
            Log.log("Game.pause:->currentCanvas null");
        }
    }

    public void resume() {
        if (currentScreen!=null) {
            currentScreen.resume();
        } else {
            Log.log("Game.resume:->currentCanvas null");
        }
    }

    public void keyPressed(int keyCode) {
        if (currentScreen!=null) {
            currentScreen.keyPressed(keyCode);
        } else {
            Log.log("Game.keyPressed:->currentCanvas null");
        }
        // The key code is passed as both values, so each press appends it twice to the seed.
        if (!GameMain.useUuid)
            addUuidSeed(keyCode,keyCode);
    }

    public void keyReleased(int keyCode) {
        if (currentScreen!=null) {
            currentScreen.keyReleased(keyCode);
        } else {
            Log.log("Game.keyReleased:->currentCanvas null");
        }
    }

    public void pointerPressed(int pointer, int x, int y) {
        if (currentScreen!=null) {
            currentScreen.pointerPressed(pointer, x, y);
        } else {
            Log.log("Game.pointerPressed:->currentCanvas null");
        }
    }

    public void pointerReleased(int pointer, int x, int y) {
        if (currentScreen!=null) {
            // When PurchaseManager consumes the touch, the method returns early, so the screen
            // never sees it and the UUID seed is not extended.
            if (PurchaseManager.handlesTouch(x, y))
                return;
            currentScreen.pointerReleased(pointer, x, y);
        } else {
            Log.log("Game.pointerReleased:->currentCanvas null");
        }
        if (!GameMain.useUuid)
            addUuidSeed(x,y);
    }

    public void pointerDragged(int pointer, int x, int y) {
        if (currentScreen!=null) {
            currentScreen.pointerDragged(pointer, x, y);
        } else {
            Log.log("Game.pointerDragged:->currentCanvas null");
        }
    }

    public void handleSwipe(int swipeDir) {
        if (currentScreen!=null) {
            currentScreen.handleSwipe(swipeDir);
        } else {
            Log.log("Game.handleSwipe:->currentCanvas null");
        }
    }

    public void onBackKey() {
        if (currentScreen!=null) {
            currentScreen.onBackKey();
        } else {
            Log.log("Game.onBackKey:->currentCanvas null");
        }
    }

    // Appends input values to the seed string until it is long enough to derive the UUID
    public void addUuidSeed(int u, int v){
        GameMain.pendingMessage = GameMain.pendingMessage + u + v + Dialogs.randomInt(999);
        // The hash is taken as soon as the seed exceeds 13 characters; for example, key code 29
        // twice plus a three-digit random value gives 7 characters, so a second such press crosses
        // the threshold.
        if (GameMain.pendingMessage.length()>13) {
            generateUuid();
        }
    }

    public static void generateUuid(){
        // Setting useUuid makes keyPressed and pointerReleased stop seeding, and the value is
        // persisted under the key "UUID".
        GameMain.deviceUuid = Dialogs.hashString(GameMain.pendingMessage);
        GameMain.useUuid = true;
        Prefs.put("UUID",GameMain.deviceUuid);
        Log.log("UUID Generated " + GameMain.deviceUuid);
    }

    public void dispose() {
        // GameMain.startGame runs before the purchase state is cleared, and PurchaseManager's
        // static instance is dropped before reset() is called.
        GameMain.startGame();

        PurchaseManager.instance = null;
        PurchaseManager.reset();
    }
}
