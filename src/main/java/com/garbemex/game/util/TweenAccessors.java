/*
 * Adapters that let the Universal Tween Engine read and write animatable properties of colours,
 * scene2d widgets, vectors, sprites and game props. Each nested accessor maps its own int
 * tween-type constants to a fixed group of float fields. getValues copies the current fields into
 * the engine's buffer and returns how many it wrote, and setValues writes the interpolated values
 * back in the same order. The constants only mean something within their own accessor: the number
 * 1 is POSITION in one class and COLOUR_A in another, so a tween must use a constant from the
 * accessor that matches its target's type. An unknown type trips an assertion when assertions are
 * enabled; otherwise getValues returns -1 and setValues does nothing.
 */
package com.garbemex.game.util;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.garbemex.game.entity.Prop;

public class TweenAccessors {

    /**
     * Tweens the red, green and blue channels of a Color together as one three-value attribute.
     */
    public static class ColorAccessor implements TweenAccessor<Color> {

        public static final int TO_COLOR = 1;

        @Override
        public int getValues(Color target, int tweenType, float[] returnValues) {
            // The counter starts at -1 and is pre-incremented, so it is the next write index, and
            // after the final ++ it is the number of values written (3 here); every getValues
            // below uses the same pattern.
            int counter = -1;
            switch (tweenType) {
                case TO_COLOR:
                    returnValues[++counter] = target.r;
                    returnValues[++counter] = target.g;
                    returnValues[++counter] = target.b;
                    return ++counter;
                default:
                    // This only fires with assertions enabled; with them off, the -1 below is
                    // handed back to the engine as the value count.
                    assert false;
                    return counter;
            }
        }

        @Override public void setValues(Color target, int tweenType, float[] newValues) {
            switch (tweenType) {
                case TO_COLOR:
                    // Alpha is forced to 1 on every update, so a colour that was translucent
                    // becomes opaque as soon as the tween first applies values.
                    target.set(newValues[0], newValues[1], newValues[2], 1f);
                    break;
                default:
                    assert false;
            }
        }
    }

    /**
     * POSITION and SCALE_XY carry two values (x then y); POSITION_Y, WIDTH and COLOUR_A carry one.
     */
    public static class WidgetGroupAccessor implements TweenAccessor<WidgetGroup> {

        public static final int SCALE_XY = 2;
        public static final int POSITION = 1;
        public static final int WIDTH = 3;
        public static final int COLOUR_A = 4;
        public static final int POSITION_Y = 5;

        @Override public int getValues(WidgetGroup target, int tweenType, float[] returnValues) {
            int counter = -1;
            switch (tweenType) {
                case SCALE_XY:
                    returnValues[++counter] = target.getScaleX();
                    returnValues[++counter] = target.getScaleY();
                    return ++counter;
                case POSITION:
                    returnValues[++counter] = target.getX();
                    returnValues[++counter] = target.getY();
                    return ++counter;
                case POSITION_Y:
                    returnValues[++counter] = target.getY();
                    return ++counter;
                case WIDTH:
                    returnValues[++counter] = target.getWidth();
                    return ++counter;
                case COLOUR_A:
                    // Only the group's own alpha is read as the start value, even though setValues
                    // also overwrites the children's alphas.
                    returnValues[++counter] = target.getColor().a;
                    return ++counter;
                default:
                    assert false;
                    return counter;
            }
        }

        @Override public void setValues(WidgetGroup target, int tweenType, float[] newValues) {
            switch (tweenType) {
                case POSITION:
                    target.setPosition(newValues[0], newValues[1]);
                    break;
                case POSITION_Y:
                    // X is read back from the target on every update, so only Y is animated and
                    // any other change to X during the tween is kept.
                    target.setPosition(target.getX(), newValues[0]);
                    break;
                case SCALE_XY:
                    target.setScale(newValues[0], newValues[1]);
                    break;
                case WIDTH:
                    target.setWidth(newValues[0]);
                    break;
                case COLOUR_A: {
                    Color c = target.getColor();
                    target.setColor(c.r, c.g, c.b, newValues[0]);
                    // Only direct children are visited, each keeping its own RGB, so any child
                    // whose alpha differed from the group's is snapped to the group's alpha on the
                    // first update; grandchildren are left unchanged.
                    for (Actor a : target.getChildren()) {
                        a.setColor(a.getColor().r, a.getColor().g, a.getColor().b, newValues[0]);
                    }
                    break;
                }
                default:
                    assert false;
            }
        }
    }

    /**
     * Supports a single two-value POSITION type, written through setPosition.
     */
    public static class TableAccessor implements TweenAccessor<Table> {

        public static final int POSITION = 1;

        @Override public int getValues(Table target, int tweenType, float[] returnValues) {
            int counter = -1;
            switch (tweenType) {
                case POSITION:
                    returnValues[++counter] = target.getX();
                    returnValues[++counter] = target.getY();
                    return ++counter;
                default:
                    assert false;
                    return counter;
            }
        }

        @Override public void setValues(Table target, int tweenType, float[] newValues) {
            switch (tweenType) {
                case POSITION:
                    target.setPosition(newValues[0], newValues[1]);
                    break;
                default:
                    assert false;
            }
        }
    }

    /**
     * Each axis is its own single-value tween type, so moving a Vector3 on two axes needs two
     * separate tweens.
     */
    public static class Vector3Accessor implements TweenAccessor<Vector3> {

        public static final int X = 0;
        public static final int Y = 1;
        public static final int Z = 2;

        @Override public int getValues(Vector3 target, int tweenType, float[] returnValues) {
            int counter = -1;
            switch (tweenType) {
                case X:
                    returnValues[++counter] = target.x;
                    return ++counter;
                case Y:
                    returnValues[++counter] = target.y;
                    return ++counter;
                case Z:
                    returnValues[++counter] = target.z;
                    return ++counter;
                default:
                    assert false;
                    return counter;
            }
        }

        @Override public void setValues(Vector3 target, int tweenType, float[] newValues) {
            switch (tweenType) {
                case X:
                    // Fields are assigned directly, so the Vector3 instance passed to the tween is
                    // changed in place.
                    target.x = newValues[0];
                    break;
                case Y:
                    target.y = newValues[0];
                    break;
                case Z:
                    target.z = newValues[0];
                    break;
                default:
                    assert false;
            }
        }
    }

    /**
     * Drives StrangeImage's public percent field together with its scale.
     */
    public static class StrangeImageAccessor implements TweenAccessor<StrangeImage> {

        public static final int COLOUR_A = 0;
        public static final int PERCENT = 1;
        public static final int SCALE_DOWN = 2;


        @Override public int getValues(StrangeImage target, int tweenType, float[] returnValues) {
            int counter = -1;
            switch (tweenType) {
                case PERCENT:
                // PERCENT and SCALE_DOWN read the same pair, percent first and then scale X; scale
                // Y is never read, so a non-uniform start scale is tweened from X alone.
                case SCALE_DOWN:
                    returnValues[++counter] = target.percent;
                    returnValues[++counter] = target.getScaleX();
                    return ++counter;
                case COLOUR_A:
                    returnValues[++counter] = target.getColor().a;
                    return ++counter;
                default:
                    assert false;
                    return counter;
            }
        }

        @Override public void setValues(StrangeImage target, int tweenType, float[] newValues) {
            switch (tweenType) {
                case PERCENT:
                    target.percent = newValues[0];
                    target.setScaleX(newValues[1]);
                    // newValues[1] sets both axes, so from the first update on, scale Y equals
                    // scale X.
                    target.setScaleY(newValues[1]);
                    break;
                case SCALE_DOWN:
                    target.percent = newValues[0];
                    target.setScaleX(newValues[1]);
                    target.setScaleY(newValues[1]);
                    // This call is the only difference from PERCENT and comes after percent and
                    // scale are set, so it sees the new values.
                    target.updateFromTarget();
                    break;
                case COLOUR_A: {
                    Color c = target.getColor();
                    target.setColor(c.r, c.g, c.b, newValues[0]);
                    break;
                }
                default:
                    assert false;
            }
        }
    }


    /**
     * Single-axis position and SCALE_X let an Image move or stretch along one axis while the other
     * is left untouched.
     */
    public static class ImageAccessor implements TweenAccessor<Image> {

        public static final int COLOUR_A = 1;
        public static final int SCALE_X = 3;
        public static final int SCALE_XY = 2;
        public static final int POSITION_X = 4;
        public static final int POSITION_Y = 5;
        public static final int WIDTH = 6;

        @Override public int getValues(Image target, int tweenType, float[] returnValues) {
            int counter = -1;
            switch (tweenType) {
                case POSITION_X:
                    returnValues[++counter] = target.getX();
                    return ++counter;
                case POSITION_Y:
                    returnValues[++counter] = target.getY();
                    return ++counter;
                case WIDTH:
                    returnValues[++counter] = target.getWidth();
                    return ++counter;
                case COLOUR_A:
                    returnValues[++counter] = target.getColor().a;
                    return ++counter;
                case SCALE_X:
                    returnValues[++counter] = target.getScaleX();
                    return ++counter;
                case SCALE_XY:
                    returnValues[++counter] = target.getScaleX();
                    returnValues[++counter] = target.getScaleY();
                    return ++counter;
                default:
                    assert false;
                    return counter;
            }
        }

        @Override public void setValues(Image target, int tweenType, float[] newValues) {
            switch (tweenType) {
                case POSITION_X:
                    target.setX(newValues[0]);
                    break;
                case POSITION_Y:
                    target.setY(newValues[0]);
                    break;
                case WIDTH:
                    target.setWidth(newValues[0]);
                    break;
                case SCALE_XY:
                    target.setScale(newValues[0], newValues[1]);
                    break;
                case SCALE_X:
                    // Only X scale changes; Y keeps its current value.
                    target.setScaleX(newValues[0]);
                    break;
                case COLOUR_A: {
                    Color c = target.getColor();
                    target.setColor(c.r, c.g, c.b, newValues[0]);
                    break;
                }
                default:
                    assert false;
            }
        }
    }


    /**
     * Both types are single-value: POSITION_X goes through getOffsetX/setOffsetX, and SCALE is one
     * value passed to getScale/setScale.
     */
    public static class PropAccessor implements TweenAccessor<Prop> {

        public static final int POSITION_X = 1;
        public static final int SCALE = 2;

        @Override public int getValues(Prop target, int tweenType, float[] returnValues) {
            int counter = -1;
            switch (tweenType) {
                case POSITION_X:
                    returnValues[++counter] = target.getOffsetX();
                    return ++counter;
                case SCALE:
                    returnValues[++counter] = target.getScale();
                    return ++counter;
                default:
                    assert false;
                    return counter;
            }
        }

        @Override public void setValues(Prop target, int tweenType, float[] newValues) {
            switch (tweenType) {
                case POSITION_X:
                    target.setOffsetX(newValues[0]);
                    break;
                case SCALE:
                    target.setScale(newValues[0]);
                    break;
                default:
                    assert false;
            }
        }
    }


    public static class SpriteAccessor implements TweenAccessor<Sprite> {

        public static final int SCALE_XY = 2;
        public static final int COLOUR_A = 1;
        public static final int POSITION_X = 3;

        @Override public int getValues(Sprite target, int tweenType, float[] returnValues) {
            int counter = -1;
            switch (tweenType) {
                case COLOUR_A:
                    returnValues[++counter] = target.getColor().a;
                    return ++counter;
                case SCALE_XY:
                    returnValues[++counter] = target.getScaleX();
                    returnValues[++counter] = target.getScaleY();
                    return ++counter;
                case POSITION_X:
                    returnValues[++counter] = target.getX();
                    return ++counter;
                default:
                    assert false;
                    return counter;
            }
        }

        @Override public void setValues(Sprite target, int tweenType, float[] newValues) {
            switch (tweenType) {
                case COLOUR_A: {
                    Color c = target.getColor();
                    // RGB is taken from the sprite's current colour, so only alpha changes.
                    target.setColor(c.r, c.g, c.b, newValues[0]);
                    break;
                }
                case SCALE_XY: {
                    target.setScale(newValues[0], newValues[1]);
                    break;
                }
                case POSITION_X:
                    // Y is read back on every update, so only horizontal position is tweened.
                    target.setPosition(newValues[0], target.getY());
                    break;
                default:
                    assert false;
            }
        }
    }
}
