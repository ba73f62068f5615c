/*
 * Holds pooled coins in a list. addCoin takes one from the shared pool and initialises it, update
 * advances the shared CoinRenderer and then each coin, and render draws each one. checkView does
 * not drop a coin the moment it leaves the view. The coin steps its own off-screen tracking and is
 * removed only once offscreenTooLong reports true. Coins still in view get setOnScreen instead.
 */
package com.garbemex.game.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.garbemex.game.render.CoinRenderer;

import java.util.ArrayList;

public class GroupCoin {

	/**
	 * Size of the box drawn by drawDebug around the player; nothing else here reads it.
	 */
	private static final float				WIDTH			= 30;
	private static final float				HEIGHT			= 25;

	private final CoinRenderer				coinRenderer	= new CoinRenderer();
	private final Pool<Coin>				coinPool		= Pools.get(Coin.class);
	private final ArrayList<Coin>			coins			= new ArrayList<Coin>();
	private final Ship						player;

	public GroupCoin(Ship player) {
		this.player = player;
	}

	public void update() {
		// The renderer advances by the frame's delta time before the coins update.
		coinRenderer.update(Gdx.graphics.getDeltaTime());
		Coin c;
		for (int i = 0; i < this.coins.size(); i++) {
			c = this.coins.get(i);
			c.update();
		}
		checkOutside();
	}

	public void render(final Batch batch) {
		Coin c;
		for (int i = 0; i < this.coins.size(); i++) {
			c = this.coins.get(i);
			this.coinRenderer.draw(batch, c);
		}
	}

	public void drawDebug(final ShapeRenderer shapeDebugger) {
		shapeDebugger.rect(this.player.getPosition().x - (WIDTH / 2f), this.player.getPosition().y - (HEIGHT / 2f), WIDTH, HEIGHT);
		Coin c;
		for (int i = 0; i < this.coins.size(); i++) {
			c = this.coins.get(i);
			c.drawDebug(shapeDebugger);
		}
	}

	public void addCoin(final float x, final float y, final Coin.CoinSize size) {
		final Coin coin = this.coinPool.obtain();
		coin.init(x, y, size);
		this.coins.add(coin);
	}

	/**
	 * After the free, the pool may return this object from a later addCoin.
	 */
	public void remove(final Coin coin) {
		this.coins.remove(coin);
		this.coinPool.free(coin);
	}

	private void checkOutside() {}

	private void removeAllCoins() {
		// Walking from the end keeps the unvisited indices valid while entries are removed.
		int i = this.coins.size();
		while (--i >= 0) {
			remove(this.coins.get(i));
		}
	}

	public void init() {
		removeAllCoins();
	}

	public int size() {
		return this.coins.size();
	}

	public Coin get(final int i) {
		return this.coins.get(i);
	}

	public void addXY(final float x, final float y) {
		for (int i = 0; i < this.coins.size(); i++) {
			this.coins.get(i).addXY(x, y);
		}
	}

	public void checkView(final Rectangle view) {
		Coin coin;
		int i = this.coins.size();
		// A reverse walk, so removing the current coin does not skip the next one.
		while (--i >= 0) {
			coin = this.coins.get(i);
			if (!coin.checkCollides(view)) {
				coin.updateOffScreen();
				if (coin.offscreenTooLong()) {
					remove(coin);
				}
			} else {
				coin.setOnScreen();
			}
		}
	}

}
