/*
 * Draws rain as a pool of 100 streak particles scattered around the player, all drawn with one
 * shared sprite. init must be called with the player before draw. start and stop set how many
 * particles are added to or removed from the visible count each frame: one added per frame while
 * raining, two removed per frame once stopped. A particle's z acts as a countdown: it is drawn
 * while z is positive and is respawned near the player once z falls below MIN.
 */
package com.garbemex.game.render;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.garbemex.game.Assets;
import com.garbemex.game.PilotGame;
import com.garbemex.game.entity.Ship;

import java.util.Random;

public class RainRenderer {

	/**
	 * New particles start with z in 0–4; MIN sets how far below zero z must fall before a respawn.
	 */
	private static final int MAX = 5;
	private static final int MIN = -10;
	private static final int TOTAL = 100;
	
	private final Random rng = new Random();
	private final Array<Vector3> particles = new Array<Vector3>();
	private int numToRender = 0;
	/**
	 * init sets this to -1, so rain is off until start is called.
	 */
	private int windDirection = -1;
	private Ship player = null;
	
    private final TextureAtlas atlas;
	private final Sprite rainSprite;
	
	public RainRenderer() {
        atlas = Assets.inst().get(Assets.Pack.EFFECTS);
        rainSprite = atlas.createSprite("rain");
        rainSprite.setSize(.05f, 10f);
        rainSprite.setOrigin(rainSprite.getWidth() / 2f, rainSprite.getHeight() / 2f);
        rainSprite.rotate(2f);
	}
	
	public void init(Ship player) {
		// Particles and the player are set only on the first call; later calls only reset the
		// counters.
		if (this.player == null) {
			this.player = player;
			for (int i = 0; i < TOTAL; i++) {
				particles.add(new Vector3());
				resetRainParticle(particles.get(i));
			}
		}
		numToRender = 0;
		windDirection = -1;
	}
	
	private void resetRainParticle(Vector3 p) {
		// nextInt(26) plus a fraction gives an offset between -13 and just under 13 on each axis.
		float nx = player.getPosition().x - 13f + rng.nextInt(26) + rng.nextFloat();
		float ny = player.getPosition().y - 13f + rng.nextInt(26) + rng.nextFloat();
		p.set(nx, ny, rng.nextInt(MAX));
	}
	
	public void start() {
		windDirection = 1;
	}

	public void stop() {
		windDirection = -2;
	}
	
	private void updateNumToRender() {
		// While the game is paused (delta is 0), the count stays the same.
		numToRender += getWindDirection();
		if (numToRender > particles.size) {
			numToRender = particles.size;
		} else if (numToRender < 0) {
			numToRender = 0;
		}
	}
	
	private int getDelta() {
		return PilotGame.getDeltaTime() == 0 ? 0 : 1;
	}
	
	private int getWindDirection() {
		return PilotGame.getDeltaTime() == 0 ? 0 : windDirection;
	}
	
	public void draw(Batch batch) {
		// Tilts the rain by horizontal speed, e.g. 50% gives -10 degrees; the final line undoes it
		// so the base 2-degree tilt is kept.
		float rot = player.getXSpeedAsPercent() * -20f;
		rainSprite.rotate(rot);
		
		updateNumToRender();
		Vector3 p;
		
		for (int i = 0; i < numToRender; i++) {
			p = particles.get(i);
			// A particle starting with z = 3 is drawn for two frames (z = 2, 1), hidden until z
			// reaches -11, then respawned.
			p.z -= getDelta();
			if (p.z > 0) {
	            rainSprite.setPosition(p.x, p.y);
	            rainSprite.draw(batch);
			} else if (p.z < MIN) {
				resetRainParticle(p);
			}
		}
		
		rainSprite.rotate(-rot);
	}
}
