/*
 * Stores a plane as a normal and a distance along it; normalize divides both by the normal's
 * length, so the plane itself is unchanged.
 */
package com.garbemex.game.math;

import com.badlogic.gdx.math.Vector3;

public class Plane {

    public final Vector3 normal = new Vector3(); // Normal direction
    public float constant = 0; // Distance from origin along normal

    public Plane() {
        normal.set(0, 0, 0);
        constant = 0;
    }

    public void normalize() {
        float recip = 1.0f / normal.len();
        normal.scl(recip);
        constant *= recip;
    }
}
