/*
 * Shows the ships passed to init one at a time over a faded background, with a title naming the
 * shown ship and three buttons: select, back and next. init appends the ships, builds one centered
 * Image per ship, places the buttons hidden and queues showOverlay on the inherited tweenManager.
 * When that callback runs, the buttons appear and setSelected shows the current ship. Select and
 * back both clear the recently-unlocked mark on every held ship and hand control back to the
 * PlayScreen, and select saves the shown ship first.
 */
package com.garbemex.game.screen.overlay;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.garbemex.game.Assets;
import com.garbemex.game.PilotGame;
import com.garbemex.game.ShipConfig;
import com.garbemex.game.screen.PlayScreen;
import com.garbemex.game.util.StandardFont;
import com.garbemex.game.util.Util;

public class UnlockedOverlay extends ScoreOverlay {
    private final FadeOverlay fadeOverlay;

    private final ImageButton selectButton;
    private final ImageButton backButton;
    private final ImageButton nextButton;

    private final StringBuilder titleSb = new StringBuilder();
    private final StandardFont titleFont;
    private final StandardFont titleFontBg;

    /**
     * Kept in step with images: entry i here and image i there belong to the same ship, and
     * currentSelected indexes both.
     */
    private Array<ShipConfig> ships = new Array<ShipConfig>();
    private final Array<Image> images = new Array<Image>();
    private final TextureAtlas hangerAtlas;
    private int currentSelected = 0;

    /**
     * Runs after the delay set in init. next is shown only with two or more ships, since one ship
     * leaves nothing to cycle to. setSelected needs at least one ship because it reads images at
     * currentSelected.
     */
    private final TweenCallback showOverlay = new TweenCallback() {
        @Override
        public void onEvent(int type, BaseTween<?> source) {
            selectButton.setVisible(true);
            backButton.setVisible(true);
            nextButton.setVisible(ships.size > 1);
            setSelected();
        }
    };

    public UnlockedOverlay(final PlayScreen playScreen) {
        super();

        this.hangerAtlas = Assets.inst().get(Assets.Pack.HANGER);

        // Button drawables are looked up by name in the inherited atlas, with one up and one down
        // region per button.
        final Skin skin = new Skin(atlas);

        fadeOverlay = new FadeOverlay();
        addActor(fadeOverlay);

        // select button
        final ImageButton.ImageButtonStyle selectStyle = new ImageButton.ImageButtonStyle();
        selectStyle.up = skin.getDrawable("selectButton.up");
        selectStyle.down = skin.getDrawable("selectButton.down");
        selectStyle.over = skin.getDrawable("selectButton.up");
        selectButton = new ImageButton(selectStyle);
        selectButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true claims the touch, and scene2d sends touchUp only to a listener
                // that accepted touchDown, so the action fires on release.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                // Clears the flag on every ship in the list, not just the chosen one, then saves
                // the selection before the screen is told to dismiss.
                clearRecentlyUnlocked();
                PilotGame.setSavedPlayer(ships.get(currentSelected));
                playScreen.onUnlockedOverlayDismiss();

            }
        });

        // back button
        final ImageButton.ImageButtonStyle backStyle = new ImageButton.ImageButtonStyle();
        backStyle.up = skin.getDrawable("backButton.up");
        backStyle.down = skin.getDrawable("backButton.down");
        backStyle.over = skin.getDrawable("backButton.up");
        backButton = new ImageButton(backStyle);
        backButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                clearRecentlyUnlocked();
                playScreen.onUnlockedOverlayDismiss();
            }
        });

        // next button
        final ImageButton.ImageButtonStyle nextStyle = new ImageButton.ImageButtonStyle();
        nextStyle.up = skin.getDrawable("nextButton.up");
        nextStyle.down = skin.getDrawable("nextButton.down");
        nextStyle.over = skin.getDrawable("nextButton.up");
        nextButton = new ImageButton(nextStyle);
        nextButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Wraps to the first ship, so with three ships the index goes 0, 1, 2, then back
                // to 0.
                currentSelected++;
                if (currentSelected >= ships.size) {
                    currentSelected = 0;
                }
                setSelected();
            }
        });

        // title
        titleFont = new StandardFont(Gdx.files.internal("fonts/MEgalopolis-50an.fnt"), hangerAtlas.findRegion("MEgalopolis-50an"));
        Util.fix(titleFont, 12);

        titleFontBg = new StandardFont(Gdx.files.internal("fonts/MEgalopolis-50an.outline.fnt"), hangerAtlas.findRegion("MEgalopolis-50an.outline"));
        Util.fix(titleFontBg, 12);


    }

    private void clearRecentlyUnlocked() {
        for (int i = 0; i < ships.size; i++) {
            ships.get(i).clearRecentlyUnlocked();
        }
    }

    public void init(Array<ShipConfig> unlocked) {
        // The delay gets the same value as the fade length passed below, and the buttons stay
        // hidden until the callback runs.
        Tween.call(showOverlay).delay(20).start(tweenManager);

        for (int i = 0; i < unlocked.size; i++) {
            ships.add(unlocked.get(i));

            Image im = new Image(hangerAtlas.findRegion(unlocked.get(i).getRegion()));
            images.add(im);
            // Centers the image on the stage and lifts it 40 up, so on a 480 by 800 stage a 100 by
            // 60 image lands at (190, 410).
            im.setPosition(getStage().getWidth() / 2f - im.getWidth() / 2f, getStage().getHeight() / 2f - im.getHeight() / 2f + 40f);
        }

        fadeOverlay.init(PilotGame.background);
        fadeOverlay.fadeOutTo(0.95f, 20f);

        // Select sits centered 80 above the bottom edge, back sits in the top-left corner and next
        // in the bottom-right, both 20 in from the edges.
        selectButton.setPosition(getStage().getWidth() / 2f - selectButton.getWidth() / 2f, 80f);
        addActor(selectButton);

        backButton.setPosition(20f, getStage().getHeight() - backButton.getHeight() - 20f);
        addActor(backButton);

        nextButton.setPosition(getStage().getWidth() - 20f - nextButton.getWidth(), 20f);
        addActor(nextButton);

        selectButton.setVisible(false);
        backButton.setVisible(false);
        nextButton.setVisible(false);

        currentSelected = 0;
    }

    /**
     * Detaches every ship image and then adds only the current one, so one ship shows at a time;
     * removing an image that has no parent does nothing. The title buffer is refilled in place as
     * the ship's title followed by a second line.
     */
    public void setSelected(){
        for (int i = 0; i < images.size; i++) {
            images.get(i).remove();
        }
        addActor(images.get(currentSelected));

        ShipConfig sc = ships.get(currentSelected);
        titleSb.setLength(0);
        titleSb.append(sc.getTitle());
        titleSb.append("\nUnlocked!");
    }

    /**
     * Draws the title three times at one anchor 320 above stage center: a faint black outline copy
     * shifted 3 left and 4 down as a shadow, the outline in solid blue, then the white fill. The
     * buffer is empty until setSelected first runs.
     */
    @Override
    public void draw(Batch batch, float delta) {
        super.draw(batch, delta);

        titleFontBg.setColor(0f, 0f, 0f, 0.3f);
        titleFontBg.draw(batch, titleSb, getStage().getWidth() / 2f - 3f, getStage().getHeight() / 2f + 320f - 4f, 0f, Align.center, false);

        titleFontBg.setColor(0.17f, 0.29f, 0.56f, 1f);
        titleFontBg.draw(batch, titleSb, getStage().getWidth() / 2f, getStage().getHeight() / 2f + 320f, 0f, Align.center, false);

        titleFont.setColor(1f, 1f, 1f, 1f);
        titleFont.draw(batch, titleSb, getStage().getWidth() / 2f, getStage().getHeight() / 2f + 320f, 0f, Align.center, false);
    }
}
