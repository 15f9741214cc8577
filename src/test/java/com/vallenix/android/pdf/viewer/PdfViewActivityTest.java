package com.vallenix.android.pdf.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.plugins.RxJavaPlugins;
import unnamed.RouteRequest;
import unnamed.Router;

/**
 * PDF viewer: /pdf/view fetches the PDF the server serves into its cache and opens it (MuPDF's native
 * library load is stood in by ShadowMuPdfLib, set for every test in robolectric.properties), and its loading
 * dialog goes; a uri that is neither a local path nor http(s) closes the viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfViewActivityTest {
    private static final String FILE = "/files/papers/paper-7.pdf";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // The render step's UnsatisfiedLinkError (no native MuPDF here) is kept out of the looper.
        RxJavaPlugins.setErrorHandler(e -> { });
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        server.stop();
    }

    private PdfViewActivity open(String uri) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, new RouteRequest.Builder().setUrl("/pdf/view")
                .putParam("enableShare", true).putParam("pdfUri", uri).build()));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(PdfViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PdfViewActivity.class, intent).setup().get();
    }

    @Test
    public void viewerFetchesTheServedPdf() throws Exception {
        server.answer(FILE, "%PDF-1.4\n1 0 obj << /Type /Page >> endobj\n2 0 obj << /Type /Page >> endobj\n%%EOF\n");
        PdfViewActivity page = open(server.baseUrl() + FILE);
        for (int i = 0; i < 300 && server.requests(FILE).isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, server.requests(FILE).size());
        assertEquals("GET", server.requests(FILE).get(0).method);
        // Cached and opened, the viewer takes its loading dialog away.
        for (int i = 0; i < 300 && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!page.isFinishing());
        // The viewer lists the file's pages.
        assertEquals(2, page.pdfView.getPageCount());
    }

    @Test
    public void aUriOfAnotherSchemeClosesTheViewer() throws Exception {
        PdfViewActivity page = open("ftp://example.invalid/paper.pdf");
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page.isFinishing());
    }
}
