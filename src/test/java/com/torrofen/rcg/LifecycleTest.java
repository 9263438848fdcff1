package com.torrofen.rcg;

import static com.torrofen.rcg.MenuTest.log;
import static com.torrofen.rcg.MenuTest.prefs;
import static org.junit.Assert.*;

import android.app.Instrumentation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Pause, focus and lifecycle; back key by scene. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class LifecycleTest {

	static void go(Game g, String label, String scene) {
		g.tap(label);
		g.waitS(1);
		assertEquals(label, scene, g.scene());
	}

	/** Pause stops the music and focus after it resumes it; in a game, pause or a bare focus gain opens the pause dialog. */
	@Test
	public void pauseAndFocus() {
		Game g = Game.start();
		Instrumentation c = new Instrumentation();
		assertTrue(g.activity.mMusic.isPlaying());
		c.callActivityOnPause(g.activity);
		assertFalse(g.activity.mMusic.isPlaying());
		c.callActivityOnResume(g.activity);
		g.activity.onWindowFocusChanged(true);
		assertTrue(g.activity.mMusic.isPlaying());
		go(g, "Play", "LEVELS");
		go(g, "1", "SUBLEVELS");
		go(g, "1-1", "GAME");
		assertEquals("SceneDialogHint", g.dialog());
		g.tap("Play");
		assertNull(g.dialog());
		g.activity.onWindowFocusChanged(true);
		assertEquals("SceneDialogPause", g.dialog());
		g.tap("Continue");
		assertNull(g.dialog());
		c.callActivityOnPause(g.activity);
		assertEquals("SceneDialogPause", g.dialog());
		assertFalse(g.activity.mMusic.isPlaying());
		c.callActivityOnResume(g.activity);
		g.activity.onWindowFocusChanged(true);
		assertTrue(g.activity.mMusic.isPlaying());
		assertEquals("SceneDialogPause", g.dialog());
		assertEquals(3, log("audio").stream().filter(m -> m.startsWith("play music")).count());
	}

	/** Back closes the rating and reset dialogs, leaves sublevels for levels and levels for the menu, and with the quit dialog open finishes. */
	@Test
	public void backKeyByScene() {
		prefs().edit().putInt("app_start_count", 4).commit();
		Game g = Game.start();
		assertEquals("SceneDialogRating", g.dialog());
		g.back();
		assertNull(g.dialog());
		assertFalse(g.activity.isFinishing());
		go(g, "Options", "OPTIONS");
		g.tap("Reset game");
		assertEquals("SceneDialogReset", g.dialog());
		g.back();
		assertNull(g.dialog());
		assertEquals("OPTIONS", g.scene());
		g.back();
		g.waitS(1);
		go(g, "Play", "LEVELS");
		go(g, "1", "SUBLEVELS");
		g.back();
		g.waitS(1);
		assertEquals("LEVELS", g.scene());
		g.back();
		g.waitS(1);
		assertEquals("MENU", g.scene());
		g.back();
		assertEquals("SceneDialogQuit", g.dialog());
		assertFalse(g.activity.isFinishing());
		g.back();
		assertTrue(g.activity.isFinishing());
	}
}
