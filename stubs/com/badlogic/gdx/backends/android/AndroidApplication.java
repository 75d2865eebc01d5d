// Stand-in for libGDX's AndroidApplication (gdx-backend-android), the renderer and device layer:
// runs the ApplicationListener on its own game thread about 60 times a second with a GL that
// draws nothing, real files and mock audio (music keeps only whether it plays); touch and key events
// of its view reach the game there.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.os.Build;
import android.os.Debug;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.backends.headless.mock.audio.MockMusic;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AndroidApplication extends Activity implements Application {
    private ApplicationListener listener;
    private View view;
    private Graphics graphics;
    private Input input;
    private InputProcessor processor;
    private long eventTime;
    private final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();
    private final ArrayList<LifecycleListener> lifecycleListeners = new ArrayList<>();
    private volatile boolean running, paused;
    private boolean firstResume = true;
    private int logLevel = LOG_INFO;
    private ApplicationLogger logger;

    public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
        this.listener = listener;
        Gdx.app = this;
        Gdx.files = new HeadlessFiles();
        Gdx.audio = new MockAudio() {
            public Music newMusic(FileHandle file) {
                // Only play, pause and stop change isPlaying. Nothing is heard, and volume,
                // looping and position calls do nothing, unlike libGDX's Android music, which
                // plays the file.
                return new MockMusic() {
                    private volatile boolean playing;
                    public void play() { playing = true; }
                    public void pause() { playing = false; }
                    public void stop() { playing = false; }
                    public boolean isPlaying() { return playing; }
                };
            }
        };
        Gdx.graphics = graphics = new MockGraphics() {
            public int getWidth() { return view.getWidth() > 0 ? view.getWidth() : getResources().getDisplayMetrics().widthPixels; }
            public int getHeight() { return view.getHeight() > 0 ? view.getHeight() : getResources().getDisplayMetrics().heightPixels; }
            public int getBackBufferWidth() { return getWidth(); }
            public int getBackBufferHeight() { return getHeight(); }
            public GL20 getGL20() { return Gdx.gl20; }
        };
        Gdx.input = input = new MockInput() {
            public void setInputProcessor(InputProcessor p) { processor = p; }
            public InputProcessor getInputProcessor() { return processor; }
            public long getCurrentEventTime() { return eventTime; }
        };
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
                (proxy, method, args) -> gl(method, args));
        GdxNativesLoader.load();
        view = new View(this) {
            public boolean onTouchEvent(MotionEvent e) {
                queueTouch(e);
                return true;
            }

            public boolean onKeyDown(int keyCode, KeyEvent e) {
                return keyCode != KeyEvent.KEYCODE_BACK && queueKey(keyCode, true);
            }

            public boolean onKeyUp(int keyCode, KeyEvent e) {
                return keyCode != KeyEvent.KEYCODE_BACK && queueKey(keyCode, false);
            }
        };
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        running = true;
        Thread thread = new Thread(this::loop, "GameThread");
        thread.setDaemon(true);
        thread.start();
        return view;
    }

    // The GL of a device that draws nothing: every query succeeds and every id is 1.
    private static Object gl(Method method, Object[] args) {
        if (args != null)
            for (Object a : args)
                if (a instanceof IntBuffer) ((IntBuffer) a).put(((IntBuffer) a).position(), 1);
        Class<?> type = method.getReturnType();
        if (type == int.class) return 1;
        if (type == boolean.class) return true;
        if (type == String.class) return "GL20";
        if (type == float.class) return 0f;
        if (type == long.class) return 0L;
        return null;
    }

    /**
     * A plain daemon thread renders at a fixed rate of about 60 frames a second, whereas libGDX's
     * backend renders on the GLSurfaceView's GL thread. The queue is drained before each frame,
     * even while paused.
     */
    private void loop() {
        listener.create();
        listener.resize(graphics.getWidth(), graphics.getHeight());
        while (running) {
            long start = System.nanoTime();
            for (int n = queue.size(); n > 0; n--) queue.poll().run();
            if (running && !paused) {
                ((MockGraphics) graphics).updateTime();
                listener.render();
                ((MockGraphics) graphics).incrementFrameId();
            }
            long rest = (16_666_667 - (System.nanoTime() - start)) / 1_000_000;
            if (rest > 0) {
                try {
                    Thread.sleep(rest);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private void queueTouch(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            for (int i = 0; i < e.getPointerCount(); i++) touch(2, e.getPointerId(i), e.getX(i), e.getY(i));
        } else {
            int i = e.getActionIndex();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN)
                touch(0, e.getPointerId(i), e.getX(i), e.getY(i));
            else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_CANCEL)
                touch(1, e.getPointerId(i), e.getX(i), e.getY(i));
        }
    }

    private void touch(int kind, int pointer, float fx, float fy) {
        long time = System.nanoTime();
        int x = (int) fx, y = (int) fy;
        postRunnable(() -> {
            eventTime = time;
            if (processor == null) return;
            if (kind == 0) processor.touchDown(x, y, pointer, Input.Buttons.LEFT);
            else if (kind == 1) processor.touchUp(x, y, pointer, Input.Buttons.LEFT);
            else processor.touchDragged(x, y, pointer);
        });
    }

    // Android key codes are libGDX's Input.Keys values.
    private boolean queueKey(int keyCode, boolean down) {
        long time = System.nanoTime();
        postRunnable(() -> {
            eventTime = time;
            if (processor == null) return;
            if (down) processor.keyDown(keyCode);
            else processor.keyUp(keyCode);
        });
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pause is only queued, so onPause returns at once, whereas libGDX's
        // AndroidApplication waits for its render thread to pause before onPause returns.
        postRunnable(() -> {
            paused = true;
            for (LifecycleListener l : lifecycle()) l.pause();
            listener.pause();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            return;
        }
        postRunnable(() -> {
            for (LifecycleListener l : lifecycle()) l.resume();
            listener.resume();
            paused = false;
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        postRunnable(() -> {
            for (LifecycleListener l : lifecycle()) l.dispose();
            listener.dispose();
            running = false;
        });
    }

    private LifecycleListener[] lifecycle() {
        synchronized (lifecycleListeners) {
            return lifecycleListeners.toArray(new LifecycleListener[0]);
        }
    }

    @Override
    public ApplicationListener getApplicationListener() { return listener; }

    @Override
    public Graphics getGraphics() { return graphics; }

    @Override
    public Audio getAudio() { return Gdx.audio; }

    @Override
    public Input getInput() { return input; }

    @Override
    public Files getFiles() { return Gdx.files; }

    /**
     * Null in this stub, unlike libGDX, which returns its Android Net implementation.
     */
    @Override
    public Net getNet() { return null; }

    /**
     * Logs go straight to android.util.Log. The ApplicationLogger set below is stored but not used
     * by these methods, unlike libGDX, which passes log calls to that logger.
     */
    @Override
    public void log(String tag, String message) { if (logLevel >= LOG_INFO) android.util.Log.i(tag, message); }

    @Override
    public void log(String tag, String message, Throwable e) { if (logLevel >= LOG_INFO) android.util.Log.i(tag, message, e); }

    @Override
    public void error(String tag, String message) { if (logLevel >= LOG_ERROR) android.util.Log.e(tag, message); }

    @Override
    public void error(String tag, String message, Throwable e) { if (logLevel >= LOG_ERROR) android.util.Log.e(tag, message, e); }

    @Override
    public void debug(String tag, String message) { if (logLevel >= LOG_DEBUG) android.util.Log.d(tag, message); }

    @Override
    public void debug(String tag, String message, Throwable e) { if (logLevel >= LOG_DEBUG) android.util.Log.d(tag, message, e); }

    @Override
    public void setLogLevel(int logLevel) { this.logLevel = logLevel; }

    @Override
    public int getLogLevel() { return logLevel; }

    @Override
    public void setApplicationLogger(ApplicationLogger logger) { this.logger = logger; }

    @Override
    public ApplicationLogger getApplicationLogger() { return logger; }

    @Override
    public ApplicationType getType() { return ApplicationType.Android; }

    @Override
    public int getVersion() { return Build.VERSION.SDK_INT; }

    @Override
    public long getJavaHeap() { return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory(); }

    @Override
    public long getNativeHeap() { return Debug.getNativeHeapAllocatedSize(); }

    @Override
    public Preferences getPreferences(String name) { return new AndroidPreferences(getSharedPreferences(name, MODE_PRIVATE)); }

    /**
     * Null in this stub, unlike libGDX, which returns an Android clipboard.
     */
    @Override
    public Clipboard getClipboard() { return null; }

    @Override
    public void postRunnable(Runnable runnable) { queue.add(runnable); }

    @Override
    public void exit() { runOnUiThread(this::finish); }

    @Override
    public void addLifecycleListener(LifecycleListener l) { synchronized (lifecycleListeners) { lifecycleListeners.add(l); } }

    @Override
    public void removeLifecycleListener(LifecycleListener l) { synchronized (lifecycleListeners) { lifecycleListeners.remove(l); } }
}
