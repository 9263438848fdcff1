/*
 * Plays sublevels through Game, driving the board and clock directly, then reads the outcome from
 * levelsManager.lastGameResult, the database, the win screen's texts and cup tiles, and the audio
 * log. winByTrops reaches three trops through points and then replays on a short clock.
 * timeOutAndWinButtons lets every game time out and checks where each win-screen exit leads.
 * Helpers imported from GameFlowTest and QuestMovesTest enter levels and swipe the board.
 */
package com.torrofen.rcg;

import static com.torrofen.rcg.GameFlowTest.*;
import static com.torrofen.rcg.QuestMovesTest.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import com.torrofen.rcg.levels.DatabaseHelper;
import com.torrofen.rcg.levels.Sublevel;
import com.torrofen.rcg.quest.QuestEngine;
import com.torrofen.rcg.scenes.SceneGameBase;
import com.torrofen.rcg.util.GameResult;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.TiledSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Game end, win screen, clock and time-out, end and result. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class GameEndTest {

	/** Tile indexes of the win screen's cups. */
	static List<Integer> cups(Game g) {
		List<Integer> tiles = new ArrayList<Integer>();
		IEntity win = g.activity.getEngine().getScene();
		for (int i = 0; i < win.getChildCount(); i++) {
			IEntity c = win.getChildByIndex(i);
			// Looks only at the win scene's direct children; ButtonSprites are TiledSprites too
			// and are excluded, so only the cups remain.
			if (c instanceof TiledSprite && !(c instanceof ButtonSprite)) tiles.add(((TiledSprite) c).getCurrentTileIndex());
		}
		return tiles;
	}

	/** Waits until the scene is shown and its start fade has ended (at most 4 s). */
	static void waitFor(Game g, String scene) {
		// Polls in 0.1 s steps, up to 40 times, then waits 0.3 s more for the fade; the assert
		// fails if the scene never appeared.
		for (int i = 0; i < 40 && !scene.equals(g.scene()); i++) g.waitS(0.1);
		g.waitS(0.3);
		assertEquals(scene, g.scene());
	}

	static String audio() {
		// Everything logged under the audio tag, joined into one string for substring checks on
		// sound file names.
		return ShadowLog.getLogsForTag("audio").toString();
	}

	@Test
	public void winByTrops() {
		Game g = Game.start();
		enter(g, "1-1");
		g.tap("Play");
		QuestEngine e = engine(g);
		linkBoard(e);
		swipe(g, 2, 2, -60, 0); // no link: one empty move
		g.waitS(0.3);
		assertEquals(98, e.moves);
		// Adds 220 points directly; the return of 2 means the second trop was just reached.
		assertEquals(2, e.addPoints(220));
		SceneGameBase game = (SceneGameBase) g.activity.sceneGame;
		swipe(g, 1, 1, 60, 0); // +40 reaches 260: 3 trops, the game ends after the refill
		waitFor(g, "WIN");

		GameResult r = g.activity.levelsManager.lastGameResult;
		// The time bonus shrinks linearly over 180000 ms of play; for example, 18000 ms gives
		// (int)(260 * 0.9) = 234.
		int bonus = (int) (260 * (1 - (float) r.time / 180000));
		assertEquals(3, r.trops);
		assertEquals(260, r.score);
		assertEquals("accuracy after one empty move", 234, r.accuracy);
		assertTrue(r.time > 0 && bonus > 0);
		assertEquals(260 + 234 + bonus, r.finalScore);
		assertEquals("the start's zero row", 0, r.oldFinalScore);
		DatabaseHelper db = g.activity.levelsManager.databaseHelper;
		assertEquals(3, db.getTropusCount(0));
		assertEquals(r.finalScore, db.getFinalScore(0));
		game.stopGame();
		// A second stopGame leaves the stored result object unchanged.
		assertSame("stopGame runs once", r, g.activity.levelsManager.lastGameResult);

		String[] wow = g.activity.getResources().getStringArray(R.array.wow);
		assertTrue(g.texts().contains(wow[3]));
		// With three trops every cup shows tile 0; the time-out test sees tile 1 for none.
		assertEquals("[0, 0, 0]", cups(g).toString());
		assertTrue(audio().contains("wow.ogg") && !audio().contains("not_wow"));
		// 3.5 s lets the win screen count its numbers up to their final values.
		g.waitS(3.5);
		List<String> texts = g.texts();
		for (int n : new int[] { 260, 234, bonus, r.finalScore }) assertTrue(n + " counted", texts.contains("" + n));

		// Replay with a short clock: the time-out ends it with 0 trops, the old record is shown and kept.
		g.activity.levelsManager.getCurrentSublevel().timeLimit = 500;
		g.tap("Replay");
		g.waitS(0.5);
		assertEquals("GAME", g.scene());
		// Replay builds a new game scene rather than reusing the old one.
		assertNotSame(game, g.activity.sceneGame);
		assertNull("no hint on a replay", g.dialog());
		waitFor(g, "WIN");
		// The first game's record becomes this result's oldFinalScore.
		assertEquals(r.finalScore, g.activity.levelsManager.lastGameResult.oldFinalScore);
		assertTrue(g.texts().contains(g.activity.getString(R.string.label_record) + " " + r.finalScore));
		assertEquals("a worse result keeps the best", 3, db.getTropusCount(0));
		assertEquals(r.finalScore, db.getFinalScore(0));
		g.tap("Next");
		g.waitS(0.5);
		assertEquals("GAME", g.scene());
		// Next from sublevel 0 opens sublevel 1.
		assertEquals(1, g.activity.levelsManager.getCurrentSublevelNum());
	}

	@Test
	public void timeOutAndWinButtons() {
		Game g = Game.start();
		// Every sublevel of the first level gets a 500 ms clock and a stored all-zero result, and
		// updateLevels rereads the stored results before 1-9 is entered.
		for (Sublevel sl : g.activity.levelsManager.getLevel(0).getSublevels()) {
			sl.timeLimit = 500;
			g.activity.levelsManager.databaseHelper.updateResult(sl.id, new GameResult(0, 0, 0, 0, 0));
		}
		g.activity.levelsManager.updateLevels();
		enter(g, "1-9");
		assertNull(g.dialog());
		waitFor(g, "WIN");
		GameResult r = g.activity.levelsManager.lastGameResult;
		assertTrue(r.time >= 500);
		assertEquals(0, r.trops);
		// A time-out earns no time bonus, so the final score is the score plus accuracy alone.
		assertEquals("no time bonus", r.score + r.accuracy, r.finalScore);
		assertTrue(g.texts().contains(g.activity.getResources().getStringArray(R.array.wow)[0]));
		assertEquals("[1, 1, 1]", cups(g).toString());
		assertTrue(audio(), audio().contains("not_wow.ogg"));
		g.tap("Next");
		g.waitS(0.5);
		// 1-9 is the last sublevel here, so Next returns to the list.
		assertEquals("no next after the last", "SUBLEVELS", g.scene());
		g.tap("1-9");
		waitFor(g, "WIN");
		// Menu, and the back key below, also lead back to the sublevel list.
		g.tap("Menu");
		g.waitS(0.5);
		assertEquals("SUBLEVELS", g.scene());
		g.tap("1-9");
		waitFor(g, "WIN");
		g.back();
		g.waitS(0.5);
		assertEquals("SUBLEVELS", g.scene());
	}
}
