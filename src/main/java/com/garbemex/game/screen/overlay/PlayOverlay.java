/*
 * Builds and drives the in-game heads-up layer. The constructor creates every image from the
 * shared atlas and adds it as a child actor. init must then run once the overlay is on a
 * ScrollableStage, because every position comes from that stage's size. Game code turns icons on
 * and off through the show, hide and update methods, and animations are queued on tweenManager. A
 * compass arrow and a matching item icon are rotated and placed around the stage centre. A tap
 * hint slides in through showTutorial and fades frame by frame from draw while onDown has been
 * called and onUp has not.
 */
package com.garbemex.game.screen.overlay;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Back;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.garbemex.game.PilotGame;
import com.garbemex.game.entity.Upgrade;
import com.garbemex.game.screen.PlayScreen;
import com.garbemex.game.util.ScrollableStage;
import com.garbemex.game.util.TweenAccessors.ImageAccessor;

public class PlayOverlay extends ScoreOverlay {

    private float compassRadius;
    /**
     * Degrees-to-radians factor (pi / 180), needed because scene2d rotations are in degrees while
     * Math.cos and Math.sin take radians.
     */
    private final float RADS = 0.017453292f;

    /**
     * Number of drawn frames the tap hint takes to fade from full opacity to zero while the screen
     * is held.
     */
    private int MAX = 100;
    /**
     * Frames left in the fade; showTutorial resets it to MAX and updateTutorial counts it down.
     */
    private int counter = MAX;

    /**
     * True between onDown and onUp; the tap hint fades only while this is set.
     */
    private boolean down = false;

    private final Image pauseButton;
    private final Image cargoBayIcon1;
    private final Image cargoBayIcon2;
    private final Image cargoBayIcon3;
    private final Image pirateIcon1;
    private final Image pirateIcon2;
    private final Image pirateIcon3;
    /**
     * Crossed-out pirate markers sit at the same spots as the plain ones; updatePirateKills shows
     * exactly one of each pair per slot.
     */
    private final Image pirateIcon1Cross;
    private final Image pirateIcon2Cross;
    private final Image pirateIcon3Cross;

    /**
     * Upgrade icons occupy the three cargo bay slots and replace that slot's bay icon when shown.
     */
    private final Image magnetIcon;
    private final Image nukeIcon;
    private final Image missileIcon;

    /**
     * Arrows rotated about the stage centre by setCompassDirection; the upgrade type and the
     * pirate flag decide which of the two appears.
     */
    private final Image compassIcon;
    private final Image pirateCompassIcon;
    /**
     * Item icons placed on the compass circle beside the arrow; each setCompassDirection call
     * shows and positions one of them.
     */
    private final Image compassMissileIcon;
    private final Image compassMagnetIcon;
    private final Image compassNukeIcon;
    private final Image targetIcon;
    private final Image pirateTargetIcon;
    private final Image compassWatchIcon;

    /**
     * Tap hint, slid in by showTutorial and faded by updateTutorial.
     */
    private final Image tapImage;

    public PlayOverlay(final PlayScreen playScreen) {

        /** set up pause button */
        pauseButton = new Image(atlas.findRegion("pauseButton"));
        addActor(pauseButton);
        // Returning true from touchDown claims the touch, so the listener keeps receiving events
        // for that pointer; the pause fires on press, not on release.
        pauseButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                playScreen.onPauseButtonClick();
                return true;
            }
        });

        /** set up cargo bay and pirate indicators */
        cargoBayIcon1 = new Image(atlas.findRegion("cargoBayIcon"));
        cargoBayIcon2 = new Image(atlas.findRegion("cargoBayIcon"));
        cargoBayIcon3 = new Image(atlas.findRegion("cargoBayIcon"));
        // Centred origins make the scale tweens in showCargoBay grow each icon from its middle.
        cargoBayIcon1.setOrigin(cargoBayIcon1.getWidth() / 2, cargoBayIcon1.getHeight() / 2);
        cargoBayIcon2.setOrigin(cargoBayIcon2.getWidth() / 2, cargoBayIcon2.getHeight() / 2);
        cargoBayIcon3.setOrigin(cargoBayIcon3.getWidth() / 2, cargoBayIcon3.getHeight() / 2);
        addActor(cargoBayIcon1);
        addActor(cargoBayIcon2);
        addActor(cargoBayIcon3);

        pirateIcon1 = new Image(atlas.findRegion("pirateIcon"));
        pirateIcon2 = new Image(atlas.findRegion("pirateIcon"));
        pirateIcon3 = new Image(atlas.findRegion("pirateIcon"));
        pirateIcon1.setOrigin(pirateIcon1.getWidth() / 2, pirateIcon1.getHeight() / 2);
        pirateIcon2.setOrigin(pirateIcon2.getWidth() / 2, pirateIcon2.getHeight() / 2);
        pirateIcon3.setOrigin(pirateIcon3.getWidth() / 2, pirateIcon3.getHeight() / 2);
        addActor(pirateIcon1);
        addActor(pirateIcon2);
        addActor(pirateIcon3);

        // The crosses stay visible after creation until hidePirateIcons or updatePirateKills
        // changes them.
        pirateIcon1Cross = new Image(atlas.findRegion("pirateIcon.cross"));
        pirateIcon2Cross = new Image(atlas.findRegion("pirateIcon.cross"));
        pirateIcon3Cross = new Image(atlas.findRegion("pirateIcon.cross"));
        pirateIcon1Cross.setOrigin(pirateIcon1.getWidth() / 2, pirateIcon1Cross.getHeight() / 2);
        pirateIcon2Cross.setOrigin(pirateIcon2.getWidth() / 2, pirateIcon2Cross.getHeight() / 2);
        pirateIcon3Cross.setOrigin(pirateIcon3.getWidth() / 2, pirateIcon3Cross.getHeight() / 2);

        addActor(pirateIcon1Cross);
        addActor(pirateIcon2Cross);
        addActor(pirateIcon3Cross);

        magnetIcon = new Image(atlas.findRegion("magnetIcon"));
        magnetIcon.setOrigin(magnetIcon.getWidth() / 2, magnetIcon.getHeight() / 2);
        addActor(magnetIcon);

        nukeIcon = new Image(atlas.findRegion("nukeIcon"));
        nukeIcon.setOrigin(nukeIcon.getWidth() / 2, nukeIcon.getHeight() / 2);
        addActor(nukeIcon);

        missileIcon = new Image(atlas.findRegion("missileIcon"));
        missileIcon.setOrigin(missileIcon.getWidth() / 2, missileIcon.getHeight() / 2);
        addActor(missileIcon);

        // Both arrows start hidden, and setCompassDirection reveals one of them.
        compassIcon = new Image(atlas.findRegion("compassIcon"));
        addActor(compassIcon);
        compassIcon.setVisible(false);

        pirateCompassIcon = new Image(atlas.findRegion("pirateCompassIcon"));
        addActor(pirateCompassIcon);
        pirateCompassIcon.setVisible(false);

        // These item icons are not hidden here, so they stay visible until hideCompass hides them.
        compassMissileIcon = new Image(atlas.findRegion("missile.compass"));
        compassMagnetIcon = new Image(atlas.findRegion("magnet.compass"));
        compassNukeIcon = new Image(atlas.findRegion("nuke.compass"));
        targetIcon = new Image(atlas.findRegion("target.compass"));
        pirateTargetIcon = new Image(atlas.findRegion("pirate.compass"));
        compassWatchIcon = new Image(atlas.findRegion("watch.compass"));
        addActor(compassMissileIcon);
        addActor(compassMagnetIcon);
        addActor(compassNukeIcon);
        addActor(targetIcon);
        addActor(pirateTargetIcon);
        addActor(compassWatchIcon);

        tapImage = new Image(atlas.findRegion("tapIcon"));
        addActor(tapImage);
    }

    public void init() {
        // Margin in stage units, kept between icons and from the stage edges.
        int buff = 20;

        // The cast needs the overlay to sit on a ScrollableStage; before the overlay is added to a
        // stage, getStage is null and the next line throws.
        ScrollableStage stage = (ScrollableStage) getStage();
        pauseButton.setPosition(stage.getWidth() - pauseButton.getWidth() - buff, stage.getHeight() - pauseButton.getHeight() - buff);

        // Left edge that centres the middle slot. For example, a half-width of 240 and a 64-wide
        // icon give 208, so the left slot sits at 208 - 64 - 20 = 124 and the right slot at 64 +
        // 208 + 20 = 292.
        float centerIconX = stage.getHalfWidth() - cargoBayIcon2.getWidth()/2;
        cargoBayIcon1.setPosition(centerIconX - cargoBayIcon1.getWidth() - buff, stage.getHeight() - cargoBayIcon1.getHeight() - buff);
        cargoBayIcon2.setPosition(centerIconX , stage.getHeight() - cargoBayIcon1.getHeight() - buff);
        cargoBayIcon3.setPosition(cargoBayIcon2.getWidth() + centerIconX + buff, stage.getHeight() - cargoBayIcon1.getHeight() - buff);
        // The pirate row repeats the three slots along the bottom, 20 units up.
        pirateIcon1.setPosition(centerIconX - pirateIcon1.getWidth() - buff, 20);
        pirateIcon2.setPosition(centerIconX, 20);
        pirateIcon3.setPosition(pirateIcon1.getWidth() + centerIconX + buff, 20);
        pirateIcon1Cross.setPosition(centerIconX - pirateIcon1Cross.getWidth() - buff, 20);
        pirateIcon2Cross.setPosition(centerIconX, 20);
        pirateIcon3Cross.setPosition(pirateIcon1Cross.getWidth() + centerIconX + buff, 20);

        // Upgrade icons take the exact cargo bay slots (magnet left, nuke middle, missile right),
        // so the show methods can swap them in place.
        magnetIcon.setPosition(centerIconX - cargoBayIcon1.getWidth() - buff, stage.getHeight() - cargoBayIcon1.getHeight() - buff);
        nukeIcon.setPosition(centerIconX, stage.getHeight() - cargoBayIcon1.getHeight() - buff);
        missileIcon.setPosition(cargoBayIcon2.getWidth() + centerIconX + buff, stage.getHeight() - cargoBayIcon1.getHeight() - buff);

        // The arrow travels on a circle that comes within 100 units of the top edge.
        compassRadius = stage.getHalfHeight() - 100;
        // At rest, the arrow sits straight above the centre at distance compassRadius.
        compassIcon.setPosition(stage.getHalfWidth() - compassIcon.getWidth()/2, stage.getHalfHeight() + compassRadius - compassIcon.getWidth()/2);
        // The origin lies compassRadius below the arrow's middle, at the stage centre: y =
        // halfHeight + r - w/2 + (w/2 - r) = halfHeight. setRotation therefore swings the arrow
        // round the centre.
        compassIcon.setOrigin(compassIcon.getWidth()/2, compassIcon.getWidth()/2 - compassRadius);
        pirateCompassIcon.setPosition(stage.getHalfWidth() - pirateCompassIcon.getWidth()/2, stage.getHalfHeight() + compassRadius - pirateCompassIcon.getWidth()/2);
        pirateCompassIcon.setOrigin(pirateCompassIcon.getWidth()/2, pirateCompassIcon.getWidth()/2 - compassRadius);
    }

    @Override
    public void draw(Batch batch, float delta) {
        // Children are drawn first, and drawScore runs after them.
        super.draw(batch, delta);

        // One fade step per drawn frame, which is the unit MAX counts in.
        updateTutorial();
        drawScore(batch, delta);
    }

    public void showTutorial() {
        // Restarts the fade at full opacity, so a hint that faded earlier is shown fresh.
        counter = MAX;
        tapImage.setColor(1, 1, 1, 1);
        // Starts just past the left edge, at height 150.
        tapImage.setPosition(0 - tapImage.getWidth(), 150);
        tapImage.setVisible(true);
        // After a pause of 20, slides to the horizontal centre over 30; Back.OUT overshoots a
        // little before settling. Durations are in whatever units tweenManager is updated with.
        Timeline.createSequence().pushPause(20).push(Tween.to(tapImage, ImageAccessor.POSITION_X, 30)
                .ease(Back.OUT).target(getStage().getWidth() / 2 - tapImage.getWidth() / 2)).start(tweenManager);
        // This visibility overrides the setVisible(true) above. The hint shows only when help is
        // on and the tutorial is finished, though the tween runs either way.
        tapImage.setVisible(PilotGame.getHelp() && PilotGame.hasFinishedTutorial());
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }

    /**
     * Each show method swaps one slot: magnet on the left, nuke in the middle, missile on the
     * right.
     */
    public void showMagnet() {
        cargoBayIcon1.setVisible(false);
        magnetIcon.setVisible(true);
    }

    public void showNuke() {
        cargoBayIcon2.setVisible(false);
        nukeIcon.setVisible(true);
    }

    public void showMissile() {
        cargoBayIcon3.setVisible(false);
        missileIcon.setVisible(true);
    }

    public void resetCargoBay() {
        // Bay icons reappear only once the tutorial is finished, and all upgrade icons are
        // cleared.
        cargoBayIcon1.setVisible(PilotGame.hasFinishedTutorial());
        cargoBayIcon2.setVisible(PilotGame.hasFinishedTutorial());
        cargoBayIcon3.setVisible(PilotGame.hasFinishedTutorial());
        magnetIcon.setVisible(false);
        nukeIcon.setVisible(false);
        missileIcon.setVisible(false);
    }

    public void hideCargoBay() {
        // The reset clears the upgrade icons; the bay icons are then hidden whatever the tutorial
        // state.
        resetCargoBay();
        cargoBayIcon1.setVisible(false);
        cargoBayIcon2.setVisible(false);
        cargoBayIcon3.setVisible(false);
    }

    public void hidePirateIcons() {
        pirateIcon1.setVisible(false);
        pirateIcon2.setVisible(false);
        pirateIcon3.setVisible(false);
        pirateIcon1Cross.setVisible(false);
        pirateIcon2Cross.setVisible(false);
        pirateIcon3Cross.setVisible(false);
    }

    /**
     * Only the plain markers are shown; the crosses keep their current visibility.
     */
    public void showPirateIcons() {
        pirateIcon1.setVisible(true);
        pirateIcon2.setVisible(true);
        pirateIcon3.setVisible(true);
        // Scale 0 makes each marker pop in. The tweens then grow them to 1 with staggered delays
        // of 5, 10 and 15, so they appear left to right.
        pirateIcon1.setScale(0);
        pirateIcon2.setScale(0);
        pirateIcon3.setScale(0);

        /** animate */
        Tween.to(pirateIcon1, ImageAccessor.SCALE_XY, 10)
                .ease(Back.OUT).target(1,1).delay(5).start(tweenManager);
        Tween.to(pirateIcon2, ImageAccessor.SCALE_XY, 10)
                .ease(Back.OUT).target(1,1).delay(10).start(tweenManager);
        Tween.to(pirateIcon3, ImageAccessor.SCALE_XY, 10)
                .ease(Back.OUT).target(1,1).delay(15).start(tweenManager);
    }

    public void showCargoBay() {
        // The reset hides the upgrade icons. The bay icons are then forced visible regardless of
        // tutorial state and popped in like the pirate markers.
        resetCargoBay();
        cargoBayIcon1.setVisible(true);
        cargoBayIcon2.setVisible(true);
        cargoBayIcon3.setVisible(true);
        cargoBayIcon1.setScale(0);
        cargoBayIcon2.setScale(0);
        cargoBayIcon3.setScale(0);

        /** animate */
        Tween.to(cargoBayIcon1, ImageAccessor.SCALE_XY, 10)
                .ease(Back.OUT).target(1,1).delay(5).start(tweenManager);
        Tween.to(cargoBayIcon2, ImageAccessor.SCALE_XY, 10)
                .ease(Back.OUT).target(1,1).delay(10).start(tweenManager);
        Tween.to(cargoBayIcon3, ImageAccessor.SCALE_XY, 10)
                .ease(Back.OUT).target(1,1).delay(15).start(tweenManager);
    }

    /**
     * Every slot is hidden first, so exactly one image per slot ends up visible. The first kills
     * slots show crosses and the rest show plain markers; for example, 2 gives cross, cross,
     * plain.
     */
    public void updatePirateKills(int kills) {
        pirateIcon1.setVisible(false);
        pirateIcon2.setVisible(false);
        pirateIcon3.setVisible(false);
        pirateIcon1Cross.setVisible(false);
        pirateIcon2Cross.setVisible(false);
        pirateIcon3Cross.setVisible(false);
        switch (kills) {
            case 0:
                pirateIcon1.setVisible(true);
                pirateIcon2.setVisible(true);
                pirateIcon3.setVisible(true);
                break;
            case 1:
                pirateIcon1Cross.setVisible(true);
                pirateIcon2.setVisible(true);
                pirateIcon3.setVisible(true);
                break;
            case 2:
                pirateIcon1Cross.setVisible(true);
                pirateIcon2Cross.setVisible(true);
                pirateIcon3.setVisible(true);
                break;
            // Any other value, 3 and above or negative, crosses out all three.
            default:
                pirateIcon1Cross.setVisible(true);
                pirateIcon2Cross.setVisible(true);
                pirateIcon3Cross.setVisible(true);
                break;
        }
    }

    /**
     * angle is in degrees, with 0 pointing up and positive values turning counter-clockwise, as
     * scene2d rotation does.
     */
    public void setCompassDirection(float angle, Upgrade.Type upgradeToShow, boolean isPirate) {
        // && binds tighter than ||, so the pirate arrow is used for a pirate TARGET or for any
        // WATCH, pirate or not.
        if (isPirate && upgradeToShow == Upgrade.Type.TARGET || upgradeToShow == Upgrade.Type.WATCH) {
            pirateCompassIcon.setRotation(angle);
            pirateCompassIcon.setVisible(true);
        } else {
            compassIcon.setRotation(angle);
            compassIcon.setVisible(true);
        }

        // Only these four are cleared before the new icon is chosen.
        compassMagnetIcon.setVisible(false);
        compassMissileIcon.setVisible(false);
        compassNukeIcon.setVisible(false);
        targetIcon.setVisible(false);

        Image toShow;
        // upgradeToShow must not be null, because switching on a null enum throws
        // NullPointerException. MAGNET and any type not listed fall through to the magnet icon.
        switch (upgradeToShow) {
            case WATCH:
                toShow = compassWatchIcon;
                break;
            case MISSILE:
                toShow = compassMissileIcon;
                break;
            case NUKE:
                toShow = compassNukeIcon;
                break;
            case TARGET:
                if (isPirate)
                    toShow = pirateTargetIcon;
                else
                    toShow = targetIcon;
                break;
            default:
                toShow = compassMagnetIcon;
        }

        toShow.setVisible(true);
        // Centres the icon on the circle at angle + 90 degrees. Angle 0 gives cos 90 = 0 and sin
        // 90 = 1, straight above the centre where the unrotated arrow sits; angle 90 gives the
        // point to the left.
        toShow.setPosition((float)Math.cos((angle + 90)*RADS)*compassRadius - toShow.getWidth()/2 + getStage().getWidth()/2,
                (float)Math.sin((angle + 90)*RADS)*compassRadius - toShow.getHeight()/2 + getStage().getHeight()/2);
    }

    /**
     * Hides both arrows and all six item icons.
     */
    public void hideCompass() {
        compassIcon.setVisible(false);
        pirateCompassIcon.setVisible(false);
        compassWatchIcon.setVisible(false);
        compassMagnetIcon.setVisible(false);
        compassMissileIcon.setVisible(false);
        compassNukeIcon.setVisible(false);
        targetIcon.setVisible(false);
        pirateTargetIcon.setVisible(false);
    }

    public void updateTutorial() {
        if (down) {
            // Counts down only while the screen is held; releasing pauses the fade at its current
            // alpha.
            counter--;
            // alpha = counter / MAX, for example 50 / 100 = 0.5 halfway. Once counter drops below
            // zero the hint is hidden, and further calls keep it hidden.
            if (counter >= 0)
                tapImage.setColor(1, 1, 1, (float) counter / (float) MAX);
            else
                tapImage.setVisible(false);
        }
    }

    public void onDown() {
        down = true;
    }

    public void onUp() {
        down = false;
    }
}
