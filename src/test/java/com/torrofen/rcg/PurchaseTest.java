package com.torrofen.rcg;

import static com.torrofen.rcg.WorldsTest.*;
import static org.junit.Assert.*;

import com.torrofen.rcg.levels.Sublevel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Restricted dialog, in-app purchase (store stand-in unpaid, and paid for tests). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class PurchaseTest {

	/** Violet open (21 trops) with 3-1 and 3-2 played; its sublevel screen shown. */
	static void violet(Game g) {
		// Seven sublevels of world 1 at 3 each give 21, enough to open world 3.
		for (int s = 0; s < 7; s++) result(g, 0, s, 3);
		result(g, 2, 0, 1);
		result(g, 2, 1, 1);
		go(g, "Play");
		go(g, "3");
	}

	static boolean premium(Game g) {
		return ((Quatropus) g.activity.getApplication()).is_premium;
	}

	static void assertFree(Game g) {
		assertFalse(premium(g));
		// Sublevel index 2 of world index 2 is 3-3, which the free version keeps restricted.
		assertEquals(Sublevel.SLRestrictedStatus.RESTRICTED, g.activity.levelsManager.getLevel(2).getSublevels().get(2).restrictedStatus);
	}

	@Test
	public void restrictedDialog() {
		Game g = Game.start();
		violet(g);
		tapArea(g, 2);
		assertEquals("SceneDialogRestricted", g.dialog());
		g.tap("Maybe later");
		assertNull(g.dialog());
		assertTrue(log("store").isEmpty());
		tapArea(g, 2);
		g.tap("Upgrade now");
		g.waitS(0.5);
		assertNull(g.dialog());
		// The store log holds the premium item id, so Upgrade now sent a request even though the
		// purchase failed.
		assertTrue(log("store"), log("store").contains("quatropus.premium"));
		assertEquals("SUBLEVELS", g.scene());
		assertFree(g);
		// A restricted sublevel shows no 3-3 label.
		assertFalse(g.texts().contains("3-3"));
	}

	@Test
	public void upgradeUnpaid() {
		Game g = Game.start();
		g.tap("Upgrade");
		g.waitS(0.5);
		assertTrue(log("store"), log("store").contains("quatropus.premium"));
		assertTrue(g.texts().containsAll(List.of("Upgrade", "Free")));
		assertFree(g);
	}

	@Test
	public void upgradePaidFromMenu() {
		Game g = Game.start(true);
		g.tap("Upgrade");
		g.waitS(0.5);
		assertTrue(premium(g));
		List<String> t = g.texts();
		// Once premium, the menu drops both the Upgrade button and the Free badge.
		assertFalse(t.toString(), t.contains("Upgrade") || t.contains("Free"));
		violet(g);
		assertTrue("3-3 open", g.texts().contains("3-3"));
	}

	@Test
	public void upgradePaidFromRestrictedDialog() {
		Game g = Game.start(true);
		violet(g);
		tapArea(g, 2);
		g.tap("Upgrade now");
		g.waitS(0.5);
		assertTrue(premium(g));
		assertTrue("3-3 open", g.texts().contains("3-3"));
		// Two Backs go from the sublevel list to the world list and then to the menu.
		go(g, "Back");
		go(g, "Back");
		assertEquals("MENU", g.scene());
		List<String> t = g.texts();
		assertFalse(t.toString(), t.contains("Upgrade") || t.contains("Free"));
	}
}
