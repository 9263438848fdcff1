/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.entity.particle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.particle.emitter.BaseCircleParticleEmitter;
import org.andengine.entity.particle.initializer.IParticleInitializer;
import org.andengine.entity.particle.modifier.SpanParticleModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * While spawning is enabled, spawns (rateMin + rateMax) / 2 Sprites a second (at most particlesMax alive) as its children, each
 * placed at the emitter's position and then given to the initializers in the order added. Each update moves the particles,
 * applies the modifiers by age and removes the expired ones.
 */
public class SpriteParticleSystem extends Entity {
	protected final BaseCircleParticleEmitter mParticleEmitter;
	private final float mRate;
	private final int mParticlesMax;
	private final ITextureRegion mTextureRegion;
	private final VertexBufferObjectManager mVertexBufferObjectManager;
	private final List<IParticleInitializer<Sprite>> mInitializers = new ArrayList<IParticleInitializer<Sprite>>();
	private final List<SpanParticleModifier<Sprite>> mModifiers = new ArrayList<SpanParticleModifier<Sprite>>();
	private final List<Particle<Sprite>> mParticles = new ArrayList<Particle<Sprite>>();
	private final float[] mPosition = new float[2];
	private volatile boolean mSpawnEnabled = true;
	private float mToSpawn;

	public SpriteParticleSystem(float pX, float pY, BaseCircleParticleEmitter pParticleEmitter, float pRateMin, float pRateMax, int pParticlesMax, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY);
		mParticleEmitter = pParticleEmitter;
		// Fixed midpoint rate; AndEngine instead picks a random rate between minimum and maximum
		// on each update.
		mRate = (pRateMin + pRateMax) / 2;
		mParticlesMax = pParticlesMax;
		mTextureRegion = pTextureRegion;
		mVertexBufferObjectManager = pVertexBufferObjectManager;
	}

	public void addParticleInitializer(IParticleInitializer<Sprite> pInitializer) { mInitializers.add(pInitializer); }

	public void addParticleModifier(SpanParticleModifier<Sprite> pModifier) { mModifiers.add(pModifier); }

	public void setParticlesSpawnEnabled(boolean pEnabled) { mSpawnEnabled = pEnabled; }

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		for (Iterator<Particle<Sprite>> it = mParticles.iterator(); it.hasNext();) {
			Particle<Sprite> p = it.next();
			p.getPhysicsHandler().onUpdate(pSecondsElapsed);
			p.mAge += pSecondsElapsed;
			if (p.mExpireTime >= 0 && p.mAge >= p.mExpireTime) {
				it.remove();
				p.getEntity().detachSelf();
			} else for (SpanParticleModifier<Sprite> m : mModifiers) m.onUpdateParticle(p);
		}
		if (!mSpawnEnabled) { mToSpawn = 0; return; }
		mToSpawn += pSecondsElapsed * mRate;
		// Spawns blocked by the particlesMax cap are dropped, whereas AndEngine keeps them due for
		// later updates; e.g. rate 10 over 0.5 s at the cap takes mToSpawn from 0 to 5 and back to
		// 0 with no sprite.
		for (; mToSpawn >= 1; mToSpawn--) if (mParticles.size() < mParticlesMax) spawn();
	}

	private void spawn() {
		mParticleEmitter.getPositionOffset(mPosition);
		Particle<Sprite> p = new Particle<Sprite>(new Sprite(mPosition[0], mPosition[1], mTextureRegion, mVertexBufferObjectManager));
		for (IParticleInitializer<Sprite> i : mInitializers) i.onInitializeParticle(p);
		for (SpanParticleModifier<Sprite> m : mModifiers) m.onUpdateParticle(p);
		mParticles.add(p);
		attachChild(p.getEntity());
	}
}
