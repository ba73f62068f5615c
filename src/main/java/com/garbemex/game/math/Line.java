/*
 * Represents a poolable 2D segment from p1 to p2 with an extra vector n. It finds the point on the
 * segment nearest to a given position by projecting onto p2 - p1 and clamping to the ends. Results
 * come back in reused member vectors, so each call overwrites the previous result.
 */
package com.garbemex.game.math;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;

public class Line implements Pool.Poolable {

    public final Vector2 p1 = new Vector2();
    public final Vector2 p2 = new Vector2();
    public final Vector2 n = new Vector2();

    private final Vector2 tmpPiece = new Vector2();
    private final Vector2 tmpVector = new Vector2();
    private final Vector2 tmpNearestPoint = new Vector2();

    public void init(float x1, float y1, float x2, float y2, float xn, float yn) {
        p1.set(x1, y1);
        p2.set(x2, y2);
        n.set(xn, yn);
    }

    public Vector2 piece() {
        // p2 - p1
        tmpPiece.set(p2).sub(p1);
        return tmpPiece;
    }

    public double sqrLength() {
        return Math.pow(piece().len(), 2);
    }

    /**
     * Example: with p1=(0,0), p2=(4,0) and query (1,3), dot is 4 and sqrLength is 16, so the
     * result is (4,0)*0.25 + p1 = (1,0). When the projection is clamped, the endpoint vectors
     * themselves are returned.
     */
    public Vector2 nearestPoint(float x, float y) {
        tmpVector.set(x, y).sub(p1);
        float dot = tmpVector.dot(piece());

        if (dot < 0) {
            return p1;
        }
        else if (dot > sqrLength()) {
            return p2;
        }
        else {
            tmpNearestPoint.set(piece()).scl((float)(dot / sqrLength())).add(p1);
            return tmpNearestPoint;
        }
    }

    @Override
    public void reset() {
        // do nothing
    }

    public boolean eq(Line other) {
        return other.p1.x == p1.x && other.p1.y == p1.y && other.p2.x == p2.x && other.p2.y == p2.y;
    }

    /**
     * Copies only the endpoints and leaves n as it was, matching eq, which also ignores n.
     */
    public void set(Line other) {
        p1.set(other.p1);
        p2.set(other.p2);
    }
}
