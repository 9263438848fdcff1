package com.torrofen.rcg;

import static com.torrofen.rcg.MenuTest.log;
import static com.torrofen.rcg.MenuTest.prefs;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torrofen.rcg.levels.Level;
import com.torrofen.rcg.levels.LevelsManager;
import com.torrofen.rcg.util.GameResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Options, credits, how to play, sound effects. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class OptionsTest {

	static Game options() {
		Game g = Game.start();
		g.tap("Options");
		g.waitS(1);
		assertEquals("OPTIONS", g.scene());
		return g;
	}

	static long beeps() {
		return log("audio").stream().filter(m -> m.equals("play sound mfx/beep1.ogg")).count();
	}

	/** The sound toggle rewrites its label and pref; clicks beep only while sound is on. */
	@Test
	public void soundToggleAndClicks() {
		Game g = options();
		assertEquals(1, beeps());
		g.tap("Sound on");
		assertTrue(g.texts().contains("Sound off"));
		assertFalse(prefs().getBoolean("option_sound", true));
		assertEquals(1, beeps());
		g.tap("Back");
		g.waitS(1);
		g.tap("Options");
		g.waitS(1);
		assertEquals("OPTIONS", g.scene());
		assertEquals(1, beeps());
		g.tap("Sound off");
		assertTrue(g.texts().contains("Sound on"));
		assertTrue(prefs().getBoolean("option_sound", false));
		assertEquals(2, beeps());
	}

	/** The music toggle rewrites its label and pref, and pauses or plays the music. */
	@Test
	public void musicToggle() {
		Game g = options();
		assertTrue(g.activity.mMusic.isPlaying());
		g.tap("Music on");
		assertTrue(g.texts().contains("Music off"));
		assertFalse(prefs().getBoolean("option_music", true));
		assertFalse(g.activity.mMusic.isPlaying());
		g.tap("Music off");
		assertTrue(g.texts().contains("Music on"));
		assertTrue(prefs().getBoolean("option_music", false));
		assertTrue(g.activity.mMusic.isPlaying());
		assertEquals("[play music mfx/Q2quiet_2.ogg, pause music mfx/Q2quiet_2.ogg, play music mfx/Q2quiet_2.ogg]",
				log("audio").stream().filter(m -> m.contains("music")).collect(java.util.stream.Collectors.toList()).toString());
	}

	/** No keeps the results; Yes clears them, relocks Yellow and rebuilds Blue. */
	@Test
	public void resetResults() {
		Game g = options();
		LevelsManager lm = g.activity.levelsManager;
		lm.setCurrentLevelNum(0);
		for (int i = 0; i < 4; i++) {
			lm.setCurrentSublevelNum(i);
			lm.saveGameResult(new GameResult(3, 100, 100, 0, 0));
		}
		assertEquals(Level.LStatus.OPENED, lm.getLevel(1).getStatus());
		g.tap("Reset game");
		assertEquals("SceneDialogReset", g.dialog());
		g.tap("No");
		assertNull(g.dialog());
		assertEquals(12, lm.databaseHelper.getTotalTropus());
		g.tap("Reset game");
		g.tap("Yes");
		assertNull(g.dialog());
		assertEquals(0, lm.databaseHelper.getTotalTropus());
		assertEquals(0, lm.totalTropus);
		assertEquals(Level.LStatus.OPENED, lm.getLevel(0).getStatus());
		for (int i = 1; i < 4; i++) assertEquals(Level.LStatus.LOCKED, lm.getLevel(i).getStatus());
		assertEquals(com.torrofen.rcg.levels.Sublevel.SLStatus.LOCKED, lm.getLevel(0).getSublevels().get(1).status);
	}

	/** Send feedback starts a chooser over an ACTION_SEND mail to the feedback address. */
	@Test
	public void sendFeedback() {
		Game g = options();
		g.tap("Send feedback");
		Intent chooser = shadowOf(g.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Send feedback", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("plain/text", mail.getType());
		assertArrayEquals(new String[] {"feedback@game.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Quatropus Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	/** The Back button and the back key return to the menu. */
	@Test
	public void backToMenu() {
		Game g = options();
		g.tap("Back");
		g.waitS(1);
		assertEquals("MENU", g.scene());
		g.tap("Options");
		g.waitS(1);
		g.back();
		g.waitS(1);
		assertEquals("MENU", g.scene());
	}

	/** Credits shows the version line; its Back button returns to Options, the back key to the menu. */
	@Test
	public void credits() {
		Game g = options();
		g.tap("Credits");
		g.waitS(1);
		assertEquals("CREDITS", g.scene());
		assertTrue(g.texts().toString(), g.texts().stream().anyMatch(t -> t.matches("Free version 1\\.0, build \\d+")));
		assertTrue(g.texts().containsAll(java.util.Arrays.asList("Idea", "Anton", "Michael", "Thanks for playing!")));
		g.tap("Back");
		g.waitS(1);
		assertEquals("OPTIONS", g.scene());
		g.tap("Credits");
		g.waitS(1);
		g.back();
		g.waitS(1);
		assertEquals("MENU", g.scene());
	}

	/** How to play shows the four instruction texts; Back and the back key return to the menu. */
	@Test
	public void howToPlay() {
		Game g = Game.start();
		g.tap("How to play");
		g.waitS(1);
		assertEquals("INSTRUCTIONS", g.scene());
		String shown = String.join(" ", g.texts()).replace('\n', ' ');
		for (int id : new int[] {R.string.label_newinstructions_0, R.string.label_newinstructions_1, R.string.label_newinstructions_2, R.string.label_newinstructions_3})
			assertTrue(shown.contains(g.activity.getString(id)));
		g.tap("Back");
		g.waitS(1);
		assertEquals("MENU", g.scene());
		g.tap("How to play");
		g.waitS(1);
		g.back();
		g.waitS(1);
		assertEquals("MENU", g.scene());
	}
}
