/*
 * Drives the real launcher activity inside Robolectric from the test thread, which is also the
 * main looper's thread, while the game runs on its own GameThread. Every wait goes through
 * waitFor, which keeps the main looper running so that activity callbacks and dialogs posted from
 * the game can progress, and which fails at once if any thread died with an uncaught exception.
 * Input reaches the activity as Android MotionEvents and KeyEvents, and work for the game is
 * posted with postRunnable and then awaited. Static game state is reset on launch and on close, so
 * tests that share one process start alike.
 */
package com.melrorex.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.melrorex.newgameproject.android.AndroidLauncher;
import com.melrorex.server.ScoreServer;
import com.melrorex.store.StoreScreen;
import com.melrorex.tilemap.GameManager;
import com.melrorex.tilemap.Screen;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * Starts AndroidLauncher under Robolectric and plays it as a player does: touches on the game view,
 * keys, the back key and the Android dialogs, waiting for the game thread to show what is expected.
 */
public class GameDriver {
    /**
     * Any thread writes this through the default handler and waitFor reads it on the test thread,
     * so it is volatile; null means no thread has failed since this launch.
     */
    private static volatile Throwable gameError;

    public final ActivityController<AndroidLauncher> controller;
    public final AndroidLauncher activity;
    public final View view;

    private GameDriver() {
        gameError = null;
        // Cleared so that waitForScreen cannot match a screen left over from an earlier test in
        // the same process.
        GameManager.currentScreen = null;
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            gameError = e;
            e.printStackTrace();
        });
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        activity = controller.get();
        // Expects the content view's first child to be a layout whose first child is the game
        // view; any other layout gives the wrong view or a ClassCastException.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        view = layout.getChildAt(0);
    }

    public static GameDriver launch() {
        return new GameDriver();
    }

    // Starts a score server on a free port and points the JVM's HTTP proxy at it.
    public static HttpServer startScoreServer() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back from the bound address. The
        // proxy properties are JVM-wide and stay set, so later plain HTTP requests to any host go
        // to this server.
        HttpServer server = ScoreServer.start(0);
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    public static Screen screen() {
        return GameManager.currentScreen;
    }

    // Runs the UI thread's work until the condition holds; fails after timeoutMs.
    public void waitFor(BooleanSupplier condition, long timeoutMs) {
        // Each pass advances Robolectric's main-looper clock by 10 ms and runs what is due, then
        // sleeps 10 ms of real time for the game thread. The game error is checked before the
        // condition, so a crash fails here instead of timing out.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (gameError != null) throw new AssertionError("game thread failed", gameError);
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out; screen is " + (screen() == null ? null : screen().getClass().getSimpleName()));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public void waitForScreen(Class<? extends Screen> type) {
        waitFor(() -> type.isInstance(screen()), 30000);
    }

    // Runs r on the game thread and waits until it has run.
    public void onGame(Runnable r) {
        // The latch counts down only after r returns. If r waits on UI work, it still finishes,
        // because waitFor keeps running the looper in the meantime.
        CountDownLatch done = new CountDownLatch(1);
        activity.postRunnable(() -> { r.run(); done.countDown(); });
        waitFor(() -> done.getCount() == 0, 30000);
    }

    // Lets the game run for ms while the UI thread keeps working.
    public void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // The extra second keeps waitFor's own deadline from firing first, so idle throws only
        // when a thread has failed.
        waitFor(() -> System.currentTimeMillis() >= end, ms + 1000);
    }

    public void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(e);
        e.recycle();
    }

    // Returns once the game has drawn two frames after the release (at most 2 s later, as when paused).
    public void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        idle(50);
        touch(MotionEvent.ACTION_UP, x, y);
        idle(100);
        // The frame id is read after the release has had 100 ms. The 3000 ms timeout is longer
        // than the 2000 ms cap, so the cap always ends the wait first.
        long frame = Gdx.graphics.getFrameId(), end = System.currentTimeMillis() + 2000;
        waitFor(() -> Gdx.graphics.getFrameId() >= frame + 2 || System.currentTimeMillis() >= end, 3000);
    }

    // A quick drag in steps, as a finger swipes.
    public void drag(int x1, int y1, int x2, int y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        // Integer steps: going from x1=0 to x2=100, the moves land at 20, 40, 60, 80 and 100, so
        // the last MOVE is always exactly at the end point.
        for (int i = 1; i <= 5; i++) {
            idle(10);
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        idle(100);
    }

    // An Android key (KeyEvent.KEYCODE_...) pressed and released, as the device delivers it.
    public void key(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        idle(50);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle(100);
    }

    public void back() {
        key(KeyEvent.KEYCODE_BACK);
    }

    /**
     * Walks depth-first through the children in index order and returns the first match; a null
     * text matches any view of the type, and type must be TextView or a subclass because a match
     * is cast.
     */
    private static TextView find(View v, Class<?> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString())))
            return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) return found;
            }
        return null;
    }

    private TextView inDialog(Class<?> type, String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : find(d.getWindow().getDecorView(), type, text);
    }

    // Waits for the latest dialog (a ButtonDialog or an AlertDialog) to show a button with this
    // label, and presses it.
    public void clickDialogButton(String label) {
        waitFor(() -> inDialog(TextView.class, label) != null, 30000);
        // The button is looked up again after the wait. The 300 ms idle afterwards lets the UI
        // thread run whatever the click queued.
        inDialog(TextView.class, label).performClick();
        idle(300);
    }

    // The title and message of the latest dialog, or null when none is showing.
    public String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        StringBuilder text = new StringBuilder();
        // Text follows the same depth-first order, one line per TextView, so buttons come after
        // the title and message, as in "Saved", "Your game was saved", "Ok".
        collect(d.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View v, StringBuilder text) {
        if (v instanceof TextView) text.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), text);
    }

    // Types into the name prompt and presses its Ok.
    public void typeName(String name) {
        waitFor(() -> inDialog(EditText.class, null) != null, 30000);
        inDialog(EditText.class, null).setText(name);
        clickDialogButton("Ok");
    }

    // Takes the activity through pause, stop and destroy, and waits for the game thread to end.
    public void close() {
        // Android requires pause, stop and destroy in this order. The game thread may still be
        // running after destroy, so it is awaited by name for up to 5 s.
        controller.pause().stop().destroy();
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("GameThread")), 5000);
        // The store keeps its open section in a static, which outlives the closed activity here
        // (the tests share one process) but not a real app's process.
        StoreScreen.currentState = null;
    }
}
