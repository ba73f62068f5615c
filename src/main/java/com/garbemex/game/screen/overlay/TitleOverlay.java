/*
 * Runs the title screen as an overlay on the play screen: a logo and buttons that slide in and out
 * by tweens, and a middle banner that offers an ad, celebrates a watched ad, or shows a
 * pirate-arrival countdown. Each entrance goes through transitionIn and each exit through
 * transitionOut; disableAllButtons locks every touch target while a transition or sub-screen is
 * running, and enableAllButtons unlocks them. The hangar, pirate shop and config screens are added
 * as children of this overlay, and their dismiss callbacks replay the entrance. Ads run as a
 * chain: banner tap, fadeToAd, showAd, onAdFinished, fadeFromAd. The adSuccess flag carries the
 * result of that chain into the next transitionIn.
 */
package com.garbemex.game.screen.overlay;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.equations.Linear;
import aurelienribon.tweenengine.equations.Quad;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.garbemex.game.Assets;
import com.garbemex.game.IActivityRequestHandler;
import com.garbemex.game.PilotGame;
import com.garbemex.game.PirateTime;
import com.garbemex.game.screen.PlayScreen;
import com.garbemex.game.util.HuntPiratesButton;
import com.garbemex.game.util.StandardFont;
import com.garbemex.game.util.Util;
import com.garbemex.game.util.TweenAccessors.ImageAccessor;
import com.garbemex.game.util.TweenAccessors.WidgetGroupAccessor;

public class TitleOverlay extends ScoreOverlay implements IActivityRequestHandler.AdFinishedHandler {
	
	/**
	 * Sub-screens created on demand and added as children. The hangar is built once and then
	 * reused, while the shop and config screens are rebuilt on every open and set to null on
	 * dismiss. While compassErrorOverlay is non-null, draw skips the countdown text.
	 */
	private PirateShopOverlay pirateShopOverlay;
	private ConfigOverlay configOverlay;
	private CompassErrorOverlay compassErrorOverlay;
	private HangerOverlay hangerOverlay;
	
	/**
	 * Reused every frame for the countdown text and cleared with setLength(0), so no new buffer is
	 * built per frame.
	 */
	private StringBuffer piratesArriveSb = new StringBuffer();
	
	private final TextureAtlas atlas;
	
	private final FadeOverlay fadeOverlay;
	
	private final Image title;
	private final ImageButton playButton;
	private final HuntPiratesButton huntPiratesButton;
	private final ImageButton highScoreButton;
	private final ImageButton hangerButton;
	private final ImageButton pirateShopButton;
	private final ImageButton configButton;
	
	private final Image bannerBg;
	private final Image pirateBannerBg;
	
	private final Image showAdButton;
	private final Image piratesArrive;
	private final StandardFont piratesArriveFont;
	
	
	private final Image earnedMsg;
	private final Image doubleEarnedMsg;
	
	/**
	 * Both are added after every other actor, so they draw on top of everything. adFadeOverlay
	 * covers the screen around an ad, and blueFadeOverlay is faded in when a sub-screen closes.
	 */
	private final FadeOverlay adFadeOverlay;
	
	private final FadeOverlay blueFadeOverlay;
	
	
	/**
	 * Actors draw in the order they are added, so fadeOverlay sits beneath the title and buttons
	 * while the last two overlays cover them.
	 */
	public TitleOverlay(final PlayScreen playScreen) {
		
		PilotGame.config.attach(this);
		
		atlas = Assets.inst().get(Assets.Pack.INTERFACE);
		
		//Fade overlay to invisible
		fadeOverlay = new FadeOverlay();
		this.addActor(fadeOverlay);
		
		//Title logo
		title = new Image(atlas.findRegion("title"));
		this.addActor(title);
		
		//Play button
		Skin skin = new Skin(atlas);
		
		// The over state reuses the up drawable, so hovering shows no change.
		ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
		
		style.up = skin.getDrawable("playButton.up");
		style.down = skin.getDrawable("playButton.down");
		style.over = skin.getDrawable("playButton.up");
		
		playButton = new ImageButton(style);
		// touchDown must return true for scene2d to deliver touchUp. Locking every button at press
		// time keeps a second button from being pressed during the same tap.
		playButton.addListener(new InputListener() {
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				disableAllButtons();
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				playScreen.onCargoBayButtonClick();
				disableAllButtons();
				transitionOut();
			}
		});
		this.addActor(playButton);
		
		
		//Hunt Pirates button
		
		huntPiratesButton = new HuntPiratesButton("", new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer,int button) {
				disableAllButtons();
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,int button) {
				playScreen.onCargoBayButtonClick();
				disableAllButtons();
				transitionOut();
				PirateTime.inst().spendSession();
				huntPiratesButton.setRemaining(PirateTime.inst().getSessionRemaining());
			}
		});
		// Placeholder count; transitionIn replaces it with the real session count whenever a raid
		// is on.
		huntPiratesButton.setRemaining(3);

		this.addActor(huntPiratesButton);
		
		
		
		//High score Button
		skin = new Skin(atlas);
		
		style = new ImageButton.ImageButtonStyle();
		
		style.up = skin.getDrawable("highScoreButton.up");
		style.down = skin.getDrawable("highScoreButton.down");
		style.over = skin.getDrawable("highScoreButton.up");
		
		highScoreButton = new ImageButton(style);
		// Opens the leaderboards without locking buttons or leaving the title screen.
		highScoreButton.addListener(new InputListener() {
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				PilotGame.showLeaderboards();
			}
		});
		this.addActor(highScoreButton);
		highScoreButton.setVisible(true);
		
		
		//Hanger Button
		skin = new Skin(atlas);
		
		style = new ImageButton.ImageButtonStyle();
		
		style.up = skin.getDrawable("hangerButton.up");
		style.down = skin.getDrawable("hangerButton.down");
		style.over = skin.getDrawable("hangerButton.up");
		
		// Inside the listeners, this refers to the listener, so the sub-screens get this alias as
		// their parent.
		final TitleOverlay overlay = this;
		
		hangerButton = new ImageButton(style);
		hangerButton.addListener(new InputListener() {
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				disableAllButtons();
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				disableAllButtons();
				transitionOut(false);
				// Built only on the first tap; later taps just show it again, since
				// onHangerDismiss only hides it.
				if (hangerOverlay == null) {
					hangerOverlay = new HangerOverlay(overlay);
					addActor(hangerOverlay);
					hangerOverlay.init();
				}
				hangerOverlay.setVisible(true);
			}
		});
		this.addActor(hangerButton);
		hangerButton.setVisible(true);
		
		
		//Pirate Shop Button
		skin = new Skin(atlas);
		
		style = new ImageButton.ImageButtonStyle();
		
		style.up = skin.getDrawable("pirateShopButton.up");
		style.down = skin.getDrawable("pirateShopButton.down");
		style.over = skin.getDrawable("pirateShopButton.up");
		
		pirateShopButton = new ImageButton(style);
		pirateShopButton.addListener(new InputListener() {
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				disableAllButtons();
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				disableAllButtons();
				transitionOut(false);
				// A fresh shop is built on each tap; onPirateShopDismiss removes it and sets the
				// field to null.
				pirateShopOverlay = new PirateShopOverlay(overlay);
				addActor(pirateShopOverlay);
				pirateShopOverlay.init();
				pirateShopOverlay.setVisible(true);
			}
		});
		this.addActor(pirateShopButton);
		pirateShopButton.setVisible(true);
		
		
		//Config Button
		skin = new Skin(atlas);
		
		style = new ImageButton.ImageButtonStyle();
		
		style.up = skin.getDrawable("configButton.up");
		style.down = skin.getDrawable("configButton.down");
		style.over = skin.getDrawable("configButton.up");
		
		configButton = new ImageButton(style);
		configButton.addListener(new InputListener() {
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				disableAllButtons();
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				disableAllButtons();
				transitionOut(false);
				configOverlay = new ConfigOverlay(overlay);
				addActor(configOverlay);
				configOverlay.init();
				configOverlay.setVisible(true);
			}
		});
		this.addActor(configButton);
		configButton.setVisible(true);
		
		
		//A banner that either offers an ad view or celebrates a finished one
		bannerBg = new Image(atlas.findRegion("bannerBg"));
		// The width starts at 1 so _showAdButton can tween it out to the stage width. hideBanner
		// sets it back to 1.
		bannerBg.setBounds(0, 0, 1, 1);
		bannerBg.setPosition(0, 0);
		bannerBg.setWidth(1);
		bannerBg.setHeight(80);
		this.addActor(bannerBg);
		bannerBg.setVisible(false);
		// A single banner serves two uses. While the ad button shows, a tap pauses the game and
		// starts the fade into the ad. Otherwise the banner holds an earned message, and a tap
		// slides it away.
		bannerBg.addListener(new InputListener() {
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (showAdButton.isVisible()) {
					disableAllButtons();
				}
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (showAdButton.isVisible()) {
					PilotGame.pauseForAd(true);
					fadeToAd();
					disableAllButtons();
				} else {
					transitionAdButtonOut();
				}
			}
		});
		
		pirateBannerBg = new Image(atlas.findRegion("pirateBannerBg"));
		pirateBannerBg.setBounds(0, 0, 1, 1);
		pirateBannerBg.setPosition(0, 0);
		pirateBannerBg.setWidth(1);
		pirateBannerBg.setHeight(80);
		addActor(pirateBannerBg);
		pirateBannerBg.setVisible(false);
		pirateBannerBg.addListener(new InputListener() {
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Locks the banner at press time so the slide-out runs once per tap;
				// enableAllButtons turns it back on.
				pirateBannerBg.setTouchable(Touchable.disabled);
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				transitionPirateArriveButtonOut();
			}
		});
		
		
		//A button which appears in the banner
		showAdButton = new Image(atlas.findRegion("showAdButton.up"));
		this.addActor(showAdButton);
		// With the origin at the centre, the scale tweens grow and shrink the image around its
		// middle.
		showAdButton.setOrigin(showAdButton.getWidth()/2, showAdButton.getHeight()/2);
		showAdButton.setVisible(false);
		// Not touchable, so a tap on it falls through to bannerBg beneath, whose listener handles
		// the ad request.
		showAdButton.setTouchable(Touchable.disabled);
		
		piratesArrive = new Image(atlas.findRegion("piratesArrive"));
		this.addActor(piratesArrive);
		piratesArrive.setOrigin(piratesArrive.getWidth()/2, piratesArrive.getHeight()/2);
		piratesArrive.setVisible(false);
		piratesArrive.setTouchable(Touchable.disabled);
		piratesArriveFont = new StandardFont(Gdx.files.internal("fonts/MEgalopolis-30an.fnt"), atlas.findRegion("MEgalopolis-30an"));
		Util.fix(piratesArriveFont, 12);
		
		
		//Messages which appear after ad view
		earnedMsg = new Image(atlas.findRegion("coinsEarnedMsg"));
		this.addActor(earnedMsg);
		earnedMsg.setTouchable(Touchable.disabled);
		earnedMsg.setOrigin(earnedMsg.getWidth()/2, earnedMsg.getHeight()/2);
		earnedMsg.setVisible(false);
		
		doubleEarnedMsg = new Image(atlas.findRegion("doubleCoinsEarnedMsg"));
		this.addActor(doubleEarnedMsg);
		doubleEarnedMsg.setTouchable(Touchable.disabled);
		doubleEarnedMsg.setOrigin(doubleEarnedMsg.getWidth()/2, doubleEarnedMsg.getHeight()/2);
		doubleEarnedMsg.setVisible(false);
		
		adFadeOverlay = new FadeOverlay();
		this.addActor(adFadeOverlay);
		
		blueFadeOverlay = new FadeOverlay();
		this.addActor(blueFadeOverlay);
	}
	

	/**
	 * reset kills running tweens before the entrance replays. Clearing adSuccess keeps an already
	 * seen earned message from showing again.
	 */
	public void onCloseConfig() {
		reset();
		adSuccess = false;
		enableAllButtons();
		transitionIn();
		blueFadeOverlay.fadeIn();
		removeActor(configOverlay);
		configOverlay.setVisible(false);
		configOverlay = null;
	}
	
	/**
	 * Only unlocks the buttons: no entrance is replayed and no blue fade is run.
	 */
	public void onCompassErrorDismiss() {
		enableAllButtons();
		removeActor(compassErrorOverlay);
		compassErrorOverlay.setVisible(false);
		compassErrorOverlay = null;
	}
	
	public void onPirateShopDismiss() {
		reset();
		adSuccess = false;
		enableAllButtons();
		transitionIn();
		removeActor(pirateShopOverlay);
		pirateShopOverlay.setVisible(false);
		blueFadeOverlay.fadeIn();
		this.pirateShopOverlay = null;
	}
	
	/**
	 * Unlike the other dismiss callbacks, the hangar stays a child and keeps its field, so the
	 * next tap reuses it.
	 */
	public void onHangerDismiss() {
		reset();
		adSuccess = false;
		enableAllButtons();
		transitionIn();
		hangerOverlay.setVisible(false);
		blueFadeOverlay.fadeIn();
	}
	
	
	/**
	 * Enter does what the play button does, while the play button takes touches.
	 */
	public void onEnter(PlayScreen playScreen) {
		// Buttons are locked during every transition, so this check also makes the key do nothing
		// mid-transition.
		if (playButton.isTouchable()) {
			playScreen.onCargoBayButtonClick();
			disableAllButtons();
			transitionOut();
		}
	}
	
	private void fadeToAd() {
		// onFadeOutToAd runs when this fade completes, so the ad opens only once the screen is
		// covered.
		adFadeOverlay.fadeOutTo(1, 10, onFadeOutToAd);
	}
	
	private final TweenCallback onFadeOutToAd = new TweenCallback() {
		@Override
		public void onEvent(int type, BaseTween<?> source) {
			showAd();
		}
		
	};
	
	private void fadeFromAd() {
		adFadeOverlay.fadeIn(10);
		// The entrance is replayed as the fade lifts, and it shows the earned message when
		// adSuccess was set.
		transitionIn();
	}
	
	private void showAd() {
		hideBanner();
		// Passes this as the handler, so the result comes back through onAdFinished or onAdFailed.
		PilotGame.showAd(this);
	}
	
	
	public void init() {
		fadeOverlay.init();
		fadeOverlay.fadeIn(20);
		// Only the blue overlay gets a colour here; the other two are set up with no arguments.
		blueFadeOverlay.init(0.33f, 0.62f, 0.8f);
		adFadeOverlay.init();
	}
	
	private void showPiratesArriveIn() {
		// Only shown once PirateTime reports no sub-sessions left.
		if (!PirateTime.inst().hasSubSessionsRemaining()) {
			hideBanner();
			pirateBannerBg.setVisible(true);
			piratesArrive.setVisible(true);
			// The banner widens over 30 ticks. The message pops in over 15 ticks after a 15-tick
			// delay, so both finish together at tick 30.
			Tween.to(pirateBannerBg, ImageAccessor.WIDTH, 30).ease(Linear.INOUT).target(getStage().getWidth()).start(tweenManager);
			Tween.to(piratesArrive, ImageAccessor.SCALE_XY, 15).ease(Back.OUT).target(1, 1).delay(15).start(tweenManager);
			pirateBannerBg.setTouchable(Touchable.enabled);
		}
	}
	
	private void _showAdButton(Image im) {
		// hideBanner first moves every banner image to its spot at scale 0, so the pop always
		// starts from nothing.
		hideBanner();
		bannerBg.setVisible(true);
		im.setVisible(true);
		Tween.to(bannerBg, ImageAccessor.WIDTH, 30).ease(Linear.INOUT).target(getStage().getWidth()).start(tweenManager);
		Tween.to(im, ImageAccessor.SCALE_XY, 15).ease(Back.OUT).target(1, 1).delay(15).start(tweenManager);
	}
	
	private void showAdSuccess() {
		// An unlocked interrogator switches the message to the double-coins version.
		if (PilotGame.hasUnlockedInterrogator()) {
			_showAdButton(doubleEarnedMsg);
		} else {
			_showAdButton(earnedMsg);
		}
	}
	
	private void showAdButton() {
		_showAdButton(showAdButton);
	}
	
	
	private final TweenCallback reloadCallback = new TweenCallback() {
		@Override
		public void onEvent(int type, BaseTween<?> source) {
			// Calls this class's setVisible(true), which replays the entrance.
			setVisible(true);
		}
	};
	
	@Override
	public void setVisible(boolean visible) {
		// Runs on both show and hide. The three side buttons appear only after the tutorial is
		// finished.
		PirateTime.inst().updateState(true);
		
		highScoreButton.setVisible(PilotGame.hasFinishedTutorial());
		hangerButton.setVisible(PilotGame.hasFinishedTutorial());
		pirateShopButton.setVisible(PilotGame.hasFinishedTutorial());
		
		if (visible) {
			super.setVisible(true);
			showScore = true;
			transitionIn();
		} else {
			// Hiding does not make the actor invisible here; onOut does that once the exit tween
			// ends.
			showScore = false;
			adSuccess = false;
		}
	}
	
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The score is drawn first, then the child actors over it.
		drawScore(batch, parentAlpha);
		super.draw(batch, parentAlpha);
		
		// The countdown is drawn only when the pirate message is shown, scaled past 0.05, no
		// longer tweening (fully popped) and no compass error is up. It is centred on the image,
		// 46 units above its bottom.
		if (piratesArrive.isVisible() && piratesArrive.getScaleX() > 0.05f && !tweenManager.containsTarget(piratesArrive) && compassErrorOverlay == null) {
			piratesArriveSb.setLength(0);
			piratesArriveSb.append(PirateTime.inst().getTime());
			piratesArriveFont.setColor(0.25f, 0.25f, 0.25f, 1);
			piratesArriveFont.draw(batch, piratesArriveSb, piratesArrive.getX()+piratesArrive.getWidth()/2, 46+piratesArrive.getY(), 0, Align.center, false);
		}
		
		PirateTime.inst().updateState(false);
		
		// The config button being touchable stands in for the screen being idle. If a raid starts
		// while the hunt button is hidden, the screen exits without playing and re-enters 40 ticks
		// later through reloadCallback, where the hunt button replaces the play button.
		if (configButton.getTouchable() == Touchable.enabled && PirateTime.inst().isRaiding() && !huntPiratesButton.isVisible()) {
			disableAllButtons();
			transitionOut(false);
			Tween.call(reloadCallback).delay(40).start(tweenManager);
		}
	}
	
	
	/**
	 * Set by onAdFinished when an ad was shown; cleared by the dismiss callbacks, by
	 * setVisible(false) and by onCloseConfig.
	 */
	private boolean adSuccess = false;
	
	/**
	 * Returns true only when an ad offer is shown. The earned message returns false, so it adds no
	 * entrance delay.
	 */
	private boolean decideToShowAdButton() {
		if (adSuccess) {
			showAdSuccess();
		} else if (PilotGame.canShowAd()) {
			showAdButton();
			return true;
		}
		return false;
	}
	
	private void transitionIn() {
		float delay = 0;
		
		enableAllButtons();
		
		if (decideToShowAdButton()) {
			delay += 50;
		} else if (!adSuccess && PilotGame.canShowPiratesArriveIn()) {
			showPiratesArriveIn();
		}
		
		configButton.setVisible(true);
		configButton.setPosition(getStage().getWidth()-configButton.getWidth()-20,getStage().getHeight()-configButton.getHeight()-20);
			
		
		// The tween engine adds successive delays together, so this fires at 60 plus delay, which
		// is 60 or 110.
		Tween.call(onInCallback).delay(60).delay(delay).start(tweenManager);
		
		// Every item starts off screen: the title past the left edge, the buttons below the
		// bottom.
		title.setPosition(0-title.getWidth(), getStage().getHeight()/2+110);
		playButton.setPosition(getStage().getWidth()/2-playButton.getWidth()/2,0-playButton.getHeight());
		huntPiratesButton.setPosition(getStage().getWidth()/2-huntPiratesButton.getWidth()/2,0-huntPiratesButton.getHeight());
		// The high-score button sits 50 units left of the play button's slot and the hangar 50
		// units right. The shop shares the hangar's x.
		highScoreButton.setPosition(getStage().getWidth()/2 - playButton.getWidth()/2 - highScoreButton.getWidth()-50,0-playButton.getHeight());
		hangerButton.setPosition(getStage().getWidth()/2 + playButton.getWidth()/2 + 50,0-playButton.getHeight());
		pirateShopButton.setPosition(getStage().getWidth()/2 + playButton.getWidth()/2 + 50,0-playButton.getHeight());
		
		// With an ad offer, delay is 50: the title starts at tick 50 and the buttons at tick 80.
		Tween.to(title, ImageAccessor.POSITION_X, 30).ease(Quad.IN).target(getStage().getWidth()/2-title.getWidth()/2).delay(delay).start(tweenManager);
		// Only one of the play and hunt buttons slides up to y 140, depending on whether a raid is
		// on.
		if (PirateTime.inst().isRaiding()) {
			Tween.to(huntPiratesButton, WidgetGroupAccessor.POSITION_Y, 30).ease(Back.OUT).target(140).delay(30+delay).start(tweenManager);
			huntPiratesButton.setVisible(true);
			huntPiratesButton.setRemaining(PirateTime.inst().getSessionRemaining());
		} else {
			Tween.to(playButton, WidgetGroupAccessor.POSITION_Y, 30).ease(Back.OUT).target(140).delay(30+delay).start(tweenManager);
			huntPiratesButton.setVisible(false);
		}
		Tween.to(highScoreButton, WidgetGroupAccessor.POSITION_Y, 30).ease(Back.OUT).target(80).delay(30+delay).start(tweenManager);
		Tween.to(hangerButton, WidgetGroupAccessor.POSITION_Y, 30).ease(Back.OUT).target(80).delay(30+delay).start(tweenManager);
		// The shop's target is 80 + play height + 50, which stacks it above the hangar button.
		Tween.to(pirateShopButton, WidgetGroupAccessor.POSITION_Y, 30).ease(Back.OUT).target(80 + playButton.getHeight() + 50).delay(30+delay).start(tweenManager);
		
	}
	
	private final TweenCallback onInCallback = new TweenCallback() {
		@Override
		public void onEvent(int type, BaseTween<?> source) {
			
		}
	};
	
	
	private void hideBanner() {
		// Banners sit 45 units below the stage middle. With stage height 800 and banner height 80,
		// the banner's y is 355 and an image of height h is placed at 395 - h/2, centred on the
		// banner's middle line at 395.
		float buff = 45;
		showAdButton.setPosition(getStage().getWidth()/2 - showAdButton.getWidth()/2,getStage().getHeight()/2+bannerBg.getHeight()/2-showAdButton.getHeight()/2 - buff);
		showAdButton.setScale(0);
		piratesArrive.setPosition(getStage().getWidth()/2 - piratesArrive.getWidth()/2,getStage().getHeight()/2+pirateBannerBg.getHeight()/2-piratesArrive.getHeight()/2 - buff);
		piratesArrive.setScale(0);
		earnedMsg.setPosition(getStage().getWidth()/2 - earnedMsg.getWidth()/2,getStage().getHeight()/2+bannerBg.getHeight()/2-earnedMsg.getHeight()/2 - buff);
		earnedMsg.setScale(0);
		doubleEarnedMsg.setPosition(getStage().getWidth()/2 - doubleEarnedMsg.getWidth()/2,getStage().getHeight()/2+bannerBg.getHeight()/2-doubleEarnedMsg.getHeight()/2 - buff);
		doubleEarnedMsg.setScale(0);
		
		bannerBg.setWidth(1);
		pirateBannerBg.setWidth(1);
		bannerBg.setPosition(0, getStage().getHeight()/2 - buff);
		pirateBannerBg.setPosition(0, getStage().getHeight()/2 - buff);
		
		// piratesArrive's visibility is not changed here; only its position and scale are reset.
		bannerBg.setVisible(false);
		pirateBannerBg.setVisible(false);
		showAdButton.setVisible(false);
		earnedMsg.setVisible(false);
		doubleEarnedMsg.setVisible(false);
	}
	
	
	private void transitionOut() {
		transitionOut(true);
	}
	

	private void transitionPirateArriveButtonOut() {
		// Slides the pirate banner off the right edge over 20 ticks while the message shrinks to
		// zero.
		if (piratesArrive.isVisible()) {
			Tween.to(pirateBannerBg, ImageAccessor.POSITION_X, 20).ease(Linear.INOUT).target(getStage().getWidth()).start(tweenManager);
			Tween.to(piratesArrive, ImageAccessor.SCALE_XY, 10).ease(Back.IN).target(0, 0).delay(10).start(tweenManager);
		}
	}
	
	
	private void transitionAdButtonOut() {
		// Runs if any of the three banner images is visible, and shrinks all three, since only one
		// of them is ever shown.
		if (showAdButton.isVisible() || earnedMsg.isVisible() || doubleEarnedMsg.isVisible()) {
			Tween.to(bannerBg, ImageAccessor.POSITION_X, 20).ease(Linear.INOUT).target(getStage().getWidth()).start(tweenManager);
			Tween.to(showAdButton, ImageAccessor.SCALE_XY, 10).ease(Back.IN).target(0, 0).delay(10).start(tweenManager);
			Tween.to(earnedMsg, ImageAccessor.SCALE_XY, 10).ease(Back.IN).target(0, 0).delay(10).start(tweenManager);
			Tween.to(doubleEarnedMsg, ImageAccessor.SCALE_XY, 10).ease(Back.IN).target(0, 0).delay(10).start(tweenManager);
		}
	}
	
	private void transitionOut(boolean playAfter) {
		// With playAfter false, a sub-screen is about to be shown as a child, so this overlay must
		// stay visible; only its own items leave.
		disableAllButtons();
		configButton.setVisible(false);
		
		transitionAdButtonOut();
		transitionPirateArriveButtonOut();
		

		if (playAfter) {
			// After 40 ticks the title (30) and buttons (20) have finished leaving, and onOut then
			// hides the overlay.
			Tween.call(onOutCallback).delay(40).start(tweenManager);
			fadeOverlay.fadeInTo(0, 40);
		}
		Tween.to(title, ImageAccessor.POSITION_X, 30).ease(Quad.IN).target(getStage().getWidth()).start(tweenManager);
		Tween.to(playButton, WidgetGroupAccessor.POSITION_Y, 20).ease(Back.IN).target(0-playButton.getHeight()).start(tweenManager);
		Tween.to(huntPiratesButton, WidgetGroupAccessor.POSITION_Y, 20).ease(Back.IN).target(0-huntPiratesButton.getHeight()).start(tweenManager);
		Tween.to(highScoreButton, WidgetGroupAccessor.POSITION_Y, 20).ease(Back.IN).target(0-highScoreButton.getHeight()).start(tweenManager);
		Tween.to(hangerButton, WidgetGroupAccessor.POSITION_Y, 20).ease(Back.IN).target(0-hangerButton.getHeight()).start(tweenManager);
		Tween.to(pirateShopButton, WidgetGroupAccessor.POSITION_Y, 20).ease(Back.IN).target(0-pirateShopButton.getHeight()).start(tweenManager);
	}
	
	
	private final TweenCallback onOutCallback = new TweenCallback() {
		@Override
		public void onEvent(int type,BaseTween<?> source) {
			onOut();
		}
	};
	
	private void onOut() {
		// Calls the superclass directly, so this class's setVisible override does not replay the
		// entrance.
		super.setVisible(false);
		// Stops any tween still running, so nothing moves the hidden actors.
		tweenManager.killAll();
	}
	
	@Override
	public void onAdFinished(boolean shown) {
		// Unpauses in every case; the reward and adSuccess apply only when the ad was actually
		// shown.
		PilotGame.pauseForAd(false);
		if (shown) {
			PilotGame.config.rewardForAdView();
			adSuccess = true;
		}
		
		// fadeFromAd also replays the entrance.
		fadeFromAd();
	}
	
	@Override
	public void onAdFailed() {
		// A failed ad takes the same path as an ad that was not shown: no reward, and the entrance
		// is replayed.
		onAdFinished(false);
		Util.log("Ad failed");
	}
	
	
	/**
	 * Covers both banners as well as every button, so no touch target stays live during a
	 * transition.
	 */
	private void disableAllButtons() {
		playButton.setTouchable(Touchable.disabled);
		bannerBg.setTouchable(Touchable.disabled);
		pirateBannerBg.setTouchable(Touchable.disabled);
		hangerButton.setTouchable(Touchable.disabled);
		pirateShopButton.setTouchable(Touchable.disabled);
		highScoreButton.setTouchable(Touchable.disabled);
		configButton.setTouchable(Touchable.disabled);
		huntPiratesButton.setTouchable(Touchable.disabled);
	}
	
	private void enableAllButtons() {
		playButton.setTouchable(Touchable.enabled);
		bannerBg.setTouchable(Touchable.enabled);
		pirateBannerBg.setTouchable(Touchable.enabled);
		hangerButton.setTouchable(Touchable.enabled);
		pirateShopButton.setTouchable(Touchable.enabled);
		highScoreButton.setTouchable(Touchable.enabled);
		configButton.setTouchable(Touchable.enabled);
		huntPiratesButton.setTouchable(Touchable.enabled);
	}
	
	private void reset() {
		// Tweens are killed before hideBanner, so no running tween can overwrite the positions and
		// scales it resets.
		tweenManager.killAll();
		hideBanner();
	}
}
