/*
 * Connects the libGDX lifecycle to the game. create builds the batch, the y-down camera and the
 * input chain, then constructs GameManager and starts GameMain. Each render clears the screen,
 * steps GameManager and lets it draw inside one batch begin/end pair. Touches reach a gesture
 * detector first and then GameManager's pointer methods, and of all keys only right and up are
 * forwarded. Dialog answers arrive on the UI thread through the static dialogListener and are
 * posted back to the game thread, tagged with dialogId.
 */
package com.melrorex.core;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.input.GestureDetector;
import com.melrorex.game.GameMain;
import com.melrorex.tilemap.GameManager;

/**
 * The game as libGDX runs it: builds GameManager, hands it every frame and input event on the game
 * thread, and draws through one batch with a y-down pixel camera ((0,0) at the top left).
 */
public class GameHost implements ApplicationListener {

    /**
     * Set by the constructor, so this points to the GameHost built most recently.
     */
    public static GameHost instance;
    // Answers of the dialog shown last go back to the game under this id.
    public static ButtonListener dialogListener;
    public static int dialogId;

    public PlatformServices platform;
    public int cacheSize = 100;

    private PolygonSpriteBatch batch;
    private final OrthographicCamera camera = new OrthographicCamera();

    public GameHost(PlatformServices platform) {
        instance = this;
        this.platform = platform;
        // Reads dialogId at the moment of the press, which happens on the UI thread, then posts
        // the call so that GameManager only sees the answer on the game thread. Because the id is
        // captured before posting, a later dialog that changes dialogId cannot relabel this
        // answer.
        dialogListener = index -> {
            final int id = dialogId;
            Gdx.app.postRunnable(() -> GameManager.instance.onUserSelection(id, index));
        };
    }

    public int getWidth() {
        return Gdx.graphics.getWidth();
    }

    public int getHeight() {
        return Gdx.graphics.getHeight();
    }

    @Override
    public void create() {
        batch = new PolygonSpriteBatch();
        // The true flag makes y grow downward, which matches libGDX touch coordinates since those
        // are also measured from the top left.
        camera.setToOrtho(true, getWidth(), getHeight());
        // A horizontal fling is a swipe: 118 left, 119 right. The touch itself still goes on below.
        GestureDetector swipes = new GestureDetector(new GestureDetector.GestureAdapter() {
            @Override
            public boolean fling(float velocityX, float velocityY, int button) {
                if (Math.abs(velocityX) > Math.abs(velocityY))
                    GameManager.instance.handleSwipe(velocityX < 0 ? 118 : 119);
                return false;
            }
        });
        // The gesture detector sees each event first. The adapter below claims every touch, but it
        // returns keys it does not map as unhandled.
        Gdx.input.setInputProcessor(new InputMultiplexer(swipes, new InputAdapter() {
            @Override
            public boolean touchDown(int x, int y, int pointer, int button) {
                GameManager.instance.pointerPressed(pointer, x, y);
                return true;
            }

            @Override
            public boolean touchDragged(int x, int y, int pointer) {
                GameManager.instance.pointerDragged(pointer, x, y);
                return true;
            }

            @Override
            public boolean touchUp(int x, int y, int pointer, int button) {
                GameManager.instance.pointerReleased(pointer, x, y);
                return true;
            }

            @Override
            public boolean keyDown(int keycode) {
                int key = gameKey(keycode);
                if (key != 0) GameManager.instance.keyPressed(key);
                return key != 0;
            }

            @Override
            public boolean keyUp(int keycode) {
                int key = gameKey(keycode);
                if (key != 0) GameManager.instance.keyReleased(key);
                return key != 0;
            }
        }));
        // The input handlers and render both go through GameManager.instance, so GameManager is
        // constructed here, before the first frame.
        new GameManager();
        GameMain.startGame();
    }

    /**
     * Maps libGDX keycodes to the game's key numbers: the right arrow gives 117 and the up arrow
     * gives 114. Any other key gives 0, which keyDown and keyUp report as not handled.
     */
    private static int gameKey(int keycode) {
        return keycode == Input.Keys.RIGHT ? 117 : keycode == Input.Keys.UP ? 114 : 0;
    }

    @Override
    public void resize(int width, int height) {
        // Rebuilds the projection at the new size, so one unit stays one pixel and (0,0) stays at
        // the top left.
        camera.setToOrtho(true, width, height);
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The game state is stepped before drawing, so each frame shows the state after this
        // update. The projection is set again every frame because resize may have changed the
        // camera.
        GameManager.instance.update();
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        GameManager.instance.render(batch, Gdx.graphics.getDeltaTime());
        batch.end();
    }

    @Override
    public void pause() {
        GameManager.instance.pause();
    }

    @Override
    public void resume() {
        GameManager.instance.resume();
    }

    @Override
    public void dispose() {
        // Frees the batch's GPU buffers and then lets the platform release its own resources.
        batch.dispose();
        platform.dispose();
    }
}
