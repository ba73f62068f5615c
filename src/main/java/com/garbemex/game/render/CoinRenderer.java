/*
 * Draws coins as a looping spin animation at one of three sizes, centred on each coin's position.
 * The constructor builds small and medium frame sets as two separate copies of the same "coin"
 * regions, plus a large set from "coin.large". update advances one shared clock, and draw turns
 * that clock into a frame index, so every coin shows the same frame at once.
 */
package com.garbemex.game.render;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.garbemex.game.Assets;
import com.garbemex.game.PilotGame;
import com.garbemex.game.entity.Coin;

public class CoinRenderer {

	/**
	 * Half of SIZE, subtracted from the coin position so the sprite is centred; MEDIUM_SIZE2 (1.35
	 * / 2) and LARGE_SIZE2 (2 / 2) serve the same purpose.
	 */
	private static final float SIZE2 = 0.5f;
	
	private static final float SIZE = 1f;
	
	private static final float MEDIUM_SIZE2 = 0.675f;
	
	private static final float MEDIUM_SIZE = 1.35f;

	private static final float LARGE_SIZE2 = 1f;
	
	private static final float LARGE_SIZE = 2f;
	
    private final TextureAtlas atlas;
	
	private final Array<Sprite> coinSprite;

	private final Array<Sprite> largeCoinSprite;

	private final Array<Sprite> mediumCoinSprite;
	
	private final Animation coinAnimation;
	
	private float stateTime;
	
	public CoinRenderer() {
		atlas = Assets.inst().get(Assets.Pack.COLLECTABLES);
		coinSprite = atlas.createSprites("coin");
		for (int i = 0; i < coinSprite.size; i++) {
			coinSprite.get(i).setSize(SIZE, SIZE);
		}
		largeCoinSprite = atlas.createSprites("coin.large");
		for (int i = 0; i < largeCoinSprite.size; i++) {
			largeCoinSprite.get(i).setSize(LARGE_SIZE, LARGE_SIZE);
		}
		// A second set of "coin" sprites is created so the medium size can be set without resizing
		// the small sprites.
		mediumCoinSprite = atlas.createSprites("coin");
		for (int i = 0; i < mediumCoinSprite.size; i++) {
			mediumCoinSprite.get(i).setSize(MEDIUM_SIZE, MEDIUM_SIZE);
		}
		
		// Frames last 0.02 s each; the animation only supplies an index, which draw reuses for all
		// three sprite sets.
		coinAnimation = new Animation(0.02f, coinSprite);
		coinAnimation.setPlayMode(Animation.PlayMode.LOOP);
		stateTime = 0;
	}
	
	public void update(float delta) {
		stateTime += PilotGame.getDeltaTime();
	}
	
	public void draw(Batch batch, Coin coin) {
		// With 0.02 s frames, a stateTime of 0.05 gives index 2, wrapping back to 0 past the last
		// frame because of LOOP mode.
		int frame = coinAnimation.getKeyFrameIndex(stateTime);
		// Large is tested first, so a coin reporting both large and medium is drawn large.
		if (coin.isLarge()) {
			largeCoinSprite.get(frame).setPosition(coin.getPosition().x - LARGE_SIZE2, coin.getPosition().y - LARGE_SIZE2);
			largeCoinSprite.get(frame).draw(batch);
		} else if (coin.isMedium()) {
			mediumCoinSprite.get(frame).setPosition(coin.getPosition().x - MEDIUM_SIZE2, coin.getPosition().y - MEDIUM_SIZE2);
			mediumCoinSprite.get(frame).draw(batch);
		} else {
			coinSprite.get(frame).setPosition(coin.getPosition().x - SIZE2, coin.getPosition().y - SIZE2);
			coinSprite.get(frame).draw(batch);
		} 
	}
}
