/*
 * Scatters pooled props around the player on one layer and keeps them there by wrapping them
 * across a 70 by 40 box. setStage picks the stage's background colour and starts rain for stages 3
 * and 4. With tweening, it slides the old props out and removes them when their tween callback
 * fires, then slides seven new props in. Tweens run on this group's own TweenManager, which update
 * advances by 1 per call, so every tween duration is counted in update calls. init clears the
 * props and sets the stage-1 background at once without adding props, so a setStage call has to
 * follow.
 */
package com.garbemex.game.entity;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.garbemex.game.PilotGame;
import com.garbemex.game.render.PropRenderer;
import com.garbemex.game.render.RainRenderer;
import com.garbemex.game.util.TweenAccessors.ColorAccessor;
import com.garbemex.game.util.TweenAccessors.PropAccessor;

import java.util.ArrayList;
import java.util.Random;

public class GroupProp {

	public enum	Layer	{BOTTOM, MIDDLE, TOP};

	private static final float					WIDTH			= 70;
	private static final float					WIDTH2			= 35;
	private static final float					HEIGHT			= 40;
	private static final float					HEIGHT2			= 20;

	private final TweenManager					tweenManager	= new TweenManager();
	private final Random						rng				= new Random();
	private final RainRenderer					rainRenderer	= new RainRenderer();
	private final Pool<Prop>					propPool		= Pools.get(Prop.class);
	private final ArrayList<Prop>				props			= new ArrayList<Prop>();

	private final int							numberOfProps
																= 7;

	/**
	 * Receives the prop stored as the tween's user data and removes it, returning it to the pool.
	 */
	private final TweenCallback					onOutCallback
																= new TweenCallback() {
																	@Override
																	public void onEvent(int type, BaseTween<?> source) {
																		removeProp((Prop)source.getUserData());
																	}
																};

	private final Ship							player;
	private final Layer							layer;

	private final float							zOrder;
	private float								scale;

	private final PropRenderer					propRenderer;

	public GroupProp(final Ship player, final Layer layer, PropRenderer propRenderer) {
		this.player = player;
		this.layer = layer;
		// Each layer gets a fixed zOrder and scale, and every prop added later receives them. An
		// unexpected layer takes the TOP values.
		switch (layer) {
			case BOTTOM:
				this.zOrder = -0.30F;
				this.scale = 0.075F;
				break;
			case MIDDLE:
				this.zOrder = -0.15F;
				this.scale = 0.04F;
				break;
			case TOP:
			default:
				this.zOrder = 0.00F;
				this.scale = 0.025F;
				break;
		}
		this.propRenderer = propRenderer;
	}

	public void update() {
		for (int i = 0; i < this.props.size(); i++) {
			this.props.get(i).update();
		}
		// A step of 1 means a 40f tween takes 40 update calls, whatever the frame time.
		this.tweenManager.update(1F);
		checkOutside();
	}

	public void render(final Batch batch) {
		for (int i = 0; i < this.props.size(); i++) {
			final Prop p = this.props.get(i);
			this.propRenderer.draw(batch, p);
		}
		this.rainRenderer.draw(batch);
	}

	public void drawDebug(final ShapeRenderer shapeDebugger) {
		shapeDebugger.rect(this.player.getPosition().x - WIDTH2, this.player.getPosition().y - HEIGHT2, WIDTH, HEIGHT);
	}

	private Prop addProp(final int stage) {
		final Prop prop = this.propPool.obtain();
		// nextInt(70) plus nextFloat gives an offset from 0 up to under 71, shifted left by 35.
		// Example: with the player at x 100, x falls between 65 and about 136.
		final float x = this.rng.nextInt((int)WIDTH) + this.player.getPosition().x - WIDTH2 + this.rng.nextFloat();
		final float y = this.rng.nextInt((int)HEIGHT) + this.player.getPosition().y - HEIGHT2 + this.rng.nextFloat();
		// The stage is passed one lower, so stage 1 becomes 0.
		prop.init(this.player, x, y, this.zOrder, this.layer, this.scale, stage - 1);
		this.props.add(prop);
		return prop;
	}

	private void removeProp(final Prop prop) {
		this.props.remove(prop);
		this.propPool.free(prop);
	}

	private void checkOutside() {

		final float lx = this.player.getPosition().x - WIDTH2;
		final float ly = this.player.getPosition().y - HEIGHT2;

		final float mx = this.player.getPosition().x + WIDTH2;
		final float my = this.player.getPosition().y + HEIGHT2;

		// Props with a non-zero offsetX are skipped, so props mid-slide are not wrapped. Example:
		// with the player at x 100, lx is 65 and mx is 135, so a prop at 64 jumps to 135.
		for (int i = 0; i < this.props.size(); i++) {
			final Prop p = this.props.get(i);
			if (p.getOffsetX() == 0) {
				if (p.getPosition().x < lx) {
					p.setX(mx);
				}
				if (p.getPosition().x > mx) {
					p.setX(lx);
				}
				if (p.getPosition().y < ly) {
					p.setY(my);
				}
				if (p.getPosition().y > my) {
					p.setY(ly);
				}
			}
		}
	}

	public void setStage(final int stage) {
		setStage(stage, true);
	}

	public void setStage(final int stage, final boolean tween) {
		Prop prop;
		float px, ppx, target, off;

		// Stopping the rain and killing every tween first means old exit tweens, and their removal
		// callbacks, never fire. Their props get offset 0 here and then a fresh exit tween below.
		this.rainRenderer.stop();
		this.tweenManager.killAll();
		for (int i = 0; i < this.props.size(); i++) {
			this.props.get(i).setOffsetX(0);
		}

		Color color;
		// An unknown stage number falls back to the stage-1 colour.
		switch (stage) {
			case 2:
				color = PilotGame.stage2;
				break;
			case 3:
				this.rainRenderer.start();
				color = PilotGame.stage3;
				break;
			case 4:
				this.rainRenderer.start();
				color = PilotGame.stage4;
				break;
			case 5:
				color = PilotGame.stage5;
				break;
			case 6:
				color = PilotGame.stage6;
				break;
			case 7:
				color = PilotGame.stage7;
				break;
			default:
				color = PilotGame.stage1;
				break;
		}
		if (tween) {
			// The background fades to the stage colour over 40 updates.
			Tween.to(PilotGame.background, ColorAccessor.TO_COLOR, 40f).ease(Linear.INOUT).target(color.r, color.g, color.b).start(this.tweenManager);
		} else {
			PilotGame.background.set(color.r, color.g, color.b, 1f);
		}

		if (tween) {
			// Each existing prop slides toward +40 if it is at or right of the player, else toward
			// -40, over 40 to 49 updates. The onOutCallback then removes it.
			for (int i = 0; i < this.props.size(); i++) {
				prop = this.props.get(i);
				px = prop.getPosition().x;
				ppx = this.player.getPosition().x;
				target = 40f;
				if (px >= ppx) {
					prop.setOffsetX(0);

				} else {
					prop.setOffsetX(0);
					target = -target;
				}
				Tween.to(prop, PropAccessor.POSITION_X, 40f + this.rng.nextInt(10)).ease(Linear.INOUT).target(target).setUserData(prop).setCallback(this.onOutCallback).start(this.tweenManager);
			}
		} else {
			// Without tweening, all old props are removed right away.
			removeAllProps();
		}

		// Seven new props are always added. With tweening, each starts 20 units out on its own
		// side and eases back to 0 with Back.OUT after a 10-update delay, over 20 to 39 updates.
		for (int i = 0; i < this.numberOfProps; i++) {

			prop = addProp(stage);

			if (tween) {
				px = prop.getPosition().x;
				ppx = this.player.getPosition().x;
				off = 20f;
				if (px >= ppx) {
					prop.setOffsetX(off);
				} else {
					prop.setOffsetX(-off);
				}
				Tween.to(prop, PropAccessor.POSITION_X, 20f + this.rng.nextInt(20)).ease(Back.OUT).target(0f).delay(10f).start(this.tweenManager);
			}
		}
	}

	public void resetStage() {
		// Tweens are killed here; setStage(1) then kills again and fades to stage 1 with tweening.
		this.tweenManager.killAll();
		setStage(1);
	}

	private void removeAllProps() {
		// Tweens are killed first, so no pending callback can try to remove a prop that was
		// already freed.
		this.tweenManager.killAll();
		int i = this.props.size();
		while (--i >= 0) {
			removeProp(this.props.get(i));
		}
	}

	public void init() {
		// The rain renderer is given the player before any setStage call starts the rain.
		this.rainRenderer.init(this.player);
		removeAllProps();
		PilotGame.background.set(PilotGame.stage1.r, PilotGame.stage1.g, PilotGame.stage1.b, 1f);
	}

	public void addXY(final float x, final float y) {
		for (int i = 0; i < this.props.size(); i++) {
			this.props.get(i).addXY(x, y);
		}
	}

	public int size() {
		return this.props.size();
	}

	public Prop get(final int i) {
		return this.props.get(i);
	}
}
