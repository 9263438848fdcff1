/*
 * Produces a short particle burst: a sprite particle system whose final initializer pushes each
 * new particle away from a centre. spawn hands the emitter a list of centres and turns spawning
 * on, and a timer turns it off after 0.25 s. setXY sets the single centre used when no list is
 * given. Further spawn calls are ignored while a burst is running.
 */
package com.torrofen.rcg.quest;

import android.opengl.GLES20;

import com.torrofen.rcg.util.SmartParticleEmitter;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.particle.Particle;
import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.entity.particle.initializer.AccelerationParticleInitializer;
import org.andengine.entity.particle.initializer.AlphaParticleInitializer;
import org.andengine.entity.particle.initializer.BlendFunctionParticleInitializer;
import org.andengine.entity.particle.initializer.IParticleInitializer;
import org.andengine.entity.particle.initializer.RotationParticleInitializer;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.entity.particle.modifier.ExpireParticleInitializer;
import org.andengine.entity.particle.modifier.ScaleParticleModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.math.MathUtils;

public class SmartParticles extends SpriteParticleSystem {
	
	public float x;
	public float y;
	public boolean spawn;
	
	public SmartParticles(final float scale, ITextureRegion textureRegion, VertexBufferObjectManager vertexBufferObjectManager) {
		// Emits 30 particles per second (min and max), with at most 90 alive at once.
		super(0, 0, new SmartParticleEmitter(0, 0, 40 * scale), 30, 30, 90, textureRegion, vertexBufferObjectManager);
		setCullingEnabled(true);
		addParticleInitializer(new AlphaParticleInitializer<Sprite>(1));
		// Source alpha with GL_ONE gives additive blending, so overlapping particles brighten.
		addParticleInitializer(new BlendFunctionParticleInitializer<Sprite>(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE));
		addParticleInitializer(new RotationParticleInitializer<Sprite>(0, 360));
		// Each particle lives 1 second, which is the span the modifier timings below cover.
		addParticleInitializer(new ExpireParticleInitializer<Sprite>(1));
		addParticleInitializer(new AccelerationParticleInitializer<Sprite>(0, 250));
		// Shrinks from 4× to normal size over the whole life; alpha goes from 1 to 1.8 in the
		// first half, then fades from 0.8 to 0.
		addParticleModifier(new ScaleParticleModifier<Sprite>(0, 1, 4, 1));
		addParticleModifier(new AlphaParticleModifier<Sprite>(0, 0.5f, 1, 1.8f));
		addParticleModifier(new AlphaParticleModifier<Sprite>(0.5f, 1, 0.8f, 0));
		
		final SmartParticleEmitter particleEmitter = (SmartParticleEmitter) mParticleEmitter;
		addParticleInitializer(new IParticleInitializer<Sprite>() {
			
			@Override
			public void onInitializeParticle(Particle<Sprite> pParticle) {
				float particleX = pParticle.getEntity().getX();
				float particleY = pParticle.getEntity().getY();
				float gemMargin = 50 * scale;
				float[][] centers = particleEmitter.getCenters();
				if (centers != null && centers.length != 0) {
					float centerX;
					float centerY;
					float velocityX;
					float velocityY;
					for (int i = 0; i < centers.length; i++) {
						centerX = centers[i][0];
						centerY = centers[i][1];
						// The first centre within 50 scaled pixels sets the velocity; a particle
						// near no centre keeps whatever velocity it already had.
						if (MathUtils.distance(centerX, centerY, particleX, particleY) < gemMargin) {
							// Velocity is 8 × the offset from the centre, pointing outward; a
							// particle 10 px right of the centre moves right at 80 px/s.
							velocityX = - (centerX - particleX) * 8;
							velocityY = - (centerY - particleY) * 8;
							pParticle.getPhysicsHandler().setVelocity(velocityX, velocityY);
							// Setting i past the end stops the loop after the first match.
							i = centers.length;
						}
					}
				} else {
					float centerX = particleEmitter.getCenterX();
					float centerY = particleEmitter.getCenterY();
					float velocityX = - (centerX - particleX) * 8;
					float velocityY = - (centerY - particleY) * 8;
					pParticle.getPhysicsHandler().setVelocity(velocityX, velocityY);
				}

			}
		});
		
		// spawn is still false here, so a new system emits nothing until spawn is called.
		setParticlesSpawnEnabled(spawn);
	}

	public void setXY(float x, float y) {
		((SmartParticleEmitter)mParticleEmitter).setCenter(x, y);
	}

	public void spawn(float[][] centers) {
		// Ignored during a burst, so overlapping calls neither replace the centres nor add timers.
		if (spawn) return;
		
		spawn = true;
		((SmartParticleEmitter)mParticleEmitter).setCenters(centers);
		// Although the timer is created as repeating, its callback unregisters it on the first
		// tick, so spawning lasts about 0.25 s, roughly seven or eight particles at 30 per second.
		TimerHandler timerHandler = new TimerHandler(0.25f, true, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				unregisterUpdateHandler(pTimerHandler);
				if (spawn) {
					spawn = false;
					setParticlesSpawnEnabled(spawn);
				}
			}
		
		});
		
		setParticlesSpawnEnabled(spawn);
		registerUpdateHandler(timerHandler);
	}

}
