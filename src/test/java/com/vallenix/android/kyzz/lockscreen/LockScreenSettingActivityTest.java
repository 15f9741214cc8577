/*
 * Checks the lock-screen settings screen against a local ApiStandIn server. A user whose quiz id
 * is 7 is saved, the courses endpoint answers with two courses, and the screen is built from a
 * plain intent. Once the list fills, unchoosing both courses shows a dialog for the last one. The
 * title bar's save button then stores the choice under the "kaoyan" keys, which are read back
 * through CommonLogic. The server is started before and stopped after each test, and idleUntil
 * bridges the wait for the network answer.
 */
package com.vallenix.android.kyzz.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.logic.CommonLogic;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * O4 lock-screen practice settings (opened by class from the older profile): the courses of the
 * user's quiz are listed, all chosen at first; unchoosing the last chosen course is refused with
 * its dialog; saving keeps the switch and the chosen courses for the course set.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenSettingActivityTest {
    /**
     * The server answers and records this path, and the request's query must carry the user's quiz
     * id.
     */
    private static final String COURSES = "/kaoyan/courses";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        // A fresh server is started for each test, so its recorded requests hold only this test's
        // calls.
        server = ApiStandIn.start();
        CourseSetUrl.resetPrefix();
        // The quiz id 7 in this user is what the courses request must send as quizId=7.
        UserLogic.getInstance().saveLoginUser(new Gson().fromJson(
                "{\"id\":42,\"nickname\":\"Ann\",\"quiz\":{\"id\":7,\"name\":\"2027\"}}", User.class));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 300 times, sleeping 10 ms and then draining the main looper each time. On
     * timeout it returns quietly, and the caller's next assertion reports the failure.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void chosenCoursesAreSavedAndTheLastOneCannotBeUnchosen() throws Exception {
        // Two courses, so the adapter holds exactly two rows once loaded.
        server.answer(COURSES, "[{\"id\":1,\"name\":\"Math\",\"prefix\":\"gzmath\"},"
                + "{\"id\":2,\"name\":\"Physics\",\"prefix\":\"gzphysics\"}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockScreenSettingActivity.class);
        LockScreenSettingActivity page = Robolectric.buildActivity(LockScreenSettingActivity.class, intent).setup().get();
        ListView list = page.findViewById(R.id.list_view);
        // Waits for the network answer to reach the adapter.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(server.requests(COURSES).get(0).query.contains("quizId=7"));
        assertEquals("Physics", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.text_content)).getText().toString());

        // Unchoosing Math succeeds. Unchoosing Physics, now the only chosen course, is refused and
        // shows the dialog, which is found by its class name used as tag.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag(LockScreenSettingActivity.LastCourseDialog.class.getName()));

        // The save action is the right-hand check inside the title bar.
        page.findViewById(R.id.title_bar).findViewById(R.id.checked_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        // Math is unchosen and Physics is still chosen, so the refused click left Physics's choice
        // unchanged.
        assertEquals("[false,true]", CommonLogic.getInstance().getLockScreenCourseSelected("kaoyan"));
        assertTrue(CommonLogic.getInstance().getLockScreenCourseList("kaoyan").contains("Physics"));
    }
}
