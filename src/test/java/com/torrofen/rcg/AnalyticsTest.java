package com.torrofen.rcg;

import static com.torrofen.rcg.WorldsTest.*;
import static org.junit.Assert.*;

import android.content.res.AssetManager;
import android.preference.PreferenceManager;

import com.torrofen.rcg.scenes.SceneGameBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Analytics (Flurry stand-in's log), error reporter registration, flags of the plain package. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class AnalyticsTest {

	/** A device whose assets can't be read while the launch reads the campaign (CID). */
	public static class UnreadableCidApp extends Quatropus {
		private boolean launching;

		@Override
		public void onCreate() {
			launching = true;
			super.onCreate();
			launching = false;
		}

		@Override
		public AssetManager getAssets() {
			if (launching) throw new IllegalStateException("CID unreadable");
			return super.getAssets();
		}
	}

	/** The CID read failure is reported with the registered key; the campaign stays empty, so Google. */
	@Test
	@Config(application = UnreadableCidApp.class)
	public void errorReporter() {
		Game g = Game.start();
		Quatropus q = (Quatropus) g.activity.getApplication();
		assertTrue(!q.is_dev && q.is_google && !q.is_premium_package && !q.is_premium);
		assertEquals("registered, key 21\nreport, key 21, null\n", log("ErrorAgent"));
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(q).getString("campaign_id", null));
	}

	@Test
	public void analytics() {
		Game g = Game.start();
		assertTrue(log("FlurryAgent"), log("FlurryAgent").startsWith("start session"));
		go(g, "Play");
		go(g, "1");
		go(g, "1-1");
		String l = log("FlurryAgent");
		assertTrue(l, l.contains("event Start Game") && l.contains("Level=1.1"));
		assertFalse(l.contains("Won Game"));
		g.activity.runOnUiThread(() -> ((SceneGameBase) g.activity.sceneGame).stopGame());
		g.waitS(0.6);
		assertEquals("WIN", g.scene());
		l = log("FlurryAgent");
		assertTrue(l, l.matches("(?s).*event Won Game \\{[^}]*Level=1\\.1.*"));
	}
}
