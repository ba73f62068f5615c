/*
 * Builds a pirate shop screen that offers two products. Product A is bought with in-game gold, and
 * product B is bought through PilotGame's purchase flow. The constructor builds the actors and
 * their listeners. init() then lays them out against the stage and calls updateButtons. Both
 * purchase paths end in onPurchaseComplete, which updates PirateTime and redraws the button
 * states. For each product, updateButtons shows exactly one control: a price button, a padlock, or
 * for B a "Purchased" label. The back button hands control back to the TitleOverlay.
 */
package com.garbemex.game.screen.overlay;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.garbemex.game.IActivityRequestHandler;
import com.garbemex.game.PilotGame;
import com.garbemex.game.PirateTime;
import com.garbemex.game.util.PirateCostButton;
import com.garbemex.game.util.PirateCostButtonBW;

import java.util.HashMap;

public class PirateShopOverlay extends ScoreOverlay implements IActivityRequestHandler.PurchaseCompleteHandler {

    /**
     * Price of product A in player gold; it is both the check and the amount subtracted, and it is
     * also the text shown on costButtonA.
     */
    private static final int BRING_ON_COST = 500; // 500 gold
    public static final String PROD_A = "PP00A";
    public static final String PROD_B = "PP00B";

    /**
     * Padlocks stand in for a cost button when a product can't be bought. Their listeners take the
     * touch and do nothing on release.
     */
    private final ImageButton padlockButtonA;
    private final ImageButton padlockButtonB;
    private final ImageButton backButton;
    private final PirateCostButton costButtonA;
    private final PirateCostButtonBW costButtonB;
    private final PirateCostButtonBW prodBPurchased;
    private final FadeOverlay fadeOverlay;
    private final Image pirateIncoming;
    private final Image pirateTextA;
    private final Image pirateTextB;
    private final ToastReduceTimeOverlay reduceTimeOverlay;

    public PirateShopOverlay(final TitleOverlay titleOverlay) {

        // padlocks
        Skin skin = new Skin(atlas);
        ImageButtonStyle style = new ImageButtonStyle();
        style.up = skin.getDrawable("pirate.padlock.up");
        style.down = skin.getDrawable("pirate.padlock.down");
        style.over = skin.getDrawable("pirate.padlock.up");

        padlockButtonA = new ImageButton(style);
        padlockButtonA.addListener(new InputListener() {

            @Override
            public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {

                return true;
            }

            @Override
            public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button) {
            }
        });

        style.up = skin.getDrawable("pirate.padlock.up");
        style.down = skin.getDrawable("pirate.padlock.down");
        style.over = skin.getDrawable("pirate.padlock.up");

        padlockButtonB = new ImageButton(style);
        padlockButtonB.addListener(new InputListener() {

            @Override
            public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {

                return true;
            }

            @Override
            public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button) {
            }
        });

        // back button
        style = new ImageButtonStyle();
        style.up = skin.getDrawable("pirate.backButton.up");
        style.down = skin.getDrawable("pirate.backButton.down");
        style.over = skin.getDrawable("pirate.backButton.up");

        backButton = new ImageButton(style);
        backButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {

                return true;
            }

            @Override
            public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button) {

                titleOverlay.onPirateShopDismiss();
            }
        });

        // Inside the anonymous listeners below, `this` means the listener, so the overlay is
        // captured here for the purchase callbacks.
        final PirateShopOverlay overlay = this;

        // cost button
        costButtonA = new PirateCostButton("", new InputListener() {
            @Override
            public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {

                return true;
            }

            @Override
            public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button) {

                // A purchase goes through only when gold covers the full cost. With 620 gold the
                // player is left with 120 and product A is applied; with 499 gold the release does
                // nothing.
                if (PilotGame.config.getPlayerGold() >= BRING_ON_COST) {
                    PilotGame.config.subtractGold(BRING_ON_COST);
                    // Goes through the same onPurchaseComplete path as a store purchase, so the
                    // PirateTime update and the button refresh happen in one place.
                    overlay.onPurchaseComplete(PROD_A);
                    PilotGame.onPirateBringItPurchased();
                }
            }
        });

        // cost button
        costButtonB = new PirateCostButtonBW("", new InputListener() {
            @Override
            public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {

                return true;
            }

            @Override
            public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button) {

                // The literal equals PROD_B. The overlay is passed as the handler, so the result
                // comes back through onPurchaseComplete.
                PilotGame.purchaseProduct("PP00B", overlay);
            }
        });

        // cost button
        prodBPurchased = new PirateCostButtonBW("", new InputListener() {
            @Override
            public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {

                return true;
            }

            @Override
            public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button) {

            }
        });
        prodBPurchased.setText("Purchased");

        // fade overlay
        fadeOverlay = new FadeOverlay();
        addActor(fadeOverlay);

        // pirate text
        pirateIncoming = new Image(atlas.findRegion("pirate.inc"));
        // Alpha 0.75 draws this image partly transparent.
        pirateIncoming.setColor(1.0f, 1.0f, 1.0f, 0.75f);
        addActor(pirateIncoming);

        // pirate text
        pirateTextA = new Image(atlas.findRegion("pirateShop.A"));
        addActor(pirateTextA);

        //pirate text
        pirateTextB = new Image(atlas.findRegion("pirateShop.B"));
        addActor(pirateTextB);

        // cost button
        addActor(costButtonA);

        // cost button
        addActor(costButtonB);

        // reduce time toast
        reduceTimeOverlay = new ToastReduceTimeOverlay();
        addActor(reduceTimeOverlay);
    }

    public void init() {

        // Passes the current config to the inherited onNotify before anything is laid out.
        super.onNotify(PilotGame.config.getConfig());
        fadeOverlay.init();
        fadeOverlay.fadeOutTo(0.95f);

        final float pad = 80;
        padlockButtonA.setPosition(getStage().getWidth() / 2 - padlockButtonA.getWidth() / 2, pad);
        padlockButtonB.setPosition(getStage().getWidth() / 2 - padlockButtonB.getWidth() / 2, pad);
        backButton.setPosition(20, 20);
        // The back button, prodBPurchased and the padlocks are added to the group only here, not
        // in the constructor, so init must run before they can appear.
        addActor(backButton);
        backButton.setVisible(true);

        addActor(costButtonA);
        addActor(costButtonB);
        addActor(prodBPurchased);
        addActor(padlockButtonA);
        addActor(padlockButtonB);

        // Both text images are centred by pirateTextB's width, and their cost buttons are
        // right-aligned to that width. On a 1280x720 stage, A's text sits at y = 360 + 120 = 480
        // and B's at y = 360 - 144 = 216.
        pirateTextA.setPosition(getStage().getWidth() / 2 - pirateTextB.getWidth() / 2, getStage().getHeight() / 2 + getStage().getHeight() / 6);
        costButtonA.setPosition(getStage().getWidth() / 2 + pirateTextB.getWidth() / 2 - costButtonA.getWidth(), pirateTextA.getY() - costButtonA.getHeight());
        padlockButtonA.setPosition(getStage().getWidth() / 2 + pirateTextB.getWidth() / 2 - (costButtonA.getWidth() + (costButtonA.getWidth() - padlockButtonA.getWidth()) / 2), pirateTextA.getY() - costButtonA.getHeight());

        pirateTextB.setPosition(getStage().getWidth() / 2 - pirateTextB.getWidth() / 2, getStage().getHeight() / 2 - getStage().getHeight() / 5);
        costButtonB.setPosition(getStage().getWidth() / 2 + pirateTextB.getWidth() / 2 - costButtonB.getWidth(), pirateTextB.getY() - costButtonB.getHeight());
        padlockButtonB.setPosition(getStage().getWidth() / 2 + pirateTextB.getWidth() / 2 - (costButtonB.getWidth() + (costButtonB.getWidth() - padlockButtonB.getWidth()) / 2), pirateTextB.getY() - costButtonB.getHeight());
        prodBPurchased.setPosition(getStage().getWidth() / 2 + pirateTextB.getWidth() / 2 - (prodBPurchased.getWidth() + (costButtonB.getWidth() - prodBPurchased.getWidth()) / 2), pirateTextB.getY() - costButtonB.getHeight());

        reduceTimeOverlay.init();
        reduceTimeOverlay.setVisible(true);

        // The image's right edge sits on the horizontal centre, and it is lowered by three
        // quarters of its height below the middle.
        pirateIncoming.setPosition(getStage().getWidth() / 2 - pirateIncoming.getWidth(), getStage().getHeight() / 2 - pirateIncoming.getHeight() * 0.75f);

        // Runs last, after layout, so every control starts with the visibility that matches the
        // current PirateTime state.
        updateButtons();
    }

    @Override
    public void draw(final Batch batch, final float parentAlpha) {

        super.draw(batch, parentAlpha);
        drawScore(batch, parentAlpha);
    }

    private void updateButtons() {

        // Store prices keyed by SKU; only PROD_B's entry is read.
        final HashMap<String, String> costings = PilotGame.getAllCostings();
        final String s = "" + BRING_ON_COST;

        // Product A's price is fixed, so whether it shows depends on
        // PirateTime.inst().canPurchaseProdA(). When that returns false, the padlock replaces the
        // cost button.
        if (PirateTime.inst().canPurchaseProdA() && s != null && !s.equals("")) {
            costButtonA.setText(s);
            costButtonA.setVisible(true);
            padlockButtonA.setVisible(false);
        } else {
            costButtonA.setVisible(false);
            padlockButtonA.setVisible(true);
        }

        final String s1 = costings.get(PROD_B);
        // Ownership is checked first, so an owned B shows "Purchased" even if it could be bought
        // again. Next comes a buyable B with a non-empty store price, which shows that price.
        // Otherwise, for example when the price is missing, a padlock is shown.
        if (PirateTime.inst().hasProdB()) {
            costButtonB.setVisible(false);
            padlockButtonB.setVisible(false);
            prodBPurchased.setVisible(true);
        } else if (PirateTime.inst().canPurchaseProdB() && s1 != null && !s1.equals("")) {
            costButtonB.setText(s1);
            costButtonB.setVisible(true);
            padlockButtonB.setVisible(false);
            prodBPurchased.setVisible(false);
        } else {
            costButtonB.setVisible(false);
            padlockButtonB.setVisible(true);
            prodBPurchased.setVisible(false);
        }

    }

    @Override
    public void onPurchaseComplete(final String productSKU) {

        // A null SKU throws on equals. Any SKU other than A or B is ignored.
        if(productSKU.equals(PROD_A)){
            PirateTime.inst().bringIt();
            updateButtons();
        } else if(productSKU.equals(PROD_B)){
            PirateTime.inst().bringIt();
            // B is marked as owned before updateButtons runs, so the refresh shows the "Purchased"
            // label instead of the price.
            PirateTime.inst().purchaseProdB();
            updateButtons();
            PilotGame.onPirateTimeReducePurchased();
        }
    }

    /**
     * Restore callbacks are empty, so a restored purchase doesn't change PirateTime or the buttons
     * here.
     */
    @Override
    public void onRestorePurchase(final String productSKU) {}

    @Override
    public void onRestoreFailed() {}

    @Override
    public void onRestoreComplete() {}
}
