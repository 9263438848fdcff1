package com.torrofen.rcg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.torrofen.rcg.scenes.SceneMenu;
import com.torrofen.rcg.scenes.SceneSplash;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Startup and splash, main menu, quit, rate prompt. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class MenuTest {

	/** Messages the stand-ins logged under the tag. */
	static List<String> log(String tag) {
		List<String> l = new ArrayList<String>();
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) l.add(i.msg);
		return l;
	}

	static android.content.SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** The splash shows first, then the menu, and looping music starts. */
	@Test
	public void splashThenMenuWithMusic() {
		Host.registerStandIns(RuntimeEnvironment.getApplication());
		RCGActivity a = Robolectric.buildActivity(RCGActivity.class).setup().get();
		assertTrue(a.getEngine().getScene() instanceof SceneSplash);
		assertTrue(log("audio").isEmpty());
		for (int i = 0; i < 30; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
		assertTrue(a.getEngine().getScene() instanceof SceneMenu);
		assertEquals(RCGActivity.SceneType.MENU, a.currentScene);
		assertEquals("[play music mfx/Q2quiet_2.ogg]", log("audio").toString());
		assertTrue(a.mMusic.isLooping());
	}

	/** With the music option off, nothing plays at startup. */
	@Test
	public void musicOffStaysSilent() {
		prefs().edit().putBoolean("option_music", false).commit();
		Game g = Game.start();
		assertEquals("MENU", g.scene());
		assertFalse(g.activity.mMusic.isPlaying());
		assertTrue(log("audio").isEmpty());
	}

	/** Play, Options and How to play lead to their scenes (each with the click), Upgrade asks the store. */
	@Test
	public void menuButtons() {
		Game g = Game.start();
		assertNull(g.dialog());
		String[][] to = {{"Play", "LEVELS"}, {"Options", "OPTIONS"}, {"How to play", "INSTRUCTIONS"}};
		for (String[] t : to) {
			g.tap(t[0]);
			g.waitS(1);
			assertEquals(t[0], t[1], g.scene());
			g.back();
			g.waitS(1);
			assertEquals("MENU", g.scene());
		}
		assertEquals(3, log("audio").stream().filter(m -> m.equals("play sound mfx/beep1.ogg")).count());
		assertTrue(log("store").isEmpty());
		g.tap("Upgrade");
		g.waitS(0.1);
		assertTrue(log("store").toString(), log("store").stream().anyMatch(m -> m.contains("REQUEST_PURCHASE")));
	}

	/** Back opens the quit dialog, No closes it, Yes finishes the activity. */
	@Test
	public void quitDialog() {
		Game g = Game.start();
		g.back();
		assertEquals("SceneDialogQuit", g.dialog());
		assertTrue(g.texts().contains("Quit the game?"));
		g.tap("No");
		assertNull(g.dialog());
		assertFalse(g.activity.isFinishing());
		g.back();
		assertEquals("SceneDialogQuit", g.dialog());
		g.tap("Yes");
		assertTrue(g.activity.isFinishing());
	}

	/** The fifth start shows the rating dialog, "Maybe later" closes it; the sixth start shows none. */
	@Test
	public void ratePromptOnFifthStartOnce() {
		prefs().edit().putInt("app_start_count", 4).commit();
		Game g = Game.start();
		assertEquals(5, prefs().getInt("app_start_count", 0));
		assertEquals("SceneDialogRating", g.dialog());
		g.tap("Maybe later");
		assertNull(g.dialog());
		assertEquals("MENU", g.scene());
		assertFalse(g.activity.isFinishing());
		Game g2 = Game.start();
		assertEquals(6, prefs().getInt("app_start_count", 0));
		assertNull(g2.dialog());
	}
}
