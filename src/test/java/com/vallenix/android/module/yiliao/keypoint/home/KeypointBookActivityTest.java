/*
 * Covers the medical keypoint book end to end: the book's chapter list, its marked view, a
 * chapter's detail, and a section's analysis pager with its catalogue dialog. Each test queues
 * JSON on ApiStandIn and opens the book through the Router. It then builds every next screen from
 * the intent the previous one started, so taps are what link the screens. waitWhile polls the main
 * looper until a condition clears. card measures the whole window at 1080 by 1920 before reading
 * the pagers' children, so positions and visibility are checked against a real layout.
 */
package com.vallenix.android.module.yiliao.keypoint.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest;
import com.vallenix.android.module.yiliao.R;
import com.vallenix.android.module.yiliao.keypoint.analysis.AnalysisActivity;
import com.vallenix.android.module.yiliao.keypoint.chapter.ChapterDetailActivity;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.ubb.UbbView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import unnamed.Router;
import unnamed.SectionCatalogDialog;

/**
 * Medical keypoint book: /yiliao/keypointanalysis/home lists the book's chapters from the server; the
 * favourites with no marked chapter show the empty view instead of the list; a chapter opens with its name,
 * progress, section groups and sections all inside the window; a section opens its analyses, each card with its
 * count, star, title, mnemonic and drawn content, and the pager goes on to the second; its catalogue closes.
 */
@RunWith(RobolectricTestRunner.class)
public class KeypointBookActivityTest {
    private static final String BOOK = "/android/my/keypoints/book";
    private static final String MARKED = "/android/my/keypoints/mark/book";
    private static final String CHAPTER = "/android/my/keypoints/chapter";

    /**
     * Started fresh for each test and stopped after it, so queued answers and recorded requests
     * stay per test.
     */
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
        // The first chapter carries a read progress and the second none, so both row forms are
        // bound.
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
        // The adapter is empty until the book answer binds, so a non-zero count marks the load.
        waitWhile(() -> chapters.getAdapter().getItemCount() == 0);
        assertEquals(2, chapters.getAdapter().getItemCount());
        assertEquals("Internal medicine", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(1, server.requests(BOOK).size());

        // Switching to favourites asks for the marked chapters; the empty chapterMarks list in the
        // answer is what brings up the empty view.
        page.findViewById(R.id.favorite_text).performClick();
        View empty = page.findViewById(R.id.marked_empty_view);
        waitWhile(() -> empty.getVisibility() != View.VISIBLE);
        assertEquals(1, server.requests(MARKED).size());
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The chapter list is hidden while the empty view shows, not merely covered by it.
        assertFalse(chapters.getVisibility() == View.VISIBLE);
    }

    @Test
    public void chapterShowsItsNameProgressAndSectionsInTheWindow() throws Exception {
        server.answer(BOOK, "{\"code\":1,\"data\":{\"id\":5,\"name\":\"Internal medicine\",\"chapters\":["
                + "{\"id\":1,\"name\":\"Heart\"},{\"id\":2,\"name\":\"Lung\"}]}}");
        // sectionCount 3 must show as 3节 and percentage 40 as 40%; each group name and each
        // section name must also be on screen.
        server.answer(CHAPTER, "{\"code\":1,\"data\":{\"id\":1,\"name\":\"Heart\",\"sectionCount\":3,"
                + "\"readProcess\":{\"status\":1,\"percentage\":40},\"sectionGroups\":["
                + "{\"id\":10,\"name\":\"Chambers\",\"sections\":[{\"id\":11,\"name\":\"Atrium\"},"
                + "{\"id\":12,\"name\":\"Ventricle\",\"readProcess\":{\"status\":2}}]},"
                + "{\"id\":20,\"name\":\"Vessels\",\"sections\":[{\"id\":21,\"name\":\"Aorta\"}]}]}}");
        Intent intent = openFirstChapter();
        assertEquals(ChapterDetailActivity.class.getName(), intent.getComponent().getClassName());
        ChapterDetailActivity page = Robolectric.buildActivity(ChapterDetailActivity.class, intent).setup().get();
        waitWhile(() -> server.requests(CHAPTER).isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // keypoint_chapter_id=1 is the id of the first chapter in the book answer, the one
        // openFirstChapter taps.
        assertTrue(server.requests(CHAPTER).get(0).query.contains("keypoint_chapter_id=1"));
        for (String text : new String[] {"Heart", "3节", "40%", "Chambers", "Atrium", "Ventricle", "Vessels", "Aorta"}) {
            TextView shown = QuestionActivityTest.find(page.findViewById(R.id.section_list), text);
            Rect rect = new Rect();
            // getGlobalVisibleRect returns true only when part of the view lies inside the window,
            // so text pushed off screen or of zero height fails.
            assertTrue(text + " is shown", shown != null && shown.getGlobalVisibleRect(rect) && rect.height() > 0);
        }
    }

    /**
     * Native graphics measures text with real fonts. The qualifiers give 360 by 640 dp at xxhdpi,
     * three pixels per dp, so 1080 by 1920 px, the same size card measures the window to.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void sectionShowsEachAnalysisWithItsTitleCountStarMnemonicAndContentAndItsCatalogueCloses() throws Exception {
        server.answer(CHAPTER, "{\"code\":1,\"data\":{\"id\":1,\"name\":\"Heart\",\"sectionGroups\":[{\"id\":10,"
                + "\"name\":\"Chambers\",\"sections\":[{\"id\":11,\"name\":\"Atrium\"},{\"id\":12,\"name\":\"Ventricle\"}]}]}}");
        // Two analyses: the first is marked and has a mnemonic, the second has neither, so both
        // card forms are checked. analysisCount 2 becomes the /2 total on each card.
        server.answer("/android/my/keypoints/analysis/gets_by_section", "{\"code\":1,\"data\":{\"id\":12,"
                + "\"name\":\"Ventricle\",\"analysisCount\":2,\"analysisList\":[{\"marked\":true,\"analysis\":{\"keypointId\":101,"
                + "\"keypointName\":\"Sinus node\",\"mnemonic\":\"The pacemaker\",\"content\":\"The sinus node starts each beat.\"}},"
                + "{\"analysis\":{\"keypointId\":102,\"keypointName\":\"AV node\",\"content\":\"The AV node delays the beat.\"}}]}}");
        // The book answer is needed because openFirstChapter opens the book and taps its first
        // chapter.
        server.answer(BOOK, "{\"code\":1,\"data\":{\"id\":5,\"name\":\"Internal medicine\",\"chapters\":["
                + "{\"id\":1,\"name\":\"Heart\"}]}}");
        ChapterDetailActivity chapter = Robolectric.buildActivity(ChapterDetailActivity.class, openFirstChapter())
                .setup().get();
        RecyclerView sections = chapter.findViewById(R.id.section_list);
        waitWhile(() -> QuestionActivityTest.find(sections, "Ventricle") == null);
        View row = QuestionActivityTest.find(sections, "Ventricle");
        // find returns the matching TextView; climbing until the parent is the list reaches the
        // row view, which takes the click.
        while (row.getParent() != sections) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent intent = shadowOf(chapter).getNextStartedActivity();
        assertEquals(AnalysisActivity.class.getName(), intent.getComponent().getClassName());
        AnalysisActivity page = Robolectric.buildActivity(AnalysisActivity.class, intent).setup().get();
        // The card exists only once the section pager has made its page and the analysis pager its
        // first child.
        waitWhile(() -> card(page, 0) == null);
        assertShown(card(page, 0), "1", "/2", "Sinus node", "The pacemaker");

        // The card's parent is the analysis pager. Moving it without smooth scrolling lets one
        // idle finish the switch.
        ViewPager analyses = (ViewPager) card(page, 0).getParent();
        analyses.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The second card has no mnemonic, so its mnemonic group must not be visible.
        assertShown(card(page, 1), "2", "/2", "AV node", null);

        // the catalogue slides up over the card, and its 关闭 slides it out and closes it
        page.findViewById(R.id.catalog_icon).performClick();
        // Each round sleeps 10 ms and advances the looper clock by 100 ms, so delayed and animated
        // steps of the opening run. The loop gives up after 100 rounds.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof SectionCatalogDialog); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Dialog catalog = ShadowDialog.getLatestDialog();
        // A second of looper time lets the slide-up finish before the close icon is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        catalog.findViewById(R.id.close_icon).performClick();
        // Another second covers the slide-out, after which the assertion expects the dialog no
        // longer showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(catalog.isShowing());
    }

    /** Opens the book from its route and taps its first chapter: the intent the tap starts. */
    private static Intent openFirstChapter() throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The result of open is not checked here; the started intent is taken directly.
        Router.getInstance().open(from, "/yiliao/keypointanalysis/home");
        KeypointBookActivity book = Robolectric.buildActivity(KeypointBookActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView chapters = book.findViewById(R.id.keypoint_list);
        // The holder exists only once the book answer is bound and the list has laid out its first
        // row.
        waitWhile(() -> chapters.findViewHolderForAdapterPosition(0) == null);
        chapters.findViewHolderForAdapterPosition(0).itemView.performClick();
        return shadowOf(book).getNextStartedActivity();
    }

    /** Runs the main looper, 10 ms a step for up to 3 s, while the condition holds. */
    private static void waitWhile(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The shown section's analysis card at the position, once its pager has made it. */
    private static View card(Activity page, int position) {
        // The decor view is measured exactly at 1080 by 1920 and laid out, so the pagers' children
        // get the left positions both lookups compare.
        View window = page.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        ViewPager sectionPager = page.findViewById(R.id.keypoint_pager);
        // With no children, findShown has nothing to compare. The instanceof check also turns a
        // null or non-pager result into null.
        View section = sectionPager.getChildCount() == 0 ? null : findShown(sectionPager, R.id.analysis_view_pager);
        if (!(section instanceof ViewPager)) {
            return null;
        }
        ViewPager analyses = (ViewPager) section;
        for (int i = 0; i < analyses.getChildCount(); i++) {
            View child = analyses.getChildAt(i);
            // Pages sit one pager width apart after the left padding. With width 1080, position 0
            // is at the padding and position 1 at the padding plus 1080.
            if (child.getLeft() - analyses.getPaddingLeft() == position * analyses.getWidth()) {
                return child;
            }
        }
        return null;
    }

    private static View findShown(ViewPager pager, int id) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The page in view is the child whose left edge equals the pager's scroll offset.
            if (child.getLeft() == pager.getScrollX()) {
                return child.findViewById(id);
            }
        }
        return null;
    }

    /** The card shows its count, star, title, mnemonic (or none) and its content drawn inside the window. */
    private static void assertShown(View card, String page, String total, String title, String mnemonic) {
        assertEquals(page, ((TextView) card.findViewById(R.id.page_count)).getText().toString());
        assertEquals(total, ((TextView) card.findViewById(R.id.total_count)).getText().toString());
        assertEquals(title, ((TextView) card.findViewById(R.id.keypoint_title)).getText().toString());
        // Both cards need a star image, marked or not.
        assertTrue(((android.widget.ImageView) card.findViewById(R.id.keypoint_star)).getDrawable() != null);
        assertEquals(mnemonic != null, card.findViewById(R.id.zhuji_group).getVisibility() == View.VISIBLE);
        if (mnemonic != null) {
            assertEquals(mnemonic, ((TextView) card.findViewById(R.id.zhuji_content)).getText().toString());
        }
        UbbView content = card.findViewById(R.id.keypoint_content);
        Rect rect = new Rect();
        // A line count above zero and a visible rect with non-zero width and height mean the text
        // was laid out and lies inside the window.
        assertTrue(title + "'s content is drawn", content.getLineCount() > 0
                && content.getGlobalVisibleRect(rect) && rect.width() > 0 && rect.height() > 0);
    }
}
