// Stands in for MuPDF's com.artifex.mupdf.fitz.Document (no native MuPDF here): reads the file's page objects
// ("/Type /Page") and its first /MediaBox, so a document has the file's page count; its pages are blank.
package com.artifex.mupdf.fitz;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Document {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");

    private final int pageCount;
    private final Rect bounds = new Rect();

    private Document(String text) {
        int count = 0;
        for (Matcher m = PAGE.matcher(text); m.find(); ) {
            count++;
        }
        pageCount = count;
        // A page with no media box is US Letter, as in PDF readers.
        Matcher box = MEDIA_BOX.matcher(text);
        if (box.find()) {
            bounds.x0 = Float.parseFloat(box.group(1));
            bounds.y0 = Float.parseFloat(box.group(2));
            bounds.x1 = Float.parseFloat(box.group(3));
            bounds.y1 = Float.parseFloat(box.group(4));
        } else {
            bounds.x1 = 612;
            bounds.y1 = 792;
        }
    }

    /** As MuPDF, a file it can't read or finds no pages in doesn't open. */
    public static Document openDocument(String filename) {
        Document document;
        try {
            document = new Document(new String(Files.readAllBytes(Paths.get(filename)), StandardCharsets.ISO_8859_1));
        } catch (IOException e) {
            throw new RuntimeException("cannot open document: " + filename, e);
        }
        if (document.pageCount == 0) {
            throw new RuntimeException("cannot open document: no pages in " + filename);
        }
        return document;
    }

    public Page loadPage(int number) {
        if (number < 0 || number >= pageCount) {
            throw new IllegalArgumentException("invalid page number: " + number);
        }
        return new Page(bounds);
    }

    public int countPages() {
        return pageCount;
    }

    public void destroy() {
    }
}
