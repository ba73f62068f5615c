/*
 * Shows the result of a restore as a modal panel: a fade backdrop, either the success or the
 * failure image, and an OK button that hands control back to configOverlay on release. init must
 * run once the overlay is on a stage, since all positions use the stage size. Making the overlay
 * visible starts the backdrop fade.
 */
package com.garbemex.game.screen.overlay;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class RestoreCompleteOverlay extends ScoreOverlay {
    /**
     * Added first, so it is drawn behind the message and the button.
     */
    private final FadeOverlay fadeOverlay = new FadeOverlay();
    private final Image successMsg;
    private final Image failMsg;
    private final ImageButton okButton;

    public RestoreCompleteOverlay(final ConfigOverlay configOverlay) {
        addActor(fadeOverlay);

        successMsg = new Image(atlas.findRegion("restoreSuccess"));
        addActor(successMsg);
        successMsg.setVisible(false);

        failMsg = new Image(atlas.findRegion("restoreFail"));
        addActor(failMsg);
        failMsg.setVisible(false);

        Skin skin = new Skin(atlas);
        ImageButton.ImageButtonStyle istyle = new ImageButton.ImageButtonStyle();
        istyle.up = skin.getDrawable("okButton.up");
        istyle.down = skin.getDrawable("okButton.down");
        // Hover uses the up image, so the button's look changes only while pressed.
        istyle.over = skin.getDrawable("okButton.up");

        okButton = new ImageButton(istyle);
        okButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true claims the touch, so touchUp is delivered to this listener.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Closing happens on release, not on press.
                configOverlay.onCloseRestoreOverlay();
            }
        });
        addActor(okButton);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            // The fade starts only when the overlay is shown; hiding leaves the backdrop as it is.
            fadeOverlay.fadeOutTo(1.0f);
        }
    }

    public void init(boolean success) {
        fadeOverlay.init(0.33f, 0.62f, 0.8f);

        // Messages sit 100 above the centre, and the button goes 100 below whichever message is
        // shown.
        float buff = 100;
        failMsg.setPosition(getStage().getWidth() / 2 - failMsg.getWidth() / 2, getStage().getHeight() / 2 - failMsg.getHeight() / 2 + buff);
        successMsg.setPosition(getStage().getWidth() / 2 - successMsg.getWidth() / 2, getStage().getHeight() / 2 - successMsg.getHeight() / 2 + buff);
        okButton.setPosition(getStage().getWidth() / 2 - okButton.getWidth() / 2, getStage().getHeight() / 2 - okButton.getHeight() - buff);

        if (success) {
            successMsg.setVisible(true);
            // The message's y is its bottom edge, so the button ends up with a 100-unit gap under
            // it.
            okButton.setPosition(getStage().getWidth() / 2 - okButton.getWidth() / 2, successMsg.getY() - okButton.getHeight() - buff);
        } else {
            failMsg.setVisible(true);
            okButton.setPosition(getStage().getWidth() / 2 - okButton.getWidth() / 2, failMsg.getY() - okButton.getHeight() - buff);
        }
    }

}
