// Stands in for MuPDF's com.artifex.mupdf.fitz.Rect: a rectangle by its corners.
package com.artifex.mupdf.fitz;

public class Rect {
    public float x0;
    public float y0;
    public float x1;
    public float y1;
}
