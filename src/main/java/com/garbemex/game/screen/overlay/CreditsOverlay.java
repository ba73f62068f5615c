/*
 * Credits page opened by ConfigOverlay, which creates a new one on each click. ConfigOverlay adds
 * it to the stage, calls init and then setVisible(true). An opaque backdrop hides the settings
 * controls behind the centred credits image. The back button asks the config overlay to remove
 * this one.
 */
package com.garbemex.game.screen.overlay;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class CreditsOverlay extends ScoreOverlay {

    private final FadeOverlay fadeOverlay = new FadeOverlay();
    private final Image credits;
    private final ImageButton backButton;

    public CreditsOverlay(final ConfigOverlay configOverlay) {
        super();
        // Added first, so the backdrop is drawn under the image and the button.
        addActor(fadeOverlay);

        credits = new Image(atlas.findRegion("credits"));
        addActor(credits);

        Skin skin = new Skin(atlas);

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
                // The config overlay removes this actor and drops its reference to it.
                configOverlay.onCloseCredits();
            }
        });
        addActor(backButton);
    }

    public void init() {
        fadeOverlay.init(0.33f, 0.62f, 0.8f);
        // The back button uses the same 20 inset as the config screen's back button, so the two
        // line up.
        backButton.setPosition(20, getStage().getHeight() - backButton.getHeight() - 20);

        credits.setPosition(getStage().getWidth()/2 - credits.getWidth()/2,
                getStage().getHeight()/2 - credits.getHeight()/2);
    }

    @Override
    public void setVisible(boolean v) {
        super.setVisible(v);
        if (v) {
            // Full opacity, so nothing of the config overlay shows through.
            fadeOverlay.fadeOutTo(1.0f);
        }
    }
}
