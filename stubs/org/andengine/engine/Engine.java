/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.debug.Debug;

/**
 * While started, ticks on the main Looper (Handler delays, so SystemClock time) and calls onUpdate with a
 * 1/30 s frame; the main thread is thus the update thread. Touches are handed to the
 * current scene at once.
 */
public class Engine {
	public static class EngineLock extends ReentrantLock {
	}

	private static final long TICK_MILLISECONDS = 1000 / 30;

	private final EngineOptions mEngineOptions;
	private final Camera mCamera;
	private final EngineLock mEngineLock = new EngineLock();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final MusicManager mMusicManager = new MusicManager();
	private final SoundManager mSoundManager = new SoundManager();
	private final CopyOnWriteArrayList<IUpdateHandler> mUpdateHandlers = new CopyOnWriteArrayList<IUpdateHandler>();
	private final List<Runnable> mRunnables = new ArrayList<Runnable>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mTick = new Runnable() {
		public void run() {
			try {
				onUpdate(TICK_MILLISECONDS * 1000000L);
			} catch (InterruptedException e) {
				Debug.e(e);
			}
			if (mRunning) {
				mHandler.removeCallbacks(mTick);
				mHandler.postDelayed(mTick, mFrameMilliseconds);
			}
		}
	};
	private Scene mScene;
	private boolean mRunning;
	/** Each tick offers a 1/30 s frame. A frame-limiting subclass sleeps the rest of a longer frame in real
	 * time, which Robolectric's clock does not see, so the next tick waits for the frame it was credited. */
	private long mFrameMilliseconds = TICK_MILLISECONDS;

	public Engine(EngineOptions pEngineOptions) {
		mEngineOptions = pEngineOptions;
		mCamera = pEngineOptions.getCamera();
	}

	public synchronized void start() {
		if (mRunning) return;
		mRunning = true;
		mHandler.postDelayed(mTick, TICK_MILLISECONDS);
	}

	public synchronized void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mTick);
	}

	public boolean isRunning() { return mRunning; }
	public EngineOptions getEngineOptions() { return mEngineOptions; }
	public Scene getScene() { return mScene; }
	public void setScene(Scene pScene) { mScene = pScene; }
	public EngineLock getEngineLock() { return mEngineLock; }
	public VertexBufferObjectManager getVertexBufferObjectManager() { return mVertexBufferObjectManager; }
	public TextureManager getTextureManager() { return mTextureManager; }
	public FontManager getFontManager() { return mFontManager; }
	public MusicManager getMusicManager() { return mMusicManager; }
	public SoundManager getSoundManager() { return mSoundManager; }

	/** Registering a handler twice keeps one copy; null or unknown handlers are ignored on unregistering. */
	public void registerUpdateHandler(IUpdateHandler pUpdateHandler) { mUpdateHandlers.addIfAbsent(pUpdateHandler); }
	public void unregisterUpdateHandler(IUpdateHandler pUpdateHandler) { mUpdateHandlers.remove(pUpdateHandler); }

	/** Runs the runnable at the start of the next update, outside any iteration. Any thread. */
	public void runOnUpdateThread(Runnable pRunnable) {
		synchronized (mRunnables) {
			mRunnables.add(pRunnable);
		}
	}

	/** The queued runnables, the engine's update handlers, the current scene, then the camera's HUD. */
	public void onUpdate(long pNanosecondsElapsed) throws InterruptedException {
		float seconds = pNanosecondsElapsed / 1e9f;
		mFrameMilliseconds = Math.max(TICK_MILLISECONDS, pNanosecondsElapsed / 1000000L);
		mEngineLock.lock();
		try {
			Runnable[] runnables;
			synchronized (mRunnables) {
				runnables = mRunnables.toArray(new Runnable[0]);
				mRunnables.clear();
			}
			for (Runnable runnable : runnables) runnable.run();
			for (IUpdateHandler handler : mUpdateHandlers) {
				if (mUpdateHandlers.contains(handler)) handler.onUpdate(seconds);
			}
			Scene scene = mScene;
			if (scene != null) scene.onUpdate(seconds);
			HUD hud = mCamera.getHUD();
			if (hud != null) hud.onUpdate(seconds);
		} finally {
			mEngineLock.unlock();
		}
	}

	/** Turns a view touch into a TouchEvent in camera pixels (the camera fills the view) for the current scene. */
	public boolean onTouchEvent(View pView, MotionEvent pEvent) {
		float scaleX = pView.getWidth() > 0 ? mCamera.getWidth() / pView.getWidth() : 1, scaleY = pView.getHeight() > 0 ? mCamera.getHeight() / pView.getHeight() : 1;
		Scene scene = mScene;
		if (scene != null) scene.onSceneTouchEvent(new TouchEvent(mCamera.getXMin() + pEvent.getX() * scaleX, mCamera.getYMin() + pEvent.getY() * scaleY, pEvent.getActionMasked()));
		return true;
	}
}
