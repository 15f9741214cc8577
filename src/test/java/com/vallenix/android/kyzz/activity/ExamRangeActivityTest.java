/*
 * Tests the quiz-range screen, opened through ActivityUtils.toQuizRange, against a local server.
 * The same path is read first and later posted to, so request 0 is the load and request 1 is the
 * save. The test checks the rows and which ranges are pre-checked, shows that two selections are
 * refused with a warning dialog, and then that three are posted.
 */
package com.vallenix.android.kyzz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * O2 exam range: the quiz-range screen lists the exam's ranges two to a row, the user's own
 * ranges checked; fewer than three ranges are refused with a warning, three or more are sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamRangeActivityTest {
    private static final String RANGE = "/android/kaoyan/quiz/range";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        CourseSetUrl.resetPrefix();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rangesAreListedAndAtLeastThreeAreSent() throws Exception {
        // The user's own ranges hold only id 1, so only Politics starts checked. Three default
        // ranges at two per row make two rows: Politics and English, then Maths alone.
        server.answer(RANGE, "{\"ranges\":[{\"id\":1}],\"defaultRanges\":[{\"id\":1,\"name\":\"Politics\"},"
                + "{\"id\":2,\"name\":\"English\"},{\"id\":3,\"name\":\"Maths\"}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.toQuizRange(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        ExamRangeActivity page = Robolectric.buildActivity(ExamRangeActivity.class, intent).setup().get();
        ListView list = page.findViewById(R.id.list_view);
        // Waits for the two rows, for up to about three seconds.
        for (int i = 0; i < 300 && list.getAdapter().getCount() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getCount());
        CheckedTextView politics = range(list, 0, 0);
        CheckedTextView english = range(list, 0, 1);
        assertEquals("Politics", politics.getText().toString());
        assertTrue(politics.isChecked());
        assertFalse(english.isChecked());

        // Now two ranges are checked, one short of the minimum of three.
        english.performClick();
        // With two checked, confirming opens the warning dialog and sends nothing, so only the
        // load request is recorded.
        page.findViewById(R.id.checked_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(page, ExamRangeActivity.ExamRangeLimitWarningDialog.class));
        assertEquals(1, server.requests(RANGE).size());

        // Row 1, slot 0 is Maths, so all three ranges are now checked.
        range(list, 1, 0).performClick();
        page.findViewById(R.id.checked_right).performClick();
        for (int i = 0; i < 300 && server.requests(RANGE).size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The second recorded request is the save, a POST whose body carries ids 1, 2 and 3.
        ApiStandIn.Recorded sent = server.requests(RANGE).get(1);
        assertEquals("POST", sent.method);
        assertTrue(sent.body, sent.body.contains("\"id\":1") && sent.body.contains("\"id\":2") && sent.body.contains("\"id\":3"));
    }

    /**
     * Builds the row view straight from the adapter, so no layout pass is needed. Each slot is a
     * child of the row whose first child is the CheckedTextView.
     */
    private static CheckedTextView range(ListView list, int row, int slot) {
        ViewGroup item = (ViewGroup) list.getAdapter().getView(row, null, list);
        return (CheckedTextView) ((ViewGroup) item.getChildAt(slot)).getChildAt(0);
    }

    /**
     * True when any fragment currently in the support fragment manager is an instance of the given
     * dialog class.
     */
    private static boolean shows(ExamRangeActivity page, Class<?> dialog) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (dialog.isInstance(fragment)) {
                return true;
            }
        }
        return false;
    }
}
