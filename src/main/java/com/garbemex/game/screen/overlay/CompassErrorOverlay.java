/*
 * Message overlay built from the "compassErrorMsg" atlas region. It has a coloured fade backdrop,
 * a centred message image and an OK button whose release asks the title overlay to dismiss it. The
 * constructor only builds and adds the actors. init must run once the group is on a stage, because
 * it reads the stage size for layout. Showing the overlay then fades the backdrop in over 10 act
 * calls.
 */
package com.garbemex.game.screen.overlay;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class CompassErrorOverlay extends ScoreOverlay {
    private FadeOverlay fadeOverlay = new FadeOverlay();
    private Image msg;
    private ImageButton okButton;

    public CompassErrorOverlay(final TitleOverlay titleOverlay) {
        super();
        // Added first, so the backdrop is drawn beneath the message and the button.
        addActor(fadeOverlay);

        msg = new Image(atlas.findRegion("compassErrorMsg"));
        addActor(msg);

        Skin skin = new Skin(atlas);

        ImageButton.ImageButtonStyle istyle = new ImageButton.ImageButtonStyle();
        istyle.up = skin.getDrawable("okButton.up");
        istyle.down = skin.getDrawable("okButton.down");
        istyle.over = skin.getDrawable("okButton.up");
        okButton = new ImageButton(istyle);
        okButton.addListener(new InputListener() {
            // Returning true claims the touch; without it this listener would never receive
            // touchUp.
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
            // InputListener calls this on release even if the pointer has moved off the button, so
            // any press that starts on OK dismisses the overlay.
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                titleOverlay.onCompassErrorDismiss();
            }
        });
        addActor(okButton);
    }

    public void init() {
        fadeOverlay.init(0.33f, 0.62f, 0.8f);

        // The message is centred and raised by 100. The button is centred horizontally and its top
        // sits 70 below the message's bottom edge.
        msg.setPosition(getStage().getWidth() / 2 - msg.getWidth() / 2,
                getStage().getHeight() / 2 - msg.getHeight() / 2 + 100);
        okButton.setPosition(getStage().getWidth() / 2 - okButton.getWidth() / 2, msg.getY() - okButton.getHeight() - 70);
    }

    @Override
    public void setVisible(boolean v) {
        super.setVisible(v);
        if (v) {
            // The backdrop goes from fully transparent to 95% opacity, leaving the scene behind
            // faintly visible.
            fadeOverlay.fadeOutTo(0.95f);
        }
    }
}
