/*
 * Holds a 4x4 float matrix in sixteen named fields and fills it in place. It is zeroed on
 * construction and can be reset to identity, copied from another matrix, or built from a
 * quaternion rotation plus a translation. Every method writes all sixteen fields, so none depends
 * on earlier contents.
 */
package com.garbemex.game.math;

import com.badlogic.gdx.math.Vector3;

public class Matrix {

    /* Fields are named m<row><column>, rows and columns counted from 1. */
    public float m11;
    public float m12;
    public float m13;
    public float m14;
    public float m21;
    public float m22;
    public float m23;
    public float m24;
    public float m31;
    public float m32;
    public float m33;
    public float m34;
    public float m41;
    public float m42;
    public float m43;
    public float m44;

    public Matrix() {
        zero();
    }

    public void zero() {
        m44 = 0;
        m43 = 0;
        m42 = 0;
        m41 = 0;
        m34 = 0;
        m33 = 0;
        m32 = 0;
        m31 = 0;
        m24 = 0;
        m23 = 0;
        m22 = 0;
        m21 = 0;
        m14 = 0;
        m13 = 0;
        m12 = 0;
        m11 = 0;
    }

    public void identity() {
        m44 = 1;
        m33 = 1;
        m22 = 1;
        m11 = 1;
        m43 = 0;
        m42 = 0;
        m41 = 0;
        m34 = 0;
        m32 = 0;
        m31 = 0;
        m24 = 0;
        m23 = 0;
        m21 = 0;
        m14 = 0;
        m13 = 0;
        m12 = 0;
    }

    public void set(Matrix r) {
        m11 = r.m11;
        m12 = r.m12;
        m13 = r.m13;
        m14 = r.m14;
        m21 = r.m21;
        m22 = r.m22;
        m23 = r.m23;
        m24 = r.m24;
        m31 = r.m31;
        m32 = r.m32;
        m33 = r.m33;
        m34 = r.m34;
        m41 = r.m41;
        m42 = r.m42;
        m43 = r.m43;
        m44 = r.m44;
    }

    /**
     * Builds a rigid transform: the upper 3x3 is the rotation matrix of q built from its doubled
     * components, column 4 holds m as the translation, and the bottom row is 0 0 0 1. The 3x3 is a
     * pure rotation only when q has unit length. With the identity quaternion (0,0,0,1), every
     * product term is zero and the 3x3 becomes identity.
     */
    public void translate(Vector3 m, Quaternion q) {
        // Set up direction transform as rotation
        Matrix xform = this;
        float fTx = q.x + q.x;
        float fTy = q.y + q.y;
        float fTz = q.z + q.z;
        float fTwx = fTx * q.w;
        float fTwy = fTy * q.w;
        float fTwz = fTz * q.w;
        float fTxx = fTx * q.x;
        float fTxy = fTy * q.x;
        float fTxz = fTz * q.x;
        float fTyy = fTy * q.y;
        float fTyz = fTz * q.y;
        float fTzz = fTz * q.z;

        xform.m11 = 1.0f - (fTyy + fTzz);
        xform.m12 = fTxy - fTwz;
        xform.m13 = fTxz + fTwy;
        xform.m14 = m.x;

        xform.m21 = fTxy + fTwz;
        xform.m22 = 1.0f - (fTxx + fTzz);
        xform.m23 = fTyz - fTwx;
        xform.m24 = m.y;

        xform.m31 = fTxz - fTwy;
        xform.m32 = fTyz + fTwx;
        xform.m33 = 1.0f - (fTxx + fTyy);
        xform.m34 = m.z;

        // The bottom row keeps the matrix affine, so a point with w = 1 is rotated and then offset
        // by m.
        xform.m41 = 0.0f;
        xform.m42 = 0.0f;
        xform.m43 = 0.0f;
        xform.m44 = 1.0f;
    }

}
