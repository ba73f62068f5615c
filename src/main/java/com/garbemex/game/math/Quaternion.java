package com.garbemex.game.math;

import com.badlogic.gdx.math.Vector3;

/**
 * Rotation quaternion whose components are public and changed in place.
 */
public class Quaternion {
    private static final float NORMALIZATION_TOLERANCE = 0.00001f;

    /** The quaternion entries. */
    public float x, y, z, w;

    /** Radian to degree constant. */
    public final static float radiansToDegrees = 57.29578f;

    // Temporary variables for getRotationTo function.
    private static final Vector3 v0 = new Vector3();
    /**
     * These shared statics make getRotationTo unsafe to call from more than one thread. Callers
     * also share its returned q.
     */
    private static final Vector3 v1 = new Vector3();
    private static final Quaternion q = new Quaternion();

    /** Constructor, sets the identity quaternion. */
    public Quaternion() {
        x = 0f;
        y = 0f;
        z = 0f;
        w = 1f;
    }

    /** Constructor, sets the four values of the quaternion based on the quaternion.
     * @param quaternion The quaternion to copy. */

    public Quaternion(Quaternion quaternion) {
        this.x = quaternion.x;
        this.y = quaternion.y;
        this.z = quaternion.z;
        this.w = quaternion.w;
    }

    /** Sets the quaternion values using the values provided. */
    public void set(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    /** Sets the values of this quaternion based on the values of the quaternion provided.
     * @param quaternion the quaternion to copy. Must not be null. */
    public void set(Quaternion quaternion) {
        this.x = quaternion.x;
        this.y = quaternion.y;
        this.z = quaternion.z;
        this.w = quaternion.w;
    }

    public float len2() {
        return x * x + y * y + z * z + w * w;
    }

    /** Normalises the quaternion when its squared length is non-zero and differs from 1 by more than the tolerance. */
    public void normalise() {
        float len = len2();
        if (len != 0.0f && Math.abs(len - 1.0f) > NORMALIZATION_TOLERANCE) {
            len = (float)Math.sqrt(len);
            w /= len;
            x /= len;
            y /= len;
            z /= len;
        }
    }

    /**
     * Sets the vector to the y axis rotated by this quaternion, scaled by forceToApply.
     */
    public void thrust(Vector3 vector, float forceToApply) {
        // Set up direction transform as rotation
        float fTx = x + x;
        float fTy = y + y;
        float fTz = z + z;

        float fTwx = fTx * w;
        float fTwy = fTy * w;
        float fTwz = fTz * w;

        float fTxx = fTx * x;
        float fTxy = fTy * x;
        float fTxz = fTz * x;

        float fTyy = fTy * y;
        float fTyz = fTz * y;
        float fTzz = fTz * z;

        float m11 = 1.0f - (fTyy + fTzz);
        float m12 = fTxy - fTwz;
        float m13 = fTxz + fTwy;

        float m21 = fTxy + fTwz;
        float m22 = 1.0f - (fTxx + fTzz);
        float m23 = fTyz - fTwx;

        float m31 = fTxz - fTwy;
        float m32 = fTyz + fTwx;
        float m33 = 1.0f - (fTxx + fTyy);

        float tmpX = m11 * 0 + m12 * forceToApply + m13 * 0;
        float tmpY = m21 * 0 + m22 * forceToApply + m23 * 0;
        float tmpZ = m31 * 0 + m32 * forceToApply + m33 * 0;
        vector.x = tmpX;
        vector.y = tmpY;
        vector.z = tmpZ;
    }

    /**
     * Maps any angle into [0, 360). For example, -90 becomes 270.
     */
    private float normaliseAngle(float angle) {
        float a = angle % 360;
        if (a < 0) a += 360;
        else if (a >= 360) a -= 360;
        return a;
    }

    /**
     * Rotation about z in degrees, in [0, 360).
     */
    public float getRoll() {
        float r = (float)Math.atan2(2 * (x * y + w * z), w * w + x * x - y * y - z * z)
            * radiansToDegrees;
        return normaliseAngle(r);
    }


    /**
     * @param radAngle - radians, not degrees!!!
     */
    public void fromAngleAxis (final float radAngle, final Vector3 dir) {
        final float fHalfAngle = 0.5f * radAngle;
        final float fSin = (float)Math.sin(fHalfAngle);
        w = (float)Math.cos(fHalfAngle);
        x = dir.x * fSin;
        y = dir.y * fSin;
        z = dir.z * fSin;
    }

    /**
     * Returns the shared static q in most cases, so the next call overwrites the result. Only the
     * equal-direction case returns a new object.
     */
    public static Quaternion getRotationTo(Vector3 src, Vector3 dest) {
        float d;

        q.set(0, 0, 0, 1);

        // Copy, since cannot modify local
        v0.set(src);
        v1.set(dest);
        v0.nor();
        v1.nor();

        d = v0.dot(v1);
        // If dot == 1, vectors are the same
        if (d >= 1.0f) {
            return new Quaternion();
        }
        // The vectors are almost opposite, so their cross product is useless. The axis is taken
        // perpendicular to src instead.
        if (d < (1e-6f - 1.0f)) {
            Vector3 axis = new Vector3(Vector3.X).crs(src);
            if (axis.len2() == 0.0f) // pick another if colinear
                axis = new Vector3(Vector3.Y).crs(src);
            axis.nor();
            q.fromAngleAxis((float)Math.PI, axis);
        } else {
            // The half-angle method: with s = sqrt(2(1 + d)), the vector part is cross/s and w is
            // s/2.
            float s = (float)Math.sqrt((1 + d) * 2);
            float invs = 1 / s;

            Vector3 c = v0.crs(v1);

            q.x = c.x * invs;
            q.y = c.y * invs;
            q.z = c.z * invs;
            q.w = 0.5f * s;
            q.normalise();
        }
        return q;
    }
}
