// Stands in for MuPDF's com.artifex.mupdf.fitz.Matrix: an affine matrix a b c d e f.
package com.artifex.mupdf.fitz;

public class Matrix {
    public float a = 1;
    public float b;
    public float c;
    public float d = 1;
    public float e;
    public float f;

    public static Matrix Identity() {
        return new Matrix();
    }

    public Matrix scale(float s) {
        a *= s;
        b *= s;
        c *= s;
        d *= s;
        return this;
    }
}
