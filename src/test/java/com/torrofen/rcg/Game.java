package com.torrofen.rcg;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.text.Text;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.internal.ManifestFactory;
import org.robolectric.internal.ManifestIdentifier;

/**
 * The game as the start runs it (used by Start and the tests): RCGActivity launched through
 * Robolectric with the stand-ins registered, driven by touches, the back key and the clock, and
 * read back from its scenes.
 */
public class Game {
	public final RCGActivity activity;

	/**
	 * Runs a variant package: @Config(manifest = "dev/AndroidManifest.xml") or "premium/...", or
	 * -Dvariant=dev for the start, with the resource APK the build packed beside that manifest
	 * (aapt --rename-manifest-package), from which Robolectric takes the package name.
	 */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected ManifestFactory getManifestFactory(Config config) {
			ManifestFactory factory = super.getManifestFactory(config);
			String variant = System.getProperty("variant", "");
			return c -> {
				if (c.manifest().equals(Config.DEFAULT_MANIFEST_NAME) && !variant.isEmpty()) c = new Config.Builder(c).setManifest(variant + "/AndroidManifest.xml").build();
				ManifestIdentifier id = factory.identify(c);
				return c.manifest().equals(Config.DEFAULT_MANIFEST_NAME) ? id
						: new ManifestIdentifier(id.getPackageName(), id.getManifestFile(), id.getResDir(), id.getAssetDir(), id.getLibraries(), id.getManifestFile().resolveSibling("resources.ap_"));
			};
		}
	}

	private Game(RCGActivity activity) {
		this.activity = activity;
	}

	public static Game start() {
		return start(false);
	}

	/** paidStore (tests only): the store stand-in answers every purchase as paid. */
	public static Game start(boolean paidStore) {
		Host.registerStandIns(RuntimeEnvironment.getApplication(), paidStore);
		Game game = new Game(Robolectric.buildActivity(RCGActivity.class).setup().get());
		game.waitS(1);
		return game;
	}

	/** The main looper idled for the given seconds of clock, one engine tick at a time. */
	public void waitS(double seconds) {
		for (long ms = Math.round(seconds * 1000); ms > 0; ms -= 33) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(ms, 33)));
		}
	}

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.dispatchTouchEvent(e);
		e.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Down, five moves 1/30 s apart, up. */
	public void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 5; i++) {
			waitS(0.033);
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	public void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the centre of the visible text showing the label, the dialog's first (button labels lie centred on their buttons). */
	public void tap(String label) {
		List<Text> texts = shownTexts();
		for (int i = texts.size() - 1; i >= 0; i--) {
			Text t = texts.get(i);
			if (label.equals(t.getText().toString())) {
				float[] p = t.convertLocalToSceneCoordinates(t.getWidth() / 2, t.getHeight() / 2);
				tap(p[0], p[1]);
				return;
			}
		}
		fail("no text '" + label + "' on screen:\n" + screen());
	}

	public String scene() {
		return activity.currentScene.name();
	}

	public String dialog() {
		Scene child = activity.getEngine().getScene().getChildScene();
		return child == null ? null : child.getClass().getSimpleName();
	}

	public List<String> texts() {
		List<String> texts = new ArrayList<String>();
		for (Text t : shownTexts()) texts.add(t.getText().toString());
		return texts;
	}

	/** The scene and dialog, each visible text with its position, each shown touch area with its bounds. */
	public String screen() {
		StringBuilder s = new StringBuilder("scene " + scene() + (dialog() == null ? "" : " dialog " + dialog()) + "\n");
		for (Text t : shownTexts()) {
			float[] p = t.convertLocalToSceneCoordinates(0, 0);
			s.append("  text '" + t.getText().toString().replace("\n", "\\n") + "' at " + Math.round(p[0]) + "," + Math.round(p[1]) + "\n");
		}
		for (Scene scene : scenes()) {
			for (ITouchArea a : scene.getTouchAreas()) {
				if (!(a instanceof RectangularShape) || !shown((IEntity) a)) continue;
				RectangularShape r = (RectangularShape) a;
				float[] p = r.convertLocalToSceneCoordinates(0, 0);
				s.append("  area " + a.getClass().getSimpleName() + " tag " + r.getTag() + " at " + Math.round(p[0]) + "," + Math.round(p[1])
						+ " " + Math.round(r.getWidthScaled()) + "x" + Math.round(r.getHeightScaled()) + "\n");
			}
		}
		return s.toString();
	}

	/** The engine's scene and its child scene (the dialog) if any. */
	private List<Scene> scenes() {
		List<Scene> scenes = new ArrayList<Scene>();
		for (Scene s = activity.getEngine().getScene(); s != null; s = s.getChildScene()) scenes.add(s);
		return scenes;
	}

	/** True when the entity and all its ancestors are visible. */
	private static boolean shown(IEntity e) {
		for (; e != null; e = e.getParent()) {
			if (!e.isVisible()) return false;
		}
		return true;
	}

	/** Visible texts of the scenes, dialog last; children of invisible entities are skipped. */
	private List<Text> shownTexts() {
		List<Text> texts = new ArrayList<Text>();
		for (Scene s : scenes()) collect(s, texts);
		return texts;
	}

	private static void collect(IEntity e, List<Text> texts) {
		if (!e.isVisible()) return;
		if (e instanceof Text) texts.add((Text) e);
		for (int i = 0; i < e.getChildCount(); i++) collect(e.getChildByIndex(i), texts);
	}
}
