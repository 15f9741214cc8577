/*
 * Tests a training's word book screen opened through the router. The test answers the word groups
 * endpoint and the picture endpoint, grants the write permission and mounts external storage. It
 * then opens the wordbook route and polls until two rows appear. Tapping the title bar's right
 * text must request the picture, and the test checks the host and the shareId taken from the words
 * answer.
 */
package com.vallenix.android.module.jingpinban.training.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.Router;

/**
 * A training's word book (/jingpinban/training/{id}/wordbook): its word pairs are listed, and Save (保存)
 * fetches the book's picture by its share id.
 */
@RunWith(RobolectricTestRunner.class)
public class WordBookActivityTest {
    /**
     * Word groups endpoint. Its answer also carries the shareId used later by the save request.
     */
    private static final String WORDS = "/primelecture/android/user_refine_training/get_user_training_word_groups";

    private ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
        // Initialised here rather than in the test, so the router is ready before any route is
        // opened.
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void theBookListsItsWordsAndSavesItsPicture() throws Exception {
        // Two groups, each a pair of words. Row 1 should join the second pair's words.
        api.answer(WORDS, "{\"code\":1,\"data\":{\"subTitle\":\"Day one\",\"shareId\":\"wb21\",\"wordGroups\":["
                + "{\"word1\":{\"name\":\"前功尽弃\"},\"word2\":{\"name\":\"半途而废\"}},"
                + "{\"word1\":{\"name\":\"凤毛麟角\"},\"word2\":{\"name\":\"寥寥无几\"}}]}}");
        // The picture request only needs some body to answer with.
        api.answer("/api/h5", "picture");
        // With the write permission granted and storage mounted, the save path can go on to
        // request the picture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // open returns true here only if the router handled the wordbook route.
        assertTrue(Router.getInstance().open(from, "/jingpinban/training/21/wordbook"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        WordBookActivity page = Robolectric.buildActivity(WordBookActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.recycle_view);
        // Up to 300 rounds of 10 ms until the list has at least two child views.
        for (int i = 0; i < 300 && list.getChildCount() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The row is itself a TextView, showing both words separated by four spaces.
        assertEquals("凤毛麟角    寥寥无几", ((TextView) list.getChildAt(1)).getText().toString());
        ((TitleBar) page.findViewById(R.id.titleBar)).getRightTextView().performClick();
        // Waits for the save request that the right title bar text's click starts.
        for (int i = 0; i < 300 && api.requests("/api/h5").isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The request is recorded with its host, which must be img.example.
        assertEquals("img.example", api.requests("/api/h5").get(0).host);
        // The query must end with the shareId from the words answer, wb21.
        assertTrue(api.requests("/api/h5").get(0).query, api.requests("/api/h5").get(0).query.endsWith("shareId=wb21"));
    }
}
