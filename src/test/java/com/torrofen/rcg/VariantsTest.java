/*
 * Checks how the application's flags and startup side effects differ by manifest: the dev package,
 * the premium package, and the premium package on a device whose preferences already hold the
 * amazon campaign. Each test starts a Game and reads the flags off the Quatropus application. It
 * then checks log tags through WorldsTest.log and on-screen texts through the statically imported
 * WorldsTest helpers.
 */
package com.torrofen.rcg;

import static com.torrofen.rcg.WorldsTest.*;
import static org.junit.Assert.*;

import android.preference.PreferenceManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Launch flags through the variants: .dev, .premium (licence refused), amazon campaign. */
@RunWith(Game.Runner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class VariantsTest {

	/** A device where an earlier run stored the amazon campaign. */
	public static class AmazonApp extends Quatropus {
		@Override
		public void onCreate() {
			// The campaign is committed before super.onCreate, so the application's startup
			// already finds it stored.
			PreferenceManager.getDefaultSharedPreferences(this).edit().putString("campaign_id", "amazon").commit();
			super.onCreate();
		}
	}

	static Quatropus app(Game g) {
		return (Quatropus) g.activity.getApplication();
	}

	@Test
	@Config(manifest = "dev/AndroidManifest.xml")
	public void devPackage() {
		Game g = Game.start();
		Quatropus q = app(g);
		assertTrue(q.is_dev && q.is_google && !q.is_premium_package);
		assertTrue(q.is_premium);
		// The ErrorAgent log must match exactly, so any extra logged line under that tag fails it.
		assertEquals("a missing CID is not reported", "registered, key 20\n", log("ErrorAgent"));
		assertEquals("no Flurry", "", log("FlurryAgent"));
		go(g, "Play");
		List<String> t = g.texts();
		assertTrue(t.toString(), t.containsAll(List.of("1", "2", "3", "4")));
		assertFalse(t.toString(), t.contains("*10") || t.contains("*20") || t.contains("*30"));
	}

	@Test
	@Config(manifest = "premium/AndroidManifest.xml")
	public void premiumPackage() throws Exception {
		Game g = Game.start();
		Quatropus q = app(g);
		assertTrue(!q.is_dev && q.is_google && q.is_premium_package);
		// The licence result arrives off the test thread. This polls at most 20 times, each a 50
		// ms real sleep plus 0.1 s of game time, before asserting on the log.
		for (int i = 0; i < 20 && log("licence").isEmpty(); i++) {
			Thread.sleep(50);
			g.waitS(0.1);
		}
		assertTrue(log("licence"), log("licence").contains("checkLicense com.torrofen.rcg.premium -> 1"));
		// The extra game time lets the refused result reach the premium flags before they are
		// read.
		g.waitS(0.2);
		assertFalse(q.is_premium || Quatropus.isPremium());
		List<String> t = g.texts();
		assertTrue(t.toString(), t.contains("Free") && !t.contains("Upgrade"));
	}

	@Test
	@Config(manifest = "premium/AndroidManifest.xml", application = AmazonApp.class)
	public void amazonCampaign() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("app_start_count", 4).commit();
		Game g = Game.start();
		Quatropus q = app(g);
		assertTrue(!q.is_google && q.is_premium_package);
		assertTrue(q.is_premium && Quatropus.isPremium());
		Thread.sleep(200);
		g.waitS(0.2);
		assertEquals("no licence check", "", log("licence"));
		assertEquals(5, g.activity.prefs.getInt("app_start_count", 0));
		assertNull("no rate prompt", g.dialog());
		assertFalse(g.texts().contains("Free"));
	}
}
