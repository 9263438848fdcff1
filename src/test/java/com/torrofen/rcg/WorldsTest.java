/*
 * Plays world and sublevel selection through the screen at 480x800 and checks locking, unlocking,
 * restricted tiles and what survives a restart. The static helpers are shared: VariantsTest
 * imports them all. area and tapArea find a touch area by its tag. result saves a result through
 * LevelsManager. go and back wait out the scene change. count walks an entity tree. log joins
 * ShadowLog messages.
 */
package com.torrofen.rcg;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torrofen.rcg.levels.DatabaseHelper;
import com.torrofen.rcg.levels.Level;
import com.torrofen.rcg.levels.Sublevel;
import com.torrofen.rcg.util.GameResult;

import java.lang.reflect.Field;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** World and sublevel selection, unlocking, persistence. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class WorldsTest {

	/** The current scene's touch area with that tag, or null. */
	static RectangularShape area(Game g, int tag) {
		for (ITouchArea a : g.activity.getEngine().getScene().getTouchAreas()) {
			// Every touch area in the current scene must be a RectangularShape here, or the cast
			// throws.
			if (((RectangularShape) a).getTag() == tag) return (RectangularShape) a;
		}
		return null;
	}

	static void tapArea(Game g, int tag) {
		RectangularShape r = area(g, tag);
		// Converts the area's centre to scene coordinates, so the tap lands inside it even when
		// its parents are offset.
		float[] p = r.convertLocalToSceneCoordinates(r.getWidth() / 2, r.getHeight() / 2);
		g.tap(p[0], p[1]);
	}

	/** A result saved for world w, sublevel s as the game saves it. */
	static void result(Game g, int w, int s, int trops) {
		g.activity.levelsManager.setCurrentLevelNum(w);
		g.activity.levelsManager.setCurrentSublevelNum(s);
		// The second constructor argument is 100 per trop, so 3 trops pass 300.
		g.activity.levelsManager.saveGameResult(new GameResult(trops, 100 * trops, 0, 0, 0));
	}

	static String log(String tag) {
		StringBuilder s = new StringBuilder();
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) s.append(i.msg).append('\n');
		return s.toString();
	}

	/** Go to a screen: the scene changes after the 0.2 s cover fade. */
	static void go(Game g, String label) {
		g.tap(label);
		// 0.6 s leaves margin beyond the 0.2 s fade before the new scene is checked.
		g.waitS(0.6);
	}

	static void back(Game g) {
		g.back();
		g.waitS(0.6);
	}

	/** Sprites showing that texture region under the entity. */
	static int count(IEntity e, Object region) throws Exception {
		// The texture region is a private field of Sprite, so it is read by reflection.
		Field f = Sprite.class.getDeclaredField("mTextureRegion");
		f.setAccessible(true);
		// Counts e itself, then recurses into each child, so the whole subtree is covered.
		int n = e instanceof Sprite && f.get(e) == region ? 1 : 0;
		for (int i = 0; i < e.getChildCount(); i++) n += count(e.getChildByIndex(i), region);
		return n;
	}

	@Test
	public void worldSelection() throws Exception {
		Game g = Game.start();
		go(g, "Play");
		assertEquals("LEVELS", g.scene());
		List<String> t = g.texts();
		assertTrue(t.toString(), t.containsAll(List.of("Select world", "Total", "*0", "1", "*10", "*20", "*30")));
		assertFalse(t.contains("2"));
		assertEquals("level_uc", 5, count(g.activity.getEngine().getScene(), g.activity.textureManager.mLevelUCTextureRegion));
		// Only world 1 and Back are touch areas, so tapping the locked world's *10 label leaves
		// the scene on LEVELS.
		assertEquals("world 1 and Back", 2, g.activity.getEngine().getScene().getTouchAreas().size());
		g.tap("*10");
		g.waitS(0.6);
		assertEquals("locked world", "LEVELS", g.scene());
		go(g, "1");
		assertEquals("SUBLEVELS", g.scene());
		assertEquals(0, g.activity.levelsManager.getCurrentLevelNum());
		back(g);
		assertEquals("LEVELS", g.scene());
		back(g);
		assertEquals("MENU", g.scene());
	}

	@Test
	public void worldUnlocking() {
		Game g = Game.start();
		for (int s = 0; s < 3; s++) result(g, 0, s, 3);
		assertEquals("9 trops", Level.LStatus.LOCKED, g.activity.levelsManager.getLevel(1).getStatus());
		result(g, 0, 3, 1);
		go(g, "Play");
		List<String> t = g.texts();
		assertTrue(t.toString(), t.containsAll(List.of("*10", "1", "2", "*20", "*30")));
		// World 2's *10 label is now replaced by "2", so the one *10 left is the total.
		assertEquals("*10 is the total only", 1, t.stream().filter("*10"::equals).count());
		go(g, "2");
		assertEquals("SUBLEVELS", g.scene());
		assertTrue(g.texts().contains("2-1"));
	}

	@Test
	public void sublevelSelectionAndUnlock() {
		Game g = Game.start();
		go(g, "Play");
		go(g, "1");
		List<String> t = g.texts();
		assertTrue(t.toString(), t.containsAll(List.of("Select level", "*0/27", "World 1", "1-1")));
		assertFalse(t.contains("1-2"));
		assertEquals("1-1 and Back", 2, g.activity.getEngine().getScene().getTouchAreas().size());
		go(g, "1-1");
		assertEquals("GAME", g.scene());
		assertEquals(0, g.activity.levelsManager.getCurrentSublevelNum());
		assertEquals("started 1-1 opens 1-2", Sublevel.SLStatus.OPENED, g.activity.levelsManager.getLevel(0).getSublevels().get(1).status);
		g.back(); // hint
		g.back(); // pause
		back(g);
		assertEquals("SUBLEVELS", g.scene());
		assertTrue(g.texts().contains("1-2"));
		assertNotNull(area(g, 1));
	}

	@Test
	public void restriction() throws Exception {
		Game g = Game.start();
		// 9 sublevels at 3 trops plus 3 more make 30, which opens all four worlds.
		for (int s = 0; s < 9; s++) result(g, 0, s, 3);
		result(g, 1, 0, 3);
		go(g, "Play");
		go(g, "3");
		List<String> t = g.texts();
		assertTrue(t.toString(), t.contains("3-1") && !t.contains("3-3"));
		// Restricted tiles 3-3 to 3-9 still have touch areas with their index as tag.
		for (int i = 2; i < 9; i++) assertNotNull("3-" + (i + 1) + " restricted tile", area(g, i));
		back(g);
		go(g, "4");
		assertEquals("level_uc", 3, count(g.activity.getEngine().getScene(), g.activity.textureManager.mLevelUCTextureRegion));
		for (int i = 0; i < 9; i++) {
			Sublevel s = g.activity.levelsManager.getLevel(2).getSublevels().get(i);
			assertEquals("3-" + (i + 1), i < 2 ? Sublevel.SLRestrictedStatus.FREE : Sublevel.SLRestrictedStatus.RESTRICTED, s.restrictedStatus);
			s = g.activity.levelsManager.getLevel(3).getSublevels().get(i);
			if (i < 6) assertEquals("4-" + (i + 1), i < 2 ? Sublevel.SLRestrictedStatus.FREE : Sublevel.SLRestrictedStatus.RESTRICTED, s.restrictedStatus);
			if (i >= 2 && i < 6) assertNotNull("4-" + (i + 1) + " restricted tile", area(g, i));
		}
	}

	@Test
	public void persistence() {
		Game g = Game.start();
		result(g, 0, 0, 3);
		result(g, 0, 1, 2);
		// Id 999 is written straight through DatabaseHelper. After the next start it reads -1, and
		// the total counts only the 3 + 2 trops saved through LevelsManager.
		new DatabaseHelper(g.activity).updateResult(999, new GameResult(3, 1, 1, 1, 1));
		Game g2 = Game.start();
		assertEquals(5, g2.activity.levelsManager.totalTropus);
		assertEquals("old id removed", -1, g2.activity.levelsManager.databaseHelper.getTropusCount(999));
		assertEquals(2, g2.activity.levelsManager.getLevel(0).getSublevels().get(1).tropusCount);
		go(g2, "Play");
		assertTrue(g2.texts().contains("*5"));
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(g2.activity);
		// Two Game.start calls in this test give a start count of 2.
		assertEquals(2, p.getInt("app_start_count", 0));
		assertEquals("", p.getString("campaign_id", null));
	}
}
