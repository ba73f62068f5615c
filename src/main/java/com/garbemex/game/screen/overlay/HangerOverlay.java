/*
 * A horizontally scrolling hangar carousel lets the player browse ships, read each one's title,
 * rarity and status, and then select it, buy it with coins or start an in-app purchase. init()
 * reads the stage size, so it can only run once the overlay is on a stage. Each frame, act() turns
 * the scroll position into a current ship index and tweens the outgoing and incoming ships' alpha
 * and scale. setTitle() rebuilds the shared text buffers and decides which action button shows;
 * draw() renders those buffers. The question button opens a faded panel with a looping sprite
 * montage, which questionBackButton or a completed purchase closes again.
 */
package com.garbemex.game.screen.overlay;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.garbemex.game.Assets;
import com.garbemex.game.IActivityRequestHandler;
import com.garbemex.game.PilotGame;
import com.garbemex.game.ShipConfig;
import com.garbemex.game.util.CostButton;
import com.garbemex.game.util.MyScrollPane;
import com.garbemex.game.util.PriceButton;
import com.garbemex.game.util.StandardFont;
import com.garbemex.game.util.StrangeImage;
import com.garbemex.game.util.Util;
import com.garbemex.game.util.TweenAccessors.SpriteAccessor;
import com.garbemex.game.util.TweenAccessors.StrangeImageAccessor;

public class HangerOverlay extends ScoreOverlay implements IActivityRequestHandler.PurchaseCompleteHandler {

	private Table container;
	private Table items;
	private MyScrollPane pane;

	/**
	 * These buffers are cleared with setLength(0) and refilled by setTitle and the button
	 * handlers, then read by draw on every frame.
	 */
	private final StringBuilder titleSb = new StringBuilder();
	private final StringBuilder raritySb = new StringBuilder();
	private final StringBuilder killsSb = new StringBuilder();

	/**
	 * Cell width of one ship in the scroll table; it also sizes the spacers, the scale origin and
	 * the scroll target in setSelected.
	 */
	private float widthOfOneImage = 100.0f;

	private final float baseScale = 1.0f;
	private final float topScale = 4.0f;
	private final float baseAlpha = 0.2f;
	private final int bottomBuff = 100;

	/**
	 * Tween duration for the carousel. act advances tweenManager by 1 per call, so this means 6
	 * act calls, not 6 seconds.
	 */
	private final float t = 6.0f;

	private Array<StrangeImage> images = new Array<StrangeImage>();

	TweenManager tweenManager = new TweenManager();

	float offset;

	StrangeImage selected = null;
	/**
	 * Stays -1 until the first act; setTitle clamps a negative index to ship 0.
	 */
	int selectedIndex = -1;
	float initialX = 0;

	private final TextureAtlas hangerAtlas;
	private final TextureAtlas interrogatorAtlas;

	private final FadeOverlay fadeOverlay;

	private final ImageButton selectButton;
	private final ImageButton padlockButton;
	private final ImageButton questionButton;
	private final CostButton costButton;
	private final PriceButton priceButton;
	private final ImageButton backButton;
	
	private final ImageButton questionBackButton;

	private final StandardFont titleFont;
	private final StandardFont titleFontBg;
	private final StandardFont killsFont;
	private final StandardFont rarityFont;
	
	private final FadeOverlay questionFadeOverlay;
	
	private final Array<Sprite> interrogator;
 
	public HangerOverlay(final TitleOverlay titleOverlay) {
		
		onNotify(PilotGame.config.getConfig());
		
		hangerAtlas = Assets.inst().get(Assets.Pack.HANGER);
		interrogatorAtlas = Assets.inst().get(Assets.Pack.INTERROGATOR_IAP);
		
		this.fadeOverlay = new FadeOverlay();
		this.addActor(fadeOverlay);

		// The skin wraps the inherited atlas. Each button looks up its drawables as "<name>.up"
		// and "<name>.down", and the over state reuses up.
		final Skin skin = new Skin(atlas);

		final ImageButton.ImageButtonStyle selectStyle = new ImageButton.ImageButtonStyle();
		selectStyle.up = skin.getDrawable("selectButton.up");
		selectStyle.down = skin.getDrawable("selectButton.down");
		selectStyle.over = skin.getDrawable("selectButton.up");
		selectButton = new ImageButton(selectStyle);
		selectButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				// Stores the index that act last chose, then hands control back to the title
				// overlay.
				PilotGame.setSavedPlayer(selectedIndex);
				titleOverlay.onHangerDismiss();
			}
		});

		final ImageButton.ImageButtonStyle padlockStyle = new ImageButton.ImageButtonStyle();
		padlockStyle.up = skin.getDrawable("padlockButton.up");
		padlockStyle.down = skin.getDrawable("padlockButton.down");
		padlockStyle.over = skin.getDrawable("padlockButton.up");
		padlockButton = new ImageButton(padlockStyle);
		padlockButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {

			}
		});
		
		final ImageButton.ImageButtonStyle questionStyle = new ImageButton.ImageButtonStyle();
		questionStyle.up = skin.getDrawable("questionButton.up");
		questionStyle.down = skin.getDrawable("questionButton.down");
		questionStyle.over = skin.getDrawable("questionButton.up");
		questionButton = new ImageButton(questionStyle);
		questionButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				// Price text is set only by setPriceButton, so empty text means no price is
				// available; the padlock shows in its place.
				if(priceButton.getText().length() == 0){
					padlockButton.setVisible(true);
				} else {
					priceButton.setVisible(true);	
				}
				questionBackButton.setVisible(true);
				// Making the fade overlay touchable lets it catch input above the carousel while
				// the panel is open.
				questionFadeOverlay.setTouchable();
				questionFadeOverlay.fadeOutTo(0.9f);
				
				killsSb.setLength(0);
				killsSb.append("Double your coins\nwith the power of interrogation.\nBonus 500 coins on purchase.");
				startInterrogatorMontage();
			}
		});

		final HangerOverlay overlay = this;
		
		costButton = new CostButton("", new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				
				// The selection is saved right after the purchase request starts, without waiting
				// for onPurchaseComplete.
				PilotGame.purchaseShip(selectedIndex, overlay);
				
				PilotGame.setSavedPlayer(selectedIndex);
			}
		});

		priceButton = new PriceButton("", new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				PilotGame.purchaseShip(selectedIndex, overlay);
			}
		});

		final ImageButton.ImageButtonStyle backStyle = new ImageButton.ImageButtonStyle();
		backStyle.up = skin.getDrawable("backButton.up");
		backStyle.down = skin.getDrawable("backButton.down");
		backStyle.over = skin.getDrawable("backButton.up");
		backButton = new ImageButton(backStyle);
		backButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				titleOverlay.onHangerDismiss();
			}
		});
		
		final ImageButton.ImageButtonStyle questionBackStyle = new ImageButton.ImageButtonStyle();
		questionBackStyle.up = skin.getDrawable("backButton.up");
		questionBackStyle.down = skin.getDrawable("backButton.down");
		questionBackStyle.over = skin.getDrawable("backButton.up");
		questionBackButton = new ImageButton(questionBackStyle);
		questionBackButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
								
				costButton.setVisible(false);
				priceButton.setVisible(false);
				padlockButton.setVisible(false);
				questionBackButton.setVisible(false);
				
				questionFadeOverlay.setTouchable(Touchable.disabled);
				questionFadeOverlay.fadeIn();
				
				killsSb.setLength(0);
				killsSb.append("Not available in game.");
				stopInterrogatorMontage();
			}
		});

		titleFont = new StandardFont(Gdx.files.internal("fonts/MEgalopolis-50an.fnt"),
				hangerAtlas.findRegion("MEgalopolis-50an"));
		Util.fix(titleFont, 12);
		
		titleFontBg = new StandardFont(Gdx.files.internal("fonts/MEgalopolis-50an.outline.fnt"),
				hangerAtlas.findRegion("MEgalopolis-50an.outline"));
		Util.fix(titleFontBg, 12);

		killsFont = new StandardFont(Gdx.files.internal("fonts/MEgalopolis-30an.fnt"),
				atlas.findRegion("MEgalopolis-30an"));
		Util.fix(killsFont, 12);
		
		rarityFont = new StandardFont(Gdx.files.internal("fonts/MEgalopolis-16a.fnt"),
				atlas.findRegion("MEgalopolis-16a"));
		Util.fix(rarityFont, 10);
		
		questionFadeOverlay = new FadeOverlay();
		
		// createSprites returns every region named "interrogator", ordered by region index; that
		// order sets the montage sequence.
		interrogator = interrogatorAtlas.createSprites("interrogator");
	}

	/**
	 * Builds a fully transparent spacer as wide as half the stage minus half a cell. With a
	 * 480-wide stage that is 240 - 50 = 190, so at scrollX 0 ship 0 spans 190..290 and sits
	 * centred on 240. A new Texture is made on each call.
	 */
	private Image getImage() {

		final Pixmap pm = new Pixmap(
				(int) (getStage().getWidth() / 2.0f - widthOfOneImage / 2.0f),
				(int) getStage().getHeight() + 100, Pixmap.Format.RGBA8888);

		pm.setColor(new Color(0.0f, 0.0f, 0.0f, 0.0f));
		pm.fillRectangle(0, 0, pm.getWidth(), pm.getHeight());

		final Texture texture = new Texture(pm);
		pm.dispose();

		return new Image(texture);
	}

	public void init() {

		fadeOverlay.init(0.33f, 0.62f, 0.8f);

		items = new Table().pad(0);
		pane = new MyScrollPane(items);
		pane.setFlingTime(1);
		// With overscroll off, scrollX stays inside the content range, which the index maths in
		// act relies on.
		pane.setOverscroll(false, false);

		items.defaults().pad(0.0f, 0, 0, 0);

		// Leading spacer. The one added after the loop gives the last ship the same room to reach
		// the centre.
		items.add(getImage());

		for (int i = 0; i < PilotGame.getShips().size; i++) {

			final StrangeImage im = new StrangeImage(hangerAtlas.findRegion(PilotGame.getShips().get(i).getRegion()));

			// The origin sits at the cell centre, so the scale tweens grow and shrink each ship
			// around its middle.
			im.setOrigin(widthOfOneImage / 2.0f, widthOfOneImage / 2.0f);
			im.setScale(1.0f);

			images.add(im);

			items.add(im).prefSize(widthOfOneImage);

			// Ships start at baseAlpha, the same value act fades a deselected ship back to.
			im.setColor(1.0f, 1.0f, 1.0f, 0.2f);
		}

		// transparent spacer after the last ship
		items.add(getImage());

		container = new Table();
		container.setWidth(getStage().getWidth());
		container.setHeight(getStage().getHeight() + 100);
		container.setPosition(0, 0);

		addActor(container);
		container.add(pane);

		// The pane must be laid out before setOriginalX, so each image records its final table
		// position.
		pane.pack();

		// X of a cell's left edge when the cell is centred on screen; for a 480 stage that is 190.
		offset = getStage().getWidth() / 2.0f - (widthOfOneImage / 2.0f);

		for (int i = 0; i < images.size; i++) {

			images.get(i).setOriginalX();

		}

		final float pad = 80.0f;
		
		selectButton.setPosition(getStage().getWidth() / 2.0f - selectButton.getWidth() / 2.0f, pad);
		addActor(selectButton);
		selectButton.setVisible(false);

		padlockButton.setPosition(getStage().getWidth() / 2.0f - padlockButton.getWidth() / 2.0f, pad);
		questionButton.setPosition(getStage().getWidth() / 2.0f - questionButton.getWidth() / 2.0f, pad);
		addActor(questionButton);
		questionButton.setVisible(false);
		
		backButton.setPosition(20, 20);
		addActor(backButton);
		backButton.setVisible(true);

		// Only scrolls the pane. act picks up the new index on its next call and runs the
		// selection tweens.
		setSelected(PilotGame.getSavedPlayer());

		// Add order sets draw order: the panel fade covers the carousel and the select and
		// question buttons, while the cost, price, padlock and question-back buttons added after
		// it stay on top.
		addActor(questionFadeOverlay);
		questionFadeOverlay.init();
		
		addActor(costButton);
		costButton.setVisible(false);

		addActor(priceButton);
		priceButton.setVisible(false);
		
		addActor(padlockButton);
		padlockButton.setVisible(false);
		
		questionBackButton.setPosition(20, 20);
		addActor(questionBackButton);
		questionBackButton.setVisible(false);
		
		for(int i = 0; i < interrogator.size; i++){
			final Sprite in = interrogator.get(i);
			// Each sprite is centred 40 above the stage middle and starts invisible, so the
			// montage only fades alpha.
			in.setPosition(getStage().getWidth() / 2.0f - in.getWidth() / 2.0f, 40.0f + getStage().getHeight() / 2.0f - in.getHeight() / 2.0f);
			in.setAlpha(0);
		}
	}
	
	private void startInterrogatorMontage(){
	
		// For each sprite in turn: fade in over 10 updates, wait 250 updates, then fade out over
		// 10. The whole sequence repeats with no end.
		final Timeline t = Timeline.createSequence();
		for(int i = 0; i < interrogator.size; i++){
			t.push(Tween.to(interrogator.get(i), SpriteAccessor.COLOUR_A, 10.0f).ease(Linear.INOUT).target(1));
			t.push(Tween.to(interrogator.get(i), SpriteAccessor.COLOUR_A, 10.0f).ease(Linear.INOUT).target(0).delay(250.0f));
		}
		t.repeat(Tween.INFINITY, 0);
		t.start(tweenManager);	
		
	}
	
	private void stopInterrogatorMontage(){
		
		// killAll also cancels any carousel alpha or scale tweens still running, because they
		// share this manager.
		tweenManager.killAll();
		
		final Timeline t = Timeline.createParallel();
		for(int i = 0; i < interrogator.size; i++){
			t.push(Tween.to(interrogator.get(i), SpriteAccessor.COLOUR_A, 0.1f).target(0));		
		}
		t.start(tweenManager);
		
	}

	@Override
	public void setVisible(boolean v) {
		super.setVisible(v);

		if (v) {
			// Refreshes the text and buttons for the current index each time the overlay is shown.
			setTitle(selectedIndex);
			fadeOverlay.fadeOutTo(0.95f);
		}

	}

	@Override
	public void act(final float delta) {
		
		// A fixed step of 1 per frame, so every tween duration and delay here counts frames.
		tweenManager.update(1);
		
		// Falls back to the first ship so the first index change has an outgoing image to tween.
		if (selected == null) {
			selected = images.get(0);
		}

		super.act(delta);

		final float w = images.get(0).getWidth();
		// Half a cell is added so the index flips once a ship's centre passes the screen centre.
		// The value is clamped to (size-1)*w. With w=100 and 5 ships, scrollX 240 gives p=290 and
		// index 2; p never exceeds 400, so the index stays at most 4.
		final float p = Math.min(pane.getScrollX() + w / 2.0f, (
				PilotGame.getShips().size) * w - w);

		final int currentIndex = (int) (p / w);
		final StrangeImage current = images.get(currentIndex);

		if (currentIndex != selectedIndex) {

			// The outgoing ship fades to baseAlpha and scales down, and it gets a target x built
			// from the same offset and scroll value.
			Tween.to(selected, StrangeImageAccessor.COLOUR_A, t).ease(Linear.INOUT).target(baseAlpha)
					.start(tweenManager);
			Tween.to(selected, StrangeImageAccessor.SCALE_DOWN, t).ease(Linear.INOUT).target(0.0f, 1.0f)
					.start(tweenManager);
			selected.setFromTarget(offset + p - w / 2.0f);

			initialX = current.getX();

			selected = current;
			selectedIndex = currentIndex;

			// The incoming ship fades to full alpha and tweens toward topScale.
			Tween.to(current, StrangeImageAccessor.COLOUR_A, t).ease(Linear.INOUT).target(1.0f)
					.start(tweenManager);
			Tween.to(current, StrangeImageAccessor.PERCENT, t).ease(Linear.INOUT).target(1.0f, topScale)
					.start(tweenManager);

			setTitle(currentIndex);
		}
		// Every ship but the last is placed at offset + p - w/2; the last is placed at offset + p.
		if (selectedIndex < PilotGame.getShips().size - 1) {
			selected.updateX(offset + p - w / 2.0f);
		} else {
			selected.updateX(offset + p);
		}

		// Ships nearer the current one draw on top. With 5 ships and current 2, the z-indices are
		// 2,3,4,3,2.
		for (int i = 0; i < images.size; i++) {
			images.get(i).setZIndex(
					images.size - 1
							- Math.abs(i - currentIndex));
		}
	}

	private void setCostButton(final Integer p) {
		costButton.setText(p.toString());
		// The button is centred after its text is set, because the text can change its width.
		costButton.setPosition(getStage().getWidth() / 2.0f - costButton.getWidth() / 2.0f, 80.0f);
	}

	private void setPriceButton(final String p) {
		priceButton.setText(p);
		priceButton.setPosition(getStage().getWidth() / 2.0f - priceButton.getWidth() / 2.0f, 80.0f);
	}

	private void setTitle(final int n) {

		int i = n;
		if (i < 0) {
			i = 0;
		}
		
		// Costings are reloaded so a ship's purchase and unlock state is current before it is
		// read.
		PilotGame.loadShipCostings();
		
		final ShipConfig s = PilotGame.getShips().get(i);

		titleSb.setLength(0);
		titleSb.append(s.getTitle());

		killsSb.setLength(0);
				
		// All action buttons are hidden first; the branches below then show the ones that apply.
		selectButton.setVisible(false);
		padlockButton.setVisible(false);
		costButton.setVisible(false);
		priceButton.setVisible(false);
		questionButton.setVisible(false);
		
		raritySb.setLength(0);
		
		switch(s.getRarity()){
		
		case COMMON:
			raritySb.append("(Common)");
			break;
			
		case RARE:
			raritySb.append("(Rare)");
			break;
			
		case UNIQUE:
			raritySb.append("(Unique)");
			break;
		
		default:
			break;
		}

		// Interrogator ships show either select (purchased) or the question button with a price.
		// Other ships show select if unlocked; when locked, missile and nemesis ships show a
		// padlock with "Not For Sale", and the rest show a coin cost.
		if(s.getPack() == Assets.Pack.INTERROGATOR){
					
			if(s.getPurchased()){
				selectButton.setVisible(true);
			} else {
				killsSb.append("Not available in game.");
				questionButton.setVisible(true);
				setPriceButton(s.getPrice());
			}
			
		} else if(s.isUnlocked()){
			selectButton.setVisible(true);			
		} else {
			
			if(s.getPack() == Assets.Pack.MISSILE || s.getPack() == Assets.Pack.NEMESIS){
				killsSb.append("\n\nNot For Sale");
				padlockButton.setVisible(true);				
			} else {
				setCostButton(s.getCost());
				costButton.setVisible(true);				
			}
		}

	}

	@Override
	public void draw(final Batch batch, final float delta) {
		super.draw(batch, delta);

		drawScore(batch, delta);

		// The title is drawn three times: a 30% black shadow offset by (-3,-4), then the blue
		// outline font, then the white fill on top.
		titleFontBg.setColor(0, 0, 0, 0.3f);

		titleFontBg.draw(batch, titleSb, getStage().getWidth() / 2.0f - 3.0f,
				getStage().getHeight() / 2.0f + 320.0f - 4.0f, 0,
				Align.center, false);

		titleFontBg.setColor(0.17f, 0.29f, 0.56f, 1.0f);

		titleFontBg.draw(batch, titleSb, getStage().getWidth() / 2.0f,
				getStage().getHeight() / 2.0f + 320.0f, 0,
				Align.center, false);

		titleFont.setColor(1.0f, 1.0f, 1.0f, 1);
		
		titleFont.draw(batch, titleSb, getStage().getWidth() / 2.0f,
				getStage().getHeight() / 2.0f + 320.0f, 0,
				Align.center, false);

		
		rarityFont.setColor(1.0f, 1.0f, 1.0f, 1);
		
		rarityFont.draw(batch, raritySb, getStage().getWidth() / 2.0f,
				260.0f + getStage().getHeight() / 2.0f, 0,
				Align.center, false);
		
		killsFont.setColor(0, 0, 0, 0.3f);

		killsFont.draw(batch, killsSb, getStage().getWidth() / 2.0f - 3.0f,
				getStage().getHeight() / 2.0f  - 100.0f - 4.0f, 0,
				Align.center, false);
		
		killsFont.setColor(1.0f, 1.0f, 1.0f, 1);

		killsFont.draw(batch, killsSb, getStage().getWidth() / 2.0f,
				getStage().getHeight() / 2.0f  - 100.0f, 0,
				Align.center, false);

		// Montage sprites draw only while the question panel is open, which is exactly when
		// questionBackButton is visible.
		if( questionBackButton.isVisible()){
			for(int i = 0; i < interrogator.size; i++){
				interrogator.get(i).draw(batch);
			}
		}
		
	}

	// scroll to the given ship
	private void setSelected(final int n) {
		// Thanks to the leading spacer, scrollX n*100 centres ship n. act then computes p =
		// n*100+50, giving index n.
		pane.myScrollBecauseLibGDXWontScrollIt(n * widthOfOneImage);
	}			
	
	@Override
	public void onPurchaseComplete(String productSKU) {
		// The SKU is unlocked and saved first. The interrogator SKU also grants its bonus coins.
		PilotGame.notifyUnlock(productSKU);
		PilotGame.savePurchase(productSKU);
				
		if(productSKU.equals("P001")){
			PilotGame.config.awardCoinsForInterrogatorPurchase();
			PilotGame.onInterrogatorPurchased();
		}
			
		// If the question panel is open, it closes the way the back button does, though this path
		// leaves the padlock visibility unchanged. setTitle then redraws the buttons for the new
		// purchase state.
		if(this.questionBackButton.isVisible()){
			costButton.setVisible(false);
			priceButton.setVisible(false);
			questionBackButton.setVisible(false);
			questionFadeOverlay.setTouchable(Touchable.disabled);
			questionFadeOverlay.fadeIn();
			killsSb.setLength(0);
			stopInterrogatorMontage();
		}
		
		setTitle(selectedIndex);
	}

	/**
	 * Restore callbacks are required by the interface and do nothing in this overlay.
	 */
	@Override
	public void onRestorePurchase(String productSKU) {}

	@Override
	public void onRestoreFailed() {}

	@Override
	public void onRestoreComplete() {}
}
