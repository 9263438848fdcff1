/*
 * Robolectric tests that drive the game through Game's taps, back key and simulated waits:
 * entering sublevel 1-1 from the menu, turning a stone into a link, the first-entry hint and the
 * pause dialog's Continue, Restart, Skip level and Menu. enter navigates, clock reads the panel's
 * mm:ss text, linkBoard rigs the engine's gems and tapPause finds and taps the pause button.
 * Engine and field access come from QuestMovesTest's reflection helpers, and each test starts a
 * fresh Game.
 */
package com.torrofen.rcg;

import static com.torrofen.rcg.QuestMovesTest.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import com.torrofen.rcg.quest.QuestEngine;
import com.torrofen.rcg.quest.QuestStone;
import com.torrofen.rcg.scenes.SceneGameQuest;

import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Play a sublevel, hint, pause dialog, pause/back/hint in quest. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class GameFlowTest {

	/** From the menu: Play, world 1, then the sublevel tile with the label. */
	static void enter(Game g, String sublevel) {
		// Each half-second wait lets the scene change finish before the next tap looks for its
		// label.
		g.tap("Play");
		g.waitS(0.5);
		g.tap("1");
		g.waitS(0.5);
		g.tap(sublevel);
		g.waitS(0.5);
	}

	/** The remaining time on the game panel (mm:ss). */
	static String clock(Game g) {
		// Returns the first shown text of the form dd:dd, or null, so an assertion on a missing
		// clock fails instead of throwing.
		for (String t : g.texts()) if (t.matches("\\d\\d:\\d\\d")) return t;
		return null;
	}

	/** Empties every gem, then sets stone (1,1) so that one clockwise turn links it up and left. */
	static void linkBoard(QuestEngine e) {
		// -1 marks an empty gem slot, so no gem the level dealt can join the rigged link.
		for (QuestStone[] col : e.field) for (QuestStone s : col) Arrays.fill(s.gems, -1);
		// A clockwise turn moves each gem to the next index, so {0,1,2,1} becomes {1,0,1,2}: up
		// shows 1 and left shows 2.
		e.field[1][1].gems = new int[] { 0, 1, 2, 1 };
		// Stone (1,0) sits above (1,1), and its down-facing gem 1 matches the turned up gem.
		e.field[1][0].gems[2] = 1;
		// Stone (0,1) sits left of (1,1), and its right-facing gem 2 matches the turned left gem.
		e.field[0][1].gems[1] = 2;
	}

	/** Taps the game's pause button (top panel, tag 0). */
	static void tapPause(Game g) {
		for (ITouchArea a : g.activity.sceneGame.getTouchAreas()) {
			if (a instanceof ButtonSprite && ((ButtonSprite) a).getTag() == 0) {
				ButtonSprite b = (ButtonSprite) a;
				// The button's centre is converted from its own coordinates to the scene's, so the
				// tap lands on it wherever the panel places it.
				float[] p = b.convertLocalToSceneCoordinates(b.getWidth() / 2, b.getHeight() / 2);
				g.tap(p[0], p[1]);
				return;
			}
		}
		fail("no pause button");
	}

	@Test
	public void playSublevel() {
		Game g = Game.start();
		enter(g, "1-1");
		assertEquals("GAME", g.scene());
		assertTrue(g.activity.sceneGame instanceof SceneGameQuest);
		assertTrue(g.texts().contains("Level 1-1"));
		assertEquals("03:00", clock(g));
		// On first entry the hint dialog is open, and Play closes it and starts the game.
		g.tap("Play");
		assertNull(g.dialog());
		g.waitS(2.6);
		assertEquals("clock counts down", "02:57", clock(g));
		assertFalse("black panel slid out", g.texts().contains("Level 1-1"));

		QuestEngine e = engine(g);
		linkBoard(e);
		QuestStone s11 = e.field[1][1], s10 = e.field[1][0], s01 = e.field[0][1];
		// A 60 px horizontal drag to the right on cell (1,1) turns the stone one quarter
		// clockwise.
		swipe(g, 1, 1, 60, 0);
		assertArrayEquals("turned clockwise", new int[] { 1, 0, 1, 2 }, s11.gems);
		assertEquals(1, s11.angle);
		g.waitS(1.5);
		// 40 is the main stone's 20 plus 10 for each of the two linked neighbours.
		assertEquals(40, e.points);
		assertTrue(g.texts().contains("0040"));
		assertTrue("blast", ShadowLog.getLogsForTag("audio").toString().contains("blast"));
		// The blasted stones are replaced by new objects, so an identity check shows the refill.
		assertTrue("refilled", e.field[1][1] != s11 && e.field[1][0] != s10 && e.field[0][1] != s01);
		assertEquals("a link spends no move", 99, e.moves);
	}

	@Test
	public void hintOnFirstEntryOnly() {
		Game g = Game.start();
		enter(g, "1-1");
		assertEquals("SceneDialogHint", g.dialog());
		assertTrue(g.texts().contains(g.activity.getString(R.string.hint_rotate)));
		// A focus gain while the hint is open must not stack a pause dialog on it.
		g.activity.onWindowFocusChanged(true);
		assertEquals("no second dialog", "SceneDialogHint", g.dialog());
		g.waitS(1.5);
		assertEquals("hint pauses the clock", "03:00", clock(g));
		g.back();
		assertNull(g.dialog());
		g.waitS(1.5);
		assertEquals("clock runs", "02:58", clock(g));

		tapPause(g);
		g.tap("Restart");
		g.waitS(0.3);
		assertNull("restart shows no hint", g.dialog());
		// Back in a running game opens the pause dialog, whose Menu button leads to the sublevel
		// list.
		g.back();
		g.tap("Menu");
		g.waitS(0.5);
		assertEquals("SUBLEVELS", g.scene());
		g.tap("1-1");
		g.waitS(0.5);
		assertEquals("GAME", g.scene());
		assertNull("replay shows no hint", g.dialog());
	}

	@Test
	public void pauseDialog() {
		Game g = Game.start();
		enter(g, "1-1");
		g.tap("Play");
		tapPause(g);
		assertEquals("SceneDialogPause", g.dialog());
		// The child scene is kept so that later pause taps and focus gains can be checked to reuse
		// it.
		Scene pause = g.activity.sceneGame.getChildScene();
		String paused = clock(g);
		g.waitS(1.5);
		assertEquals("pause stops the clock", paused, clock(g));
		tapPause(g);
		g.activity.onWindowFocusChanged(true);
		assertSame("only one dialog", pause, g.activity.sceneGame.getChildScene());
		g.tap("Continue");
		assertNull(g.dialog());
		g.waitS(1.5);
		assertNotEquals("clock runs again", paused, clock(g));

		// Restart rebuilds the field and resets the clock in the same scene.
		Object scene = g.activity.sceneGame, field = get(scene, "levelField");
		QuestStone stone = engine(g).field[0][0];
		g.back();
		assertEquals("SceneDialogPause", g.dialog());
		g.tap("Restart");
		g.waitS(0.1);
		assertNull(g.dialog());
		assertSame(scene, g.activity.sceneGame);
		assertNotSame(field, get(scene, "levelField"));
		assertNotSame(stone, engine(g).field[0][0]);
		assertEquals("03:00", clock(g));

		// Skip level saves the result (its time bonus makes the final score positive) and plays 1-2.
		g.waitS(0.5);
		g.back();
		g.tap("Skip level");
		g.waitS(0.5);
		assertTrue(g.activity.levelsManager.databaseHelper.getFinalScore(0) > 0);
		assertEquals("GAME", g.scene());
		// The sublevel number is zero-based, so 1 is sublevel 1-2.
		assertEquals(1, g.activity.levelsManager.getCurrentSublevelNum());
		assertTrue(g.texts().contains("Level 1-2"));
		g.back(); // closes the hint of 1-2

		g.waitS(0.5);
		tapPause(g);
		g.tap("Menu");
		g.waitS(0.5);
		assertEquals("SUBLEVELS", g.scene());
		assertTrue("Menu saves", g.activity.levelsManager.lastGameResult.time > 0);

		g.tap("1-2");
		g.waitS(1);
		assertNull(g.dialog());
		// In a running game the first back opens the pause dialog, and a second back leaves to the
		// sublevel list and saves.
		g.back();
		assertEquals("SceneDialogPause", g.dialog());
		g.waitS(0.3);
		g.back();
		g.waitS(0.5);
		assertEquals("SUBLEVELS", g.scene());
		assertTrue("back saves", g.activity.levelsManager.lastGameResult.time > 0);
	}
}
