/*
 * Holds a circle as a centre position and a radius, set through init either from plain numbers or
 * by copying another Point's values.
 */
package com.garbemex.game.math;

import com.badlogic.gdx.math.Vector2;

public class Point {
    private final Vector2 position = new Vector2();
    public float radius;

    public Point(float x, float y, float r) {
        init(x, y, r);
    }

    /**
     * Returns the live position vector, so changing it moves this point.
     */
    public final Vector2 getPosition() {
        return position;
    }

    public void init(float x, float y, float r) {
        position.set(x, y);
        radius = r;
    }

    public void init(Point other) {
        init(other.position.x, other.position.y, other.radius);
    }
}
