package com.garbemex.game.screen.overlay;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.equations.Quad;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.garbemex.game.screen.PlayScreen;
import com.garbemex.game.util.TweenAccessors.ImageAccessor;
import com.garbemex.game.util.TweenAccessors.WidgetGroupAccessor;

/**
 * Continue-or-quit prompt. It draws the score beneath its children. When shown, it slides a title
 * in from the left and raises two buttons from below the screen; after a choice, it slides them
 * all away. Pressing either button disables both, so a second button cannot start a press.
 * Releasing it reports to the play screen and starts the exit tweens. init hides the group and
 * needs a stage.
 */
public class ContinueOverlay extends ScoreOverlay {

    private final Image title;
    private final ImageButton continueButton;
    private final ImageButton quitButton;

    @Override
    public void draw(Batch batch, float delta) {
        // drawScore runs before super.draw, so the score appears underneath the title and buttons.
        drawScore(batch, delta);
        super.draw(batch, delta);
    }

    public ContinueOverlay(final PlayScreen playScreen) {
        super();

        title = new Image(atlas.findRegion("continue"));
        addActor(title);

        Skin skin = new Skin(atlas);

        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        style.up = skin.getDrawable("continue.up");
        style.down = skin.getDrawable("continue.down");
        style.over = skin.getDrawable("continue.up");
        continueButton = new ImageButton(style);
        continueButton.addListener(new InputListener() {
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                // The button is disabled on press, yet touchUp still arrives, because this
                // listener already claimed the touch by returning true.
                disableAllButtons();
                return true;
            }
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                playScreen.onContinueButtonClick();
                transitionOut();
            }
        });
        addActor(continueButton);

        Skin skin1 = new Skin(atlas);
        ImageButton.ImageButtonStyle style1 = new ImageButton.ImageButtonStyle();
        style1.up = skin1.getDrawable("continue.quit.up");
        style1.down = skin1.getDrawable("continue.quit.down");
        style1.over = skin1.getDrawable("continue.quit.up");
        quitButton = new ImageButton(style1);
        quitButton.addListener(new InputListener() {
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                disableAllButtons();
                return true;
            }
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                playScreen.onQuitButtonClicked();
                transitionOut();
            }
        });
        addActor(quitButton);
    }

    public void init() {
        // Calls the superclass directly, because this class's setVisible ignores false.
        super.setVisible(false);
        Stage stage = getStage();

        // This layout is temporary; transitionIn moves all three actors to their start positions.
        continueButton.setPosition(stage.getWidth()/2 - continueButton.getWidth()/2, stage.getHeight()/2 + 50);
        quitButton.setPosition(stage.getWidth()/2 - quitButton.getWidth()/2, stage.getHeight()/2 - 50);
    }

    /**
     * Only true has an effect. Hiding happens by tweening the actors off-screen while the group
     * stays visible.
     */
    public void setVisible(boolean v) {
        if (v) {
            transitionIn();
            super.setVisible(v);
        }
    }

    /**
     * Disable all buttons.
    */
    private void disableAllButtons() {
        continueButton.setTouchable(Touchable.disabled);
        quitButton.setTouchable(Touchable.disabled);
    }

    /**
     * Enable all buttons.
     */
    private void enableAllButtons() {
        continueButton.setTouchable(Touchable.enabled);
        quitButton.setTouchable(Touchable.enabled);
    }

    private void transitionIn() {
        float delay = 0;
        enableAllButtons();

        // Start positions: the title lies wholly off the left edge and both buttons lie just below
        // the bottom edge.
        title.setPosition(-title.getWidth(), getStage().getHeight()/2 + 110);
        continueButton.setPosition(getStage().getWidth()/2 - continueButton.getWidth()/2, 0 - continueButton.getHeight());
        quitButton.setPosition(getStage().getWidth()/2 - quitButton.getWidth()/2, 0 - quitButton.getHeight());

        // Durations and delays are in act calls.
        Tween.to(title, ImageAccessor.POSITION_X, 30)
                .ease(Quad.IN)
                .target(getStage().getWidth()/2 - title.getWidth()/2)
                .delay(delay)
                .start(tweenManager);

        // After a 30-call wait, so the buttons move only once the title is centred. They rise over
        // 30 calls to the absolute heights 300 and 100, overshooting slightly because of Back.OUT.
        // These heights do not depend on the stage size, unlike the layout in init.
        Tween.to(continueButton, WidgetGroupAccessor.POSITION_Y, 30)
                .ease(Back.OUT)
                .target(300)
                .delay(30 + delay)
                .start(tweenManager);

        Tween.to(quitButton, WidgetGroupAccessor.POSITION_Y, 30)
                .ease(Back.OUT)
                .target(100)
                .delay(30 + delay)
                .start(tweenManager);
    }

    private void transitionOut() {
        disableAllButtons();

        // Kills any entrance tweens still running, so they cannot fight the exit tweens.
        tweenManager.killAll();

        // The title leaves past the right edge over 30 calls. The buttons drop below the bottom
        // over 20 calls and pull back briefly first because of Back.IN.
        Tween.to(title, ImageAccessor.POSITION_X, 30)
                .ease(Quad.IN)
                .target(getStage().getWidth())
                .start(tweenManager);

        Tween.to(continueButton, WidgetGroupAccessor.POSITION_Y, 20)
                .ease(Back.IN)
                .target(0 - continueButton.getHeight())
                .start(tweenManager);

        Tween.to(quitButton, WidgetGroupAccessor.POSITION_Y, 20)
                .ease(Back.IN)
                .target(0 - quitButton.getHeight())
                .start(tweenManager);
    }
}
