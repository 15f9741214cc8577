package com.vallenix.android.module.yiliao.keypoint.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest;
import com.vallenix.android.module.yiliao.R;
import com.vallenix.android.module.yiliao.keypoint.chapter.ChapterDetailActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;

/**
 * J09 medical keypoint book: /yiliao/keypointanalysis/home lists the book's chapters from the server; the
 * favourites with no marked chapter show the empty view instead of the list; a chapter opens with its name,
 * progress, section groups and sections all inside the window.
 */
@RunWith(RobolectricTestRunner.class)
public class KeypointBookActivityTest {
    private static final String BOOK = "/android/my/keypoints/book";
    private static final String MARKED = "/android/my/keypoints/mark/book";
    private static final String CHAPTER = "/android/my/keypoints/chapter";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bookListsItsChaptersAndEmptyFavouritesShowTheEmptyView() throws Exception {
        server.answer(BOOK, "{\"code\":1,\"data\":{\"id\":5,\"name\":\"Internal medicine\",\"chapters\":["
                + "{\"id\":1,\"name\":\"Heart\",\"readProcess\":{\"status\":1,\"percentage\":0.5}},"
                + "{\"id\":2,\"name\":\"Lung\"}]}}");
        server.answer(MARKED, "{\"code\":1,\"data\":{\"chapterMarks\":[]}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/yiliao/keypointanalysis/home"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(KeypointBookActivity.class.getName(), intent.getComponent().getClassName());

        KeypointBookActivity page = Robolectric.buildActivity(KeypointBookActivity.class, intent).setup().get();
        RecyclerView chapters = page.findViewById(R.id.keypoint_list);
        for (int i = 0; i < 300 && chapters.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, chapters.getAdapter().getItemCount());
        assertEquals("Internal medicine", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(1, server.requests(BOOK).size());

        page.findViewById(R.id.favorite_text).performClick();
        View empty = page.findViewById(R.id.marked_empty_view);
        for (int i = 0; i < 300 && empty.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, server.requests(MARKED).size());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertFalse(chapters.getVisibility() == View.VISIBLE);
    }

    @Test
    public void chapterShowsItsNameProgressAndSectionsInTheWindow() throws Exception {
        server.answer(BOOK, "{\"code\":1,\"data\":{\"id\":5,\"name\":\"Internal medicine\",\"chapters\":["
                + "{\"id\":1,\"name\":\"Heart\"},{\"id\":2,\"name\":\"Lung\"}]}}");
        server.answer(CHAPTER, "{\"code\":1,\"data\":{\"id\":1,\"name\":\"Heart\",\"sectionCount\":3,"
                + "\"readProcess\":{\"status\":1,\"percentage\":40},\"sectionGroups\":["
                + "{\"id\":10,\"name\":\"Chambers\",\"sections\":[{\"id\":11,\"name\":\"Atrium\"},"
                + "{\"id\":12,\"name\":\"Ventricle\",\"readProcess\":{\"status\":2}}]},"
                + "{\"id\":20,\"name\":\"Vessels\",\"sections\":[{\"id\":21,\"name\":\"Aorta\"}]}]}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().open(from, "/yiliao/keypointanalysis/home");
        KeypointBookActivity book = Robolectric.buildActivity(KeypointBookActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView chapters = book.findViewById(R.id.keypoint_list);
        for (int i = 0; i < 300 && chapters.findViewHolderForAdapterPosition(0) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        chapters.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(book).getNextStartedActivity();
        assertEquals(ChapterDetailActivity.class.getName(), intent.getComponent().getClassName());
        ChapterDetailActivity page = Robolectric.buildActivity(ChapterDetailActivity.class, intent).setup().get();
        for (int i = 0; i < 300 && server.requests(CHAPTER).isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.requests(CHAPTER).get(0).query.contains("keypoint_chapter_id=1"));
        for (String text : new String[] {"Heart", "3节", "40%", "Chambers", "Atrium", "Ventricle", "Vessels", "Aorta"}) {
            TextView shown = QuestionActivityTest.find(page.findViewById(R.id.section_list), text);
            Rect rect = new Rect();
            assertTrue(text + " is shown", shown != null && shown.getGlobalVisibleRect(rect) && rect.height() > 0);
        }
    }
}
