/*
 * Plays the menu through GameDriver by tapping fixed view coordinates, and reads private fields of
 * the game's screens by reflection to check what a player would see. Each test launches a fresh
 * activity and @After closes it, so static game state is reset between tests. Values the game
 * produces on GameThread are captured in AtomicReferences, because they are written there and read
 * on the test thread.
 */
package com.melrorex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.melrorex.game.AboutScreen;
import com.melrorex.game.GameMain;
import com.melrorex.game.HelpScreen;
import com.melrorex.game.MenuScreen;
import com.melrorex.tilemap.Font;
import com.melrorex.tilemap.GameManager;
import com.melrorex.tilemap.Screen;
import com.melrorex.util.Dialogs;
import com.melrorex.util.Image;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The menu's screens and actions from AndroidLauncher: Help, About, the game's dialogs and name
 * prompt, the back key, going to the background, Rate and Feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private GameDriver game;

    @After
    public void close() {
        if (game != null) game.close();
    }

    /**
     * getDeclaredField looks only at the object's own runtime class, so an inherited field, or one
     * read through an anonymous subclass, throws NoSuchFieldException, which get and set turn into
     * an AssertionError.
     */
    private static Field field(Object o, String name) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static Object get(Object o, String name) {
        try {
            return field(o, name).get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void set(Object o, String name, Object value) {
        try {
            field(o, name).set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void toMenu() {
        game.waitForScreen(MenuScreen.class);
        game.waitFor(() -> MenuScreen.atRest, 30000);
    }

    private Screen open(int x, int y, Class<? extends Screen> type) {
        game.tap(x, y);
        game.waitForScreen(type);
        return GameDriver.screen();
    }

    @Test
    public void helpShowsItsImageAndBackAreaAndBackKeyReturnToMenu() {
        game = GameDriver.launch();
        toMenu();
        Image help = (Image) get(open(459, 644, HelpScreen.class), "helpImage");
        assertEquals(1280, help.getWidth());
        assertEquals(720, help.getHeight());
        game.tap(60, 690);
        toMenu();
        open(459, 644, HelpScreen.class);
        game.back();
        toMenu();
    }

    private static int scroll(AboutScreen about) {
        return (Integer) get(about, "scrollY");
    }

    @Test
    public void aboutScrollsWrapsHoldsOnDragAndReturnsToMenu() {
        game = GameDriver.launch();
        toMenu();
        AboutScreen about = (AboutScreen) open(634, 644, AboutScreen.class);
        int start = scroll(about);
        // The credits move up by themselves, so scrollY falls; waiting for it to drop more than 20
        // below its start proves the scroll is running.
        game.waitFor(() -> scroll(about) < start - 20, 30000);

        // A held finger stops the scroll; moving it 100 px down drags the credits 50 px down.
        game.touch(MotionEvent.ACTION_DOWN, 640, 300);
        // Waits until the game thread has handled the DOWN before reading held; the 300 ms idle
        // then shows that the value no longer changes.
        game.waitFor(() -> (Boolean) get(about, "touching"), 30000);
        int held = scroll(about);
        game.idle(300);
        assertEquals(held, scroll(about));
        game.touch(MotionEvent.ACTION_MOVE, 640, 400);
        game.waitFor(() -> scroll(about) == held + 50, 30000);
        game.touch(MotionEvent.ACTION_UP, 640, 400);
        // After the release the scroll falls again, starting from held + 50.
        game.waitFor(() -> scroll(about) < held + 40, 30000);

        // Once every row has passed the top, the credits start again from the bottom.
        int rows = ((Object[]) get(about, "creditLines")).length + ((Object[]) get(about, "spacerLines")).length;
        // Setting scrollY to 30 above minus the height of all rows leaves one short stretch before
        // every row has passed; for example, 40 rows of height 30 give an end of -1200 and a start
        // of -1170. The write goes through onGame, so it lands between frames.
        int end = -rows * GameMain.headingFont.getHeight();
        game.onGame(() -> set(about, "scrollY", end + 30));
        game.waitFor(() -> scroll(about) >= GameManager.screenHeight - 20, 30000);

        // The upper-cased title is centred by its own width.
        AtomicReference<Float> titleX = new AtomicReference<>();
        // This Font records the x at which the title is drawn and draws nothing for any string;
        // setting it as titleFont on the game thread puts it in use from the next frame.
        Font heading = new Font("/Font/heading_about") {
            @Override
            public void drawString(String text, PolygonSpriteBatch b, float x, float y) {
                if (text.equals("SKATER KID")) titleX.set(x);
            }
        };
        game.onGame(() -> set(about, "titleFont", heading));
        game.waitFor(() -> titleX.get() != null, 30000);
        assertEquals(640 - heading.getWidth("SKATER KID") / 2, titleX.get(), 0);

        game.tap(60, 690);
        toMenu();
        open(634, 644, AboutScreen.class);
        game.back();
        toMenu();
    }

    // The level select's and the chest's dialogs are played in LevelSelectTest and TreasureChestTest.
    @Test
    public void dialogAnswersReachTheAskingScreenWithItsIdOnTheGameThread() {
        game = GameDriver.launch();
        game.waitForScreen(Screen.class);
        AtomicReference<String> answer = new AtomicReference<>();
        game.onGame(() -> {
            // The replacement screen receives the dialog's answer. Recording the thread name shows
            // that the answer is delivered on GameThread, and which is 1 for No, the second
            // button.
            GameManager.currentScreen = new HelpScreen() {
                @Override
                public void onUserSelection(int id, int which) {
                    answer.set(id + " " + which + " " + Thread.currentThread().getName());
                }
            };
            Dialogs.showDialog(2424, "Quit", "Are you sure?", new String[] {"Yes", "No"});
        });
        game.clickDialogButton("No");
        game.waitFor(() -> answer.get() != null, 30000);
        assertEquals("2424 1 GameThread", answer.get());

        // An information box has one Ok; its answer comes back as id 0.
        answer.set(null);
        game.onGame(() -> Dialogs.show("Saved", "Your game was saved"));
        game.waitFor(() -> String.valueOf(game.dialogText()).contains("Your game was saved"), 30000);
        assertEquals("Saved\nYour game was saved\nOk\n", game.dialogText());
        game.clickDialogButton("Ok");
        game.waitFor(() -> answer.get() != null, 30000);
        assertEquals("0 0 GameThread", answer.get());
    }

    private String askName(String typed) {
        // "?" means no answer yet, so a null return for a blank name still counts as answered.
        // postRunnable is used instead of onGame because showInputDialog returns only after the
        // name is typed, and onGame's wait would keep the test from typing it.
        AtomicReference<String> name = new AtomicReference<>("?");
        game.activity.postRunnable(() -> name.set(Dialogs.showInputDialog("Enter your name")));
        game.waitFor(() -> String.valueOf(game.dialogText()).contains("Enter your name"), 30000);
        game.typeName(typed);
        game.waitFor(() -> !"?".equals(name.get()), 30000);
        return name.get();
    }

    @Test
    public void namePromptReturnsTheNameCutTo15AndNullWhenBlank() {
        game = GameDriver.launch();
        game.waitForScreen(Screen.class);
        // Twenty characters are cut to the first 15, which gives "Skateboarder Su".
        assertEquals("Skateboarder Su", askName("Skateboarder Supreme"));
        assertNull(askName("   "));
    }

    @Test
    public void backKeyOnTheMenuLeavesTheApp() {
        game = GameDriver.launch();
        toMenu();
        game.back();
        game.waitFor(game.activity::isFinishing, 30000);
    }

    @Test
    public void backgroundStopsAndForegroundRestartsTheMenuMusic() {
        game = GameDriver.launch();
        toMenu();
        // This is the stub's music, whose isPlaying changes only with play, pause and stop.
        Music music = (Music) get(GameMain.menuMusic, "music");
        assertTrue(music.isPlaying());
        game.controller.pause();
        game.waitFor(() -> !music.isPlaying(), 30000);
        game.controller.resume();
        game.waitFor(music::isPlaying, 30000);
        assertTrue(GameDriver.screen() instanceof MenuScreen);
    }

    private Intent nextStarted() {
        AtomicReference<Intent> started = new AtomicReference<>();
        // getNextStartedActivity consumes the intent, so updateAndGet keeps the first one found
        // and stops asking once it is set.
        game.waitFor(() -> started.updateAndGet(i -> i != null ? i : shadowOf(game.activity).getNextStartedActivity()) != null, 30000);
        return started.get();
    }

    @Test
    public void rateOpensTheStorePageAndFeedbackAnEmail() {
        game = GameDriver.launch();
        toMenu();
        game.tap(809, 644);
        Intent rate = nextStarted();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=skate.xtreme.freestyle", rate.getDataString());
        game.tap(984, 644);
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Skater Kid v1 Android Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
