// Stands in for MuPDF's com.artifex.mupdf.fitz.Device: a draw target that keeps nothing.
package com.artifex.mupdf.fitz;

public class Device {

    public void close() {
    }

    public void destroy() {
    }
}
