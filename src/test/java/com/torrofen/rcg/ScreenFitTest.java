package com.torrofen.rcg;

import static org.junit.Assert.*;

import android.util.DisplayMetrics;

import com.torrofen.rcg.util.Utils;

import org.andengine.engine.options.ScreenOrientation;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Screen fit: scale, orientation and stone scale. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class ScreenFitTest {

	/** At the default 320x470 screen: the game starts at scale 0.375 with fonts to match. */
	@Test
	@Config(qualifiers = "w320dp-h470dp")
	public void smallScreenScale() {
		Game g = Game.start();
		assertEquals("MENU", g.scene());
		assertEquals(320, RCGActivity.camera_width);
		assertEquals(470, RCGActivity.camera_height);
		assertEquals(0.375f, RCGActivity.scale, 0);
		assertEquals(21, g.activity.font_size_large);
		assertEquals(15, g.activity.font_size_small);
		assertEquals(ScreenOrientation.PORTRAIT_SENSOR, g.activity.getEngine().getEngineOptions().getScreenOrientation());
	}

	/** Utils.getScale: largest i <= 8 with 77i <= w and 121i <= h, as i/8; never below 1/8. */
	@Test
	public void scaleRule() {
		assertEquals(0.75f, Utils.getScale(480, 800), 0);
		assertEquals(1f, Utils.getScale(616, 968), 0);
		assertEquals(0.875f, Utils.getScale(615, 968), 0);
		assertEquals(0.875f, Utils.getScale(616, 967), 0);
		assertEquals(0.125f, Utils.getScale(50, 50), 0);
	}

	static DisplayMetrics dm(int w, int h) {
		DisplayMetrics d = new DisplayMetrics();
		d.widthPixels = w;
		d.heightPixels = h;
		return d;
	}

	/** Utils.getOrientation: landscape only for a large screen at least 720 px tall and wider than tall. */
	@Test
	public void orientationRule() {
		android.content.Context c = RuntimeEnvironment.getApplication();
		RuntimeEnvironment.setQualifiers("+normal");
		assertEquals(ScreenOrientation.PORTRAIT_SENSOR, Utils.getOrientation(c, dm(1280, 800)));
		RuntimeEnvironment.setQualifiers("+large");
		assertEquals(ScreenOrientation.LANDSCAPE_SENSOR, Utils.getOrientation(c, dm(1280, 800)));
		assertEquals(ScreenOrientation.LANDSCAPE_SENSOR, Utils.getOrientation(c, dm(721, 720)));
		assertEquals(ScreenOrientation.PORTRAIT_SENSOR, Utils.getOrientation(c, dm(1280, 719)));
		assertEquals(ScreenOrientation.PORTRAIT_SENSOR, Utils.getOrientation(c, dm(800, 800)));
		assertEquals(ScreenOrientation.PORTRAIT_SENSOR, Utils.getOrientation(c, dm(800, 1280)));
	}

	/** In play: 2-5's 6x10 board takes the height below the 60 px top bar, 740 px, so 13/32. */
	@Test
	public void boardFitsBelowTopBar() {
		Game g = QuestMovesTest.enter(1, 4);
		BaseEngine e = (BaseEngine) QuestMovesTest.get(g.activity.sceneGame, "bEngine");
		assertEquals(10, e.yCount);
		assertEquals(13 / 32f, e.scaleStone, 0);
	}

	/** Utils.getAutoStoneScale: cells of 5.5i px, a board of at least 4x5, width bound by the shorter side. */
	@Test
	public void stoneScaleRule() {
		float s = Utils.getAutoStoneScale(480, 740, 4, 5);
		assertEquals(21 / 32f, s, 0);
		assertEquals(116, Math.round(TextureManager.mStoneWH * s));
		assertEquals(s, Utils.getAutoStoneScale(480, 740, 3, 3), 0);
		assertEquals(14 / 32f, Utils.getAutoStoneScale(480, 740, 6, 9), 0);
		assertEquals(17 / 32f, Utils.getAutoStoneScale(800, 480, 4, 5), 0);
		assertEquals(1f, Utils.getAutoStoneScale(10, 10, 4, 5), 0);
	}
}
