// Stands in for MuPDF's com.artifex.mupdf.fitz.Cookie: a render progress token.
package com.artifex.mupdf.fitz;

public class Cookie {
}
