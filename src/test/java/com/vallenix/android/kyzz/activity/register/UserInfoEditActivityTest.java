/*
 * Tests UserInfoEditActivity in the gaokao course set, launched by the intent that
 * ActivityUtils.toUserInfoEdit starts. setUp switches the preference store to configgk.json,
 * reloads the config, resets the URL prefix and saves a logged-in user with quiz 7. tearDown
 * reverses these steps in the same order. The first test checks the quiz shown, the refusal
 * without a school, and the PUT of the quiz followed by the settings with schoolId 301. The second
 * test answers the quiz with 500 and expects a failure toast and no settings request.
 */
package com.vallenix.android.kyzz.activity.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.api.UpdateSettingsApi;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * O3 user info, in the college-entrance (gaokao) course set, as the learning-phase screen opens it
 * ({@code ActivityUtils.toUserInfoEdit}): the signed-in user's quiz is shown; finishing without a
 * school is refused with its tip; with the school picked, the quiz and then the settings (the
 * school) are sent.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoEditActivityTest {
    /**
     * Quiz id 7 is the id of the quiz in the saved user, not a value the test picks.
     */
    private static final String QUIZ = "/android/kaoyan/quizzes/7";
    private static final String SETTINGS = "/android/kaoyan/settings";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        CourseSetUrl.resetPrefix();
        // The file name must be set before reloadConfig, because the reload reads it.
        DataSource.getInstance().getPrefStore().setConfigFileName("configgk.json");
        AppConfig.getInstance().reloadConfig();
        // The saved user's quiz name "2027" is what the quiz cell is expected to show.
        UserLogic.getInstance().saveLoginUser(new Gson().fromJson(
                "{\"id\":42,\"nickname\":\"Ann\",\"quiz\":{\"id\":7,\"name\":\"2027\"}}", User.class));
    }

    @After
    public void tearDown() {
        server.stop();
        DataSource.getInstance().getPrefStore().setConfigFileName("config.json");
        AppConfig.getInstance().reloadConfig();
        // The prefix is reset after the config reload, so that it follows the restored config.
        CourseSetUrl.resetPrefix();
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aSchoolIsRequiredThenQuizAndSchoolAreSent() throws Exception {
        // A plain host activity lets the intent built by toUserInfoEdit be captured and then used
        // to start the page under test.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.toUserInfoEdit(from, false);
        Intent intent = shadowOf(from).getNextStartedActivity();
        UserInfoEditActivity page = Robolectric.buildActivity(UserInfoEditActivity.class, intent).setup().get();
        TextView quizContent = page.findViewById(R.id.cell_quiz).findViewById(R.id.text_content);
        assertEquals("2027", quizContent.getText().toString());

        // No school has been picked yet, so the page must show tip_school_empty and send no
        // request of any kind.
        page.findViewById(R.id.title_bar).findViewById(R.id.checked_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.tip_school_empty), lastToast());
        assertTrue(server.requests().isEmpty());

        // The school screen hands its choice back.
        page.onActivityResult(5, Activity.RESULT_OK, new Intent().putExtra("school", "{\"id\":301,\"name\":\"No. 1 High\"}"));
        TextView schoolContent = page.findViewById(R.id.cell_school).findViewById(R.id.text_content);
        assertEquals("No. 1 High", schoolContent.getText().toString());

        server.answer(QUIZ, "{}");
        server.answer(SETTINGS, "{\"id\":42,\"nickname\":\"Ann\"}");
        page.findViewById(R.id.title_bar).findViewById(R.id.checked_right).performClick();
        // The settings request is the later of the two, so once it exists the quiz request can be
        // read too.
        idleUntil(() -> !server.requests(SETTINGS).isEmpty());
        assertEquals("PUT", server.requests(QUIZ).get(0).method);
        assertTrue(server.requests(SETTINGS).get(0).body.contains("schoolId=301"));
        // The saving dialog goes once both are sent.
        idleUntil(() -> page.getSupportFragmentManager()
                .findFragmentByTag(UpdateSettingsApi.SavingUserInfoDialog.class.getName()) == null);
    }

    @Test
    public void aFailedSaveIsTold() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.toUserInfoEdit(from, false);
        UserInfoEditActivity page = Robolectric.buildActivity(UserInfoEditActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        page.onActivityResult(5, Activity.RESULT_OK, new Intent().putExtra("school", "{\"id\":301,\"name\":\"No. 1 High\"}"));

        // A 500 answer to the quiz request must stop the flow before the settings request is sent.
        server.answer(QUIZ, 500, "");
        page.findViewById(R.id.title_bar).findViewById(R.id.checked_right).performClick();
        idleUntil(() -> page.getString(R.string.operation_failed).equals(lastToast()));
        assertEquals(page.getString(R.string.operation_failed), lastToast());
        assertTrue(server.requests(SETTINGS).isEmpty());
    }
}
