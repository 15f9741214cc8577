/*
 * Drives the word-category screen end to end under Robolectric with native graphics. The Router
 * turns the route into an intent, and the activity is built from it. Its scroll view is then
 * scrolled to the bottom, and the last word of the last card must sit inside the scroll view's
 * vertical bounds. Finally the title bar's right text is clicked, and a toast must appear whose
 * message view holds the expected text.
 */
package com.vallenix.android.module.jingpinban.worddiffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.jingpinban.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.Router;

/**
 * Word categories (/jingpinban/word/category): the eighteen words scroll into the window, and Save (保存)
 * saves the cards as a picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WordCategoryActivityTest {

    @Test
    public void theLastWordScrollsIntoViewAndTheCardsAreSaved() throws Exception {
        // The Router is given the test application before open() is asked to resolve any path.
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // External storage is reported as mounted before the screen exists, ahead of the save step
        // at the end of the test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A plain Activity serves only as the caller: open() starts the target from it, and the
        // started intent is read back from its shadow instead of being launched.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/jingpinban/word/category"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        WordCategoryActivity page = Robolectric.buildActivity(WordCategoryActivity.class, intent).setup().get();
        // Runs whatever setup posted to the main looper before any view is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup contents = page.findViewById(R.id.save_contents);
        // The cast requires the cards' container to be the ScrollView's direct child; any wrapper
        // between them makes it throw.
        ScrollView scroll = (ScrollView) contents.getParent();
        // The scroll only takes effect in the views after the main looper is idled on the next
        // line, so the location check must come after that idle.
        scroll.fullScroll(View.FOCUS_DOWN);
        shadowOf(Looper.getMainLooper()).idle();
        // Walks to the last card in the container, then to its words group; the next line takes
        // the last word in that group.
        ViewGroup words = contents.getChildAt(contents.getChildCount() - 1).findViewById(R.id.words);
        int[] at = new int[2];
        words.getChildAt(words.getChildCount() - 1).getLocationInWindow(at);
        // The check uses the y coordinate in the window, and the message prints both numbers. For
        // example, with a scroll bottom of 1794, a y of 1540 passes, while 0 or 1900 fails.
        assertTrue(at[1] + " of " + scroll.getBottom(), at[1] > 0 && at[1] < scroll.getBottom());

        ((TitleBar) page.findViewById(R.id.titleBar)).getRightTextView().performClick();
        // The click's work runs only when the looper is idled, so the toast exists only after this
        // call.
        shadowOf(Looper.getMainLooper()).idle();
        // the app's toast (blankj ToastUtils) shows its text in its own view
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        // The whole message is compared exactly, so any change to the app's saved-message string
        // fails the test.
        assertEquals("文件已保存到相册", toast.getText().toString());
    }
}
