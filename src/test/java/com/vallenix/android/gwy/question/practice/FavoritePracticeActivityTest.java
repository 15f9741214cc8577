package com.vallenix.android.gwy.question.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.find;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.gwy.question.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.Router;

/**
 * Favourites: /{tiCourse}/question/favorite/practice pages through the favourite questions; the
 * bar's Progress opens the page seek dialog, and a drag of its thumb to the end goes to the last question.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritePracticeActivityTest {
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
    public void progressSeeksToTheDraggedQuestion() throws Exception {
        server.answer("/android/xingce/collects", "[]");
        server.answer("/android/xingce/questions", QuestionActivityTest.QUESTIONS);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/xingce/question/favorite/practice?questionIds=11,12&title=Favourites"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        FavoritePracticeActivity page = Robolectric.buildActivity(FavoritePracticeActivity.class, intent).setup().get();
        View decor = page.getWindow().getDecorView();
        // Up to 300 ten-millisecond waits, idling the main looper each time, until the first
        // question's text appears anywhere in the window's view tree.
        for (int i = 0; i < 300 && find(decor, "Which mountain is highest?") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // "/2" and "1" are the index shown on the page: question one of two.
        assertNotNull(find(decor, "/2"));
        assertNotNull(find(decor, "1"));

        // Progress opens the seek dialog on the first page.
        page.findViewById(R.id.question_bar_progress).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View seekBar = dialog.findViewById(R.id.page_seek_bar);
        // A positive height shows the number is laid out inside the seek bar, not only present in
        // the tree.
        assertTrue(find(seekBar, "1").getHeight() > 0);
        // The dialog's window covers the page (its bar stands under the title bar), and the page number
        // stands on the bar's panel and reads on it (4.5:1 or better).
        assertEquals(decor.getHeight(), dialog.getWindow().getDecorView().getHeight());
        TextView number = find(seekBar, "1");
        Drawable panel = ((View) seekBar.getParent()).getBackground();
        assertTrue(String.valueOf(panel), panel instanceof GradientDrawable);
        double text = Color.luminance(number.getCurrentTextColor());
        double back = Color.luminance(((GradientDrawable) panel).getColor().getDefaultColor());
        // Contrast ratio from relative luminance, (lighter + 0.05) / (darker + 0.05). White text
        // (1.0) on a panel of luminance 0.1 gives 1.05 / 0.15 = 7 and passes. A panel of 0.2 gives
        // 1.05 / 0.25 = 4.2 and fails.
        assertTrue((Math.max(text, back) + 0.05) / (Math.min(text, back) + 0.05) >= 4.5);

        // A drag to the bar's right end and a lift there go to the second question.
        long now = SystemClock.uptimeMillis();
        // All three events share the same downTime and touch the bar's vertical middle. x moves
        // from 1 to width - 1, the last pixel still inside the bar.
        float y = seekBar.getHeight() / 2f;
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, seekBar.getWidth() - 1, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, seekBar.getWidth() - 1, y, 0));
        // Idling runs whatever the lift posted before the shown number and the pager are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(seekBar, "2"));
        assertNotNull(find(decor, "2"));
        // The pager's item index is zero-based, so 1 is the second of the two questions.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) page.findViewById(R.id.solution_view_pager)).getCurrentItem());
    }
}
