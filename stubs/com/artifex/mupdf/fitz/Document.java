// Stands in for MuPDF's com.artifex.mupdf.fitz.Document: a document with no pages (no native MuPDF here).
package com.artifex.mupdf.fitz;

public class Document {

    public static Document openDocument(String filename) {
        return new Document();
    }

    public Page loadPage(int number) {
        return null;
    }

    public int countPages() {
        return 0;
    }

    public void destroy() {
    }
}
