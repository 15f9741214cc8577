package com.vallenix.android.kyzz.activity.chuzhong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * O2 junior-high keypoint trees: with the junior-school config the textbook list (started by
 * class, in the batch form the learning phase uses) reads the courses of the user's quiz and the
 * textbook set for each, shows each course with its textbook; a tapped course opens the junior
 * textbook choice; the confirm, once agreed, sends the chosen textbooks.
 */
@RunWith(RobolectricTestRunner.class)
public class ChuZhongCourseSetKeypointTreeListActivityTest {
    private static final String COURSES = "/chuzhong/courses";
    private static final String TREES = "/android/kaoyan/chuzhong/keypoint-trees";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        DataSource.getInstance().getPrefStore().setConfigFileName("configcz.json");
        AppConfig.getInstance().reloadConfig();
        CourseSetUrl.resetPrefix();
        UserLogic.getInstance().saveLoginUser(new Gson().fromJson(
                "{\"id\":42,\"nickname\":\"Ann\",\"quiz\":{\"id\":9,\"name\":\"2027\"}}", User.class));
    }

    @After
    public void tearDown() {
        server.stop();
        DataSource.getInstance().getPrefStore().setConfigFileName("config.json");
        AppConfig.getInstance().reloadConfig();
        CourseSetUrl.resetPrefix();
    }

    /**
     * Polls up to 300 rounds of 10 ms, draining the main looper each round; it returns silently on
     * timeout.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void coursesShowTheirTextbooksATapOpensTheChoiceAndConfirmSendsThem() throws Exception {
        server.answer(COURSES, "[{\"id\":1,\"name\":\"Chinese\",\"prefix\":\"czchinese\"},"
                + "{\"id\":2,\"name\":\"English\",\"prefix\":\"czenglish\"}]");
        // Trees are matched to courses by courseId: tree 11 for course 1 and tree 21 for course 2.
        server.answer(TREES, "[{\"id\":11,\"courseId\":1,\"name\":\"Chinese A\"},"
                + "{\"id\":21,\"courseId\":2,\"name\":\"English B\"}]");
        // batch_update set to true selects the batch form, which adds the header row.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChuZhongCourseSetKeypointTreeListActivity.class)
                .putExtra("batch_update", true);
        ChuZhongCourseSetKeypointTreeListActivity page = Robolectric.buildActivity(
                ChuZhongCourseSetKeypointTreeListActivity.class, intent).setup().get();
        ListView list = page.findViewById(R.id.list_view);
        // The batch form's header row comes first.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(server.requests(COURSES).get(0).query.contains("quizId=9"));
        // Both course ids go as one comma list, encoded as %2C.
        assertTrue(server.requests(TREES).get(0).query.contains("courseIds=1%2C2"));
        // With the header at 0, Chinese is row 1 and English row 2.
        assertEquals("Chinese A", rowText(list, 1, R.id.text_content));
        assertEquals("English", rowText(list, 2, R.id.text_label));
        assertEquals("English B", rowText(list, 2, R.id.text_content));
        View confirm = page.findViewById(R.id.checked_right);
        assertEquals(View.VISIBLE, confirm.getVisibility());

        // Tapping the English row starts the textbook choice, whose extra carries that course's
        // tree.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ChuZhongCourseKeypointTreeSelectActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("course_keypoint_tree").contains("English B"));

        confirm.performClick();
        // The idle lets the confirm dialog show before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView left = (TextView) ((android.view.ViewGroup) dialog.findViewById(R.id.container_left)).getChildAt(0);
        // The dialog's left column lists each course's name followed by its textbook's name in
        // parentheses.
        assertEquals("Chinese(Chinese A)", left.getText().toString());
        dialog.findViewById(R.id.btn_positive).performClick();
        // Agreeing sends a second request to the trees path, so index 1 holds its body.
        idleUntil(() -> server.requests(TREES).size() > 1);
        String sent = server.requests(TREES).get(1).body;
        // A space may be form-encoded as + or as %20, so either spelling is accepted.
        assertTrue(sent, sent.contains("Chinese+A") || sent.contains("Chinese%20A"));
        assertTrue(sent, sent.contains("English+B") || sent.contains("English%20B"));
    }

    /**
     * Builds a fresh row with getView and no view to reuse, then reads the text of the given
     * child.
     */
    private static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
