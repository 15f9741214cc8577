/*
 * Robolectric tests of the EPUB reader, opened through the /epub/view route with a bookId and an
 * optional bookUrl. In the first test the ApiStandIn serves a small EPUB that epub builds in
 * memory. The test waits until the title view is filled, then checks the title, its place beside
 * the back view, the table of contents and the single GET of the file. The second test passes
 * neither a url nor an id and expects the activity to finish with the illegal_call toast and no
 * request at all. RxJava's global error handler is replaced for each test and reset afterwards.
 */
package com.vallenix.android.module.vip.ebook.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.ebook.R;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import io.reactivex.plugins.RxJavaPlugins;
import unnamed.RouteRequest;
import unnamed.Router;

/**
 * E-book reader: /epub/view (EbookViewActivity's hand-on for an epub url) downloads the book the server
 * serves, reads it through the EPUB library and shows its title; a call with neither a url nor an id is
 * refused.
 */
@RunWith(RobolectricTestRunner.class)
public class EpubViewActivityTest {
    /**
     * The path at which the server answers with the book. The test joins it to the server's base
     * URL and passes the result as bookUrl.
     */
    private static final String FILE = "/files/ebooks/b7.epub";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // The pages' web views measure the book in script, which this host does not run.
        RxJavaPlugins.setErrorHandler(e -> { });
    }

    @After
    public void tearDown() {
        // Restores RxJava's default error handling, so the handler that swallows errors does not
        // reach later tests.
        RxJavaPlugins.reset();
        server.stop();
    }

    /**
     * bookUrl is put only when it is given, so open(0, null) sends a bookId of 0 and no url.
     */
    private EpubViewActivity open(long bookId, String bookUrl) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RouteRequest.Builder request = new RouteRequest.Builder().setUrl("/epub/view").putParam("bookId", bookId);
        if (bookUrl != null) {
            request.putParam("bookUrl", bookUrl);
        }
        assertTrue(Router.getInstance().open(from, request.build()));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(EpubViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(EpubViewActivity.class, intent).setup().get();
    }

    @Test
    public void readerShowsTheServedBook() throws Exception {
        server.answer(FILE, epub("Two Chapters", "Chapter One", "Chapter Two"));
        EpubViewActivity page = open(7, server.baseUrl() + FILE);
        TextView title = page.findViewById(R.id.epub_title);
        // Waits up to 5 seconds of wall time for the download and parse to fill the title.
        long deadline = System.currentTimeMillis() + 5000;
        while (title.getText().length() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Two Chapters", title.getText().toString());
        // The title stands beside 返回, not on it.
        View back = page.findViewById(R.id.back);
        // The back view must have been laid out with a width, otherwise comparing the edges would
        // prove nothing.
        assertTrue(back.getWidth() > 0 && title.getLeft() >= back.getRight());
        // Two chapters go in, so the table of contents has two entries, in the order given.
        assertEquals(2, page.getEbookData().getBook().getTableOfContents().size());
        assertEquals("Chapter Two", page.getEbookData().getBook().getTableOfContents().getTocReferences().get(1).getTitle());
        assertEquals(1, server.requests(FILE).size());
        assertEquals("GET", server.requests(FILE).get(0).method);
    }

    @Test
    public void aCallWithNeitherUrlNorIdIsRefused() {
        EpubViewActivity page = open(0, null);
        assertTrue(page.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.illegal_call),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString());
        // With no argument, requests covers every path, so nothing at all was fetched.
        assertTrue(server.requests().isEmpty());
    }

    /**
     * Builds an EPUB 2 package as zip bytes: a mimetype entry, a container pointing at
     * OEBPS/content.opf, one XHTML file per chapter, and an OPF and an NCX that name them. For
     * ("Two Chapters", "Chapter One", "Chapter Two") it writes c0.html and c1.html, manifest items
     * c0 and c1 in that spine order, and navPoints n0 and n1 with playOrder 1 and 2.
     */
    private static byte[] epub(String title, String... chapters) throws Exception {
        StringBuilder manifest = new StringBuilder();
        StringBuilder spine = new StringBuilder();
        StringBuilder nav = new StringBuilder();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the zip in try-with-resources writes its central directory before toByteArray is
        // read.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, "mimetype", "application/epub+zip");
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
                    + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile "
                    + "full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            for (int i = 0; i < chapters.length; i++) {
                String href = "c" + i + ".html";
                put(zip, "OEBPS/" + href, "<html><body><h1>" + chapters[i] + "</h1></body></html>");
                manifest.append("<item id=\"c").append(i).append("\" href=\"").append(href)
                        .append("\" media-type=\"application/xhtml+xml\"/>");
                spine.append("<itemref idref=\"c").append(i).append("\"/>");
                nav.append("<navPoint id=\"n").append(i).append("\" playOrder=\"").append(i + 1)
                        .append("\"><navLabel><text>").append(chapters[i]).append("</text></navLabel><content src=\"")
                        .append(href).append("\"/></navPoint>");
            }
            // The OPF holds the title as dc:title, lists the NCX and the chapters, and names the
            // NCX as the spine's toc.
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" "
                    + "version=\"2.0\" unique-identifier=\"id\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                    + "<dc:title>" + title + "</dc:title><dc:identifier id=\"id\">b7</dc:identifier></metadata><manifest>"
                    + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>" + manifest
                    + "</manifest><spine toc=\"ncx\">" + spine + "</spine></package>");
            // The navMap holds one navPoint per chapter; these are the entries the test counts in
            // the table of contents.
            put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" "
                    + "version=\"2005-1\"><head/><docTitle><text>" + title + "</text></docTitle><navMap>" + nav
                    + "</navMap></ncx>");
        }
        return bytes.toByteArray();
    }

    /**
     * Writes one entry of UTF-8 text and closes it before the next entry is started.
     */
    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }
}
