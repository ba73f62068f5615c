/*
 * Base screen that owns the simulation actor, a game stage that draws it, and a GUI stage drawn on
 * top. The constructor routes input through a multiplexer that starts with the GUI stage;
 * subclasses add their own processors. Each render steps the simulation and game stage only when
 * PilotGame is not paused, but always acts the GUI. It then leads the camera ahead of the player
 * by an eased amount and draws both stages.
 */
package com.garbemex.game.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector3;
import com.garbemex.game.PilotGame;
import com.garbemex.game.entity.Simulation;
import com.garbemex.game.entity.SimulationTutorial;
import com.garbemex.game.util.ScrollableStage;

public abstract class SimulationScreen implements Screen, Simulation.PlayerActionListener {
	
	protected final InputMultiplexer multiplexer = new InputMultiplexer();
	/**
	 * A reused vector, so updateCamera allocates nothing per frame.
	 */
	private final Vector3 momentum = new Vector3();
	
	protected final PilotGame game;
	protected final SimulationTutorial simulation;
	
	protected final ScrollableStage guiStage;
	private final ScrollableStage gameStage;
	
	public SimulationScreen(PilotGame game) {
		this.game = game;
		
		simulation = new SimulationTutorial(this);

		guiStage = new ScrollableStage();
		gameStage = new ScrollableStage(17);
		gameStage.addActor(simulation);
		
		multiplexer.addProcessor(guiStage);

		Gdx.input.setInputProcessor(multiplexer);
	}
	
	/**
	 * A quadratic ease-out on t = time / duration. With time 2, duration 4, begin 0 and change
	 * 3.1: t = 0.5, and -3.1 × 0.5 × (-1.5) = 2.325. It peaks at begin + change when t = 1 and
	 * falls back to begin at t = 2.
	 */
	public static float easeOut(float time, float begin, float change, float duration) {
		final float t = time / duration;
		return -change * t * (t - 2) + begin;
	}
	
	@Override
	public void render(float delta) {
		
		if (!PilotGame.getPaused()) {
			simulation.update(delta);
		}

		//Keeps all animations of GUI updating, also while paused.
		guiStage.act(delta);
		
		if (!PilotGame.getPaused()) {
			gameStage.act(delta);
		}
		
		// Scrolling and the camera update still run while paused, so the view stays tied to the
		// player.
		simulation.scrollPlayer();
		
		updateCamera();
		simulation.onCameraUpdated();
		
		Gdx.gl.glClearColor(PilotGame.background.r, PilotGame.background.g, PilotGame.background.b, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		gameStage.draw();
		guiStage.draw();
	}

	/**
	 * Leads the camera in the direction of movement. Momentum length / 3.1 is eased over 4, so the
	 * lead peaks at 3.1 units at length 12.4 and drops to 0 at length 24.8; a still player gets no
	 * lead.
	 */
	private void updateCamera() {
		final Vector3 lPosition = simulation.getPlayerPosition();
		momentum.set(simulation.getPlayerMomentum());
		final float len = momentum.len()/3.1f;
		momentum.nor();
		momentum.scl(easeOut(len, 0, 3.1f, 4f));
		momentum.add(lPosition);
		gameStage.scroll(momentum);
	}
	
	@Override
	public void resize(int width, int height) {
	}
	
	@Override
	public void show() {
		simulation.init();
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
		// With continuous rendering off, libGDX calls render only on input events or explicit
		// render requests.
		Gdx.graphics.setContinuousRendering(false);
		PilotGame.setPaused(true);
	}

	@Override
	public void resume() {
		Gdx.graphics.setContinuousRendering(true);
		PilotGame.setPaused(false);
	}

	@Override
	public void dispose() {
		guiStage.dispose();
		gameStage.dispose();
	}
}
