/*
 * Static helpers the game calls for platform services. Dialogs and text prompts go through
 * GameHost.instance.platform, and settings are read with Prefs. Scores are posted over HTTP on a
 * background thread, and randomness comes from one Random made on demand. Animation names are
 * mapped to integer ids through a name-to-id map and a list indexed by id minus the first id, kept
 * in step under the class lock.
 */
package com.melrorex.util;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.melrorex.core.GameHost;
import com.melrorex.game.GameMain;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

/**
 * The game's side of the platform: dialogs, the name prompt, posting to the score server, time,
 * random numbers and the animation ids made from names.
 */
public class Dialogs {

    /**
     * ids and names are always written together in toId, so names.get(id - FIRST_ID) gives back
     * the name that produced id.
     */
    private static final HashMap<String, Integer> ids = new HashMap<>();
    private static final ArrayList<String> names = new ArrayList<>();
    private static final int FIRST_ID = 10000;
    private static Random random;

    // An information box with a single "Ok".
    public static void show(String title, String message) {
        // Id 0 is passed as the dialog id.
        showDialog(0, title, message, new String[] { "Ok" });
    }

    // The answer comes back as onUserSelection(id, index of the label pressed).
    public static void showDialog(int id, String title, String message, String[] labels) {
        GameHost.instance.platform.showDialog(id, title, message, labels);
    }

    // Asks for a name on the calling thread; null when nothing was typed.
    public static String showInputDialog(String text) {
        return GameHost.instance.platform.promptInput(text);
    }

    public static void postScore(final int score, final String url) {
        // Runs on its own thread so the request does not block the caller; the reply is discarded.
        new Thread(() -> httpPost(url, "UUID=" + encode(GameMain.deviceUuid) + "&fname=" + encode(GameMain.userName)
                + "&score=" + score)).start();
    }

    private static String encode(String value) {
        // A null value is sent as an empty field.
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }

    // Posts form data and returns the reply, or null when the request fails.
    public static String httpPost(String url, String params) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // Five-second limits on connect and read keep the thread from waiting indefinitely on
            // an unresponsive server.
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(params.getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 counts as failure, and the body is not read.
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // Reads the whole reply into memory and decodes it as UTF-8.
                in.transferTo(body);
                return body.toString(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Bad URLs, timeouts and I/O errors all end here.
            Log.log("httpPost " + url, e);
            return null;
        }
    }

    public static boolean isSoundOn() {
        // A missing key counts as on; any stored value other than exactly "true" means off.
        return "true".equals(Prefs.get("sound", "true"));
    }

    public static boolean isEffectsEnabled() {
        return "true".equals(Prefs.get("effects", "true"));
    }

    // A random share of the value, used as seed material.
    public static int scaleValue(int value) {
        // randomInt(100) is 0 to 99, so the result runs from 0 up to 99% of value; for example,
        // 250 with 40 gives 100.
        return value * randomInt(100) / 100;
    }

    public static void init() {
        // init and dispose only set the generator; rng recreates it on demand, so the random
        // methods work before init and after dispose.
        random = new Random();
    }

    public static void dispose() {
        random = null;
    }

    // The same name always gives the same id.
    public static synchronized int toId(String animationName) {
        Integer id = ids.get(animationName);
        if (id == null) {
            // Ids start at FIRST_ID and increase in the order names are first requested: the first
            // new name gets 10000, the second 10001.
            id = FIRST_ID + names.size();
            ids.put(animationName, id);
            names.add(animationName);
        }
        return id;
    }

    public static synchronized String nameOf(int id) {
        int index = id - FIRST_ID;
        // Ids below FIRST_ID or beyond the names seen so far give null.
        return index >= 0 && index < names.size() ? names.get(index) : null;
    }

    private static Random rng() {
        if (random == null) {
            random = new Random();
        }
        return random;
    }

    public static int random(int min, int max) {
        // Both ends are inclusive: random(3, 5) is 3 + nextInt(3), so 3, 4 or 5; a max below min
        // makes nextInt throw IllegalArgumentException.
        return min + rng().nextInt(max - min + 1);
    }

    public static int randomInt(int n) {
        return rng().nextInt(n);
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static void showLoading() {
        Log.log("Loading...");
    }

    public static void hideLoading() {
    }

    public static boolean isTouchDevice() {
        return Gdx.app.getType() == Application.ApplicationType.Android
                || Gdx.app.getType() == Application.ApplicationType.iOS;
    }

    public static void showError(String where, Exception e) {
        Log.log(where, e);
    }

    public static String hashString(String text) {
        // A name-based UUID of the UTF-8 bytes, so equal text always gives the same 36-character
        // string.
        return UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static boolean isDebugMode() {
        // True only when the log level is exactly LOG_DEBUG.
        return Gdx.app.getLogLevel() == Application.LOG_DEBUG;
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers higher up can still see it.
            Thread.currentThread().interrupt();
        }
    }

    // Asks for a new frame, for platforms that draw only on request.
    public static void refresh() {
        Gdx.graphics.requestRendering();
    }
}
