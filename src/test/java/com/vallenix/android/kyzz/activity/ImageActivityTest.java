/*
 * Opens the image viewer on URLs of the local server and checks two outcomes. A real PNG served at
 * one path is decoded into the ImageView, and leaving with back sends one life-time broadcast,
 * caught by a receiver on the local broadcast manager. A 404 at a second path ends with the
 * not-exists toast and the viewer finishing. Both answers are registered before either viewer
 * opens, and open gives each viewer the server's base URL plus the path.
 */
package com.vallenix.android.kyzz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * O4 the older image viewer (started by class with the image's url): the image is fetched and
 * shown, and leaving with back broadcasts the time spent on it; an image the server no longer has
 * is told and the viewer closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {
    /**
     * IMAGE is answered with PNG bytes, and GONE with status 404 and an empty body.
     */
    private static final String IMAGE = "/kyzz-viewer/page-1.png";
    private static final String GONE = "/kyzz-viewer/gone.png";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Drains the main looper every 10 ms until the condition holds or 300 rounds pass; the helper
     * itself raises no failure.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Takes the viewer through its full setup lifecycle, with the url extra set to the server
     * address plus the path.
     */
    private ImageActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class)
                .putExtra("url", server.baseUrl() + path);
        return Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
    }

    @Test
    public void theImageShowsAndBackTellsTheTimeSpent() throws Exception {
        // A 3 by 2 RGB image encoded as PNG with ImageIO. The later width check of 3 ties the
        // shown bitmap to these exact bytes.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        server.answer(IMAGE, png.toByteArray());
        server.answer(GONE, 404, "");

        ImageActivity page = open(IMAGE);
        ImageView image = page.findViewById(R.id.image);
        // The image is fetched off the main thread, so the test waits until a drawable is set.
        idleUntil(() -> image.getDrawable() != null);
        assertEquals(1, server.requests(IMAGE).size());
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        assertEquals(3, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        List<Long> told = new ArrayList<>();
        // Registered after the image shows and before back, so only the broadcast sent on leaving
        // is caught. A missing extra would record -1, which the >= 0 check rejects.
        LocalBroadcastManager.getInstance(page).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent.getLongExtra("life.time", -1));
            }
        }, new IntentFilter("ubb.image.life.time"));
        // LocalBroadcastManager delivers through the main looper, so the idle below is needed
        // before the receiver has run.
        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, told.size());
        assertTrue(told.get(0) >= 0);
        assertTrue(page.isFinishing());

        ImageActivity gone = open(GONE);
        // For the 404 path, the test waits for the viewer to finish on its own. showedToast then
        // checks every toast shown, not just the latest.
        idleUntil(gone::isFinishing);
        assertTrue(gone.isFinishing());
        assertTrue(ShadowToast.showedToast(gone.getString(R.string.error_image_not_exists)));
    }
}
