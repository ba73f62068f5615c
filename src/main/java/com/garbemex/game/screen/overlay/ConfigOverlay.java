/*
 * Settings overlay. The sound and help toggles write straight to PilotGame, back returns control
 * to the title overlay, and reset calls PilotGame.resetProfile. Restore starts a purchase restore
 * with this object as the callback handler. Credits and restore-result child overlays are created
 * on demand and added above everything else. They are closed through onCloseCredits and
 * onCloseRestoreOverlay, which remove the child, null the field and clear a blue cover. init must
 * run after the group has a stage, because all layout reads the stage size.
 */
package com.garbemex.game.screen.overlay;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.garbemex.game.IActivityRequestHandler;
import com.garbemex.game.PilotGame;
import com.garbemex.game.util.Util;

public class ConfigOverlay extends ScoreOverlay implements IActivityRequestHandler.PurchaseCompleteHandler {

    /**
     * Added first, so this backdrop lies under every control.
     */
    private final FadeOverlay fadeOverlay = new FadeOverlay();
    private final CheckBox soundCheckBox;
    private final CheckBox helpCheckBox;
    private final ImageButton backButton;
    private final ImageButton restoreButton;
    private final ImageButton creditsButton;
    private ImageButton resetProfileButton;
    private CreditsOverlay creditsOverlay;
    private RestoreCompleteOverlay restoreCompleteOverlay;
    /**
     * Added last, so it covers the controls but sits below child overlays added later. It starts
     * transparent, and closing a child makes it opaque and then clears it.
     */
    private final FadeOverlay blueFadeOverlay;

    public ConfigOverlay(final TitleOverlay titleOverlay) {
        super();
        addActor(fadeOverlay);

        // sound toggle
        Skin skin = new Skin(atlas);
        CheckBox.CheckBoxStyle style = new CheckBox.CheckBoxStyle();
        // Pressing shows the unchecked image and releasing shows the checked one; checkboxOn and
        // checkboxOff then show the stored state.
        style.down = skin.getDrawable("soundButton.unchecked");
        style.up = skin.getDrawable("soundButton.checked");
        style.checkboxOn = skin.getDrawable("soundButton.checked");
        style.checkboxOff = skin.getDrawable("soundButton.unchecked");
        // The checkbox builds a label, which needs a font even though its text is empty.
        style.font = new BitmapFont();

        soundCheckBox = new CheckBox("", style);
        addActor(soundCheckBox);

        // init value
        soundCheckBox.setChecked(PilotGame.getSound());

        soundCheckBox.addListener(new InputListener() {
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                // The button's own click listener was registered in its constructor, before this
                // one, so it has already toggled the state and isChecked returns the new value.
                PilotGame.setSound(soundCheckBox.isChecked());
            }
        });

        // help toggle
        CheckBox.CheckBoxStyle style1 = new CheckBox.CheckBoxStyle();
        style1.down = skin.getDrawable("helpButton.unchecked");
        style1.up = skin.getDrawable("helpButton.checked");
        style1.checkboxOn = skin.getDrawable("helpButton.checked");
        style1.checkboxOff = skin.getDrawable("helpButton.unchecked");
        style1.font = new BitmapFont();

        helpCheckBox = new CheckBox("", style1);
        addActor(helpCheckBox);

        // init value
        helpCheckBox.setChecked(PilotGame.getHelp());

        helpCheckBox.addListener(new InputListener() {
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                PilotGame.setHelp(helpCheckBox.isChecked());
            }
        });

        ImageButton.ImageButtonStyle istyle = new ImageButton.ImageButtonStyle();
        istyle.up = skin.getDrawable("backButton.up");
        istyle.down = skin.getDrawable("backButton.down");
        istyle.over = skin.getDrawable("backButton.up");
        backButton = new ImageButton(istyle);
        backButton.addListener(new InputListener() {
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                titleOverlay.onCloseConfig();
            }
        });
        addActor(backButton);

        ImageButton.ImageButtonStyle istyle1 = new ImageButton.ImageButtonStyle();
        istyle1.up = skin.getDrawable("restoreButton.up");
        istyle1.down = skin.getDrawable("restoreButton.down");
        istyle1.over = skin.getDrawable("restoreButton.up");
        restoreButton = new ImageButton(istyle1);
        // Captured because inside the anonymous listener, this refers to the listener.
        final ConfigOverlay overlay = this;
        restoreButton.addListener(new InputListener() {
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                // The result comes back later through onRestorePurchase, onRestoreFailed and
                // onRestoreComplete.
                PilotGame.restoreIAP(overlay);
            }
        });
        addActor(restoreButton);

        ImageButton.ImageButtonStyle istyle2 = new ImageButton.ImageButtonStyle();
        istyle2.up = skin.getDrawable("creditsButton.down"); // up and down graphics are swapped
        istyle2.down = skin.getDrawable("creditsButton.up");
        istyle2.over = skin.getDrawable("creditsButton.down");
        creditsButton = new ImageButton(istyle2);
        creditsButton.addListener(new InputListener() {
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                // Each click builds a new overlay, drawn above blueFadeOverlay. init is called
                // after addActor because it reads the stage.
                creditsOverlay = new CreditsOverlay(overlay);
                addActor(creditsOverlay);
                creditsOverlay.init();
                creditsOverlay.setVisible(true);
            }
        });
        addActor(creditsButton);

        ImageButton.ImageButtonStyle istyle3 = new ImageButton.ImageButtonStyle();
        istyle3.up = skin.getDrawable("resetButton.up");
        // All three states use the same image, so the button shows no pressed feedback.
        istyle3.down = skin.getDrawable("resetButton.up");
        istyle3.over = skin.getDrawable("resetButton.up");
        resetProfileButton = new ImageButton(istyle3);
        resetProfileButton.addListener(new InputListener() {
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                PilotGame.resetProfile();
            }
        });
        addActor(resetProfileButton);

        blueFadeOverlay = new FadeOverlay();
        addActor(blueFadeOverlay);

    }

    /**
     * Expects a credits overlay to be open, since the field is dereferenced. fadeIn makes the blue
     * cover opaque and then clears it over 10 act calls, hiding the removal.
     */
    public void onCloseCredits() {
        blueFadeOverlay.fadeIn();
        removeActor(creditsOverlay);
        creditsOverlay.setVisible(false);
        creditsOverlay = null;
    }

    /**
     * Same steps as onCloseCredits, for the restore-result overlay, which must exist when this is
     * called.
     */
    public void onCloseRestoreOverlay() {
        blueFadeOverlay.fadeIn();
        removeActor(restoreCompleteOverlay);
        restoreCompleteOverlay.setVisible(false);
        restoreCompleteOverlay = null;
    }

    public void init() {
        // Both layers get the same colour. Each init also resets their alpha to 0.
        blueFadeOverlay.init(0.33f, 0.62f, 0.8f);
        fadeOverlay.init(0.33f, 0.62f, 0.8f);

        // Shared margin. For example, on a 480x800 stage a 100-wide sound toggle lands at x=190,
        // y=500.
        float buff = 20;

        float startX = getStage().getWidth()/2 - soundCheckBox.getWidth()/2;
        float startY = getStage().getHeight()/2 + 100;
        soundCheckBox.setPosition(startX, startY);

        // The help toggle sits one toggle height plus 20 below the sound toggle.
        helpCheckBox.setPosition(startX, startY - helpCheckBox.getHeight() - buff);

        backButton.setPosition(buff, getStage().getHeight() - backButton.getHeight() - buff);
        // The restore button's top is 100 below the sound toggle's bottom edge, which leaves room
        // for the help toggle in between.
        restoreButton.setPosition(getStage().getWidth()/2 - restoreButton.getWidth()/2, soundCheckBox.getY() - restoreButton.getHeight() - 5*buff);
        // The back and credits buttons are inset 20 from the top-left and top-right corners. The
        // reset button is centred 20 above the bottom.
        creditsButton.setPosition(getStage().getWidth() - creditsButton.getWidth() - buff, getStage().getHeight() - creditsButton.getHeight() - buff);
        resetProfileButton.setPosition(getStage().getWidth()/2 - resetProfileButton.getWidth()/2, buff);
    }

    @Override
    public void setVisible(boolean v) {
        super.setVisible(v);
        if (v) {
            // The backdrop tweens from transparent to 95% opacity over 10 act calls.
            fadeOverlay.fadeOutTo(0.95f);
        }
    }

    @Override
    public void onPurchaseComplete(String productSKU) {

    }

    private void showRestoreOverlay(boolean success) {
        restoreCompleteOverlay = new RestoreCompleteOverlay(this);
        addActor(restoreCompleteOverlay);
        restoreCompleteOverlay.init(success);
        restoreCompleteOverlay.setVisible(true);
    }

    @Override
    public void onRestorePurchase(String productSKU) {
        // Each restored SKU is saved as it arrives. The result overlay appears only on completion
        // or failure.
        PilotGame.savePurchase(productSKU);
        Util.log("Restore success " + productSKU);
    }

    @Override
    public void onRestoreFailed() {
        showRestoreOverlay(false);
    }

    @Override
    public void onRestoreComplete() {
        showRestoreOverlay(true);
    }
}
