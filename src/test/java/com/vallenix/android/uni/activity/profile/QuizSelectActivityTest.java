/*
 * Robolectric tests for the list quiz picker and its grouped form, QuizSelectCollapseActivity.
 * setUp resets the course-set URL prefix, takes the quiz-list path from CourseSetUrl, logs in user
 * 7 with no quiz, and answers that path with Law (id 1) and Math (id 2). The grouped tests answer
 * the same path plus /group. Each test polls the main looper until the list or groups fill, then
 * checks the checked row, the PUT to the update path and the user's saved quiz.
 */
package com.vallenix.android.uni.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;

/**
 * Older quiz picker: the picker the older profile opens fetches the user's quiz when the
 * user has none, lists the course set's quizzes with that quiz checked, and saves the quiz the
 * user checks; finishing with nothing checked warns and sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizSelectActivityTest {
    private ApiStandIn server;
    /**
     * Path of the quiz list under the reset prefix; the grouped tests append /group to it.
     */
    private String quizzes;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        // Reset before listQuizUrl is read, so the path does not carry a prefix left by another
        // test.
        CourseSetUrl.resetPrefix();
        quizzes = URI.create(CourseSetUrl.listQuizUrl()).getPath();
        User user = new User();
        user.setId(7);
        UserLogic.getInstance().saveLoginUser("13800000000", user, false);
        server.answer(quizzes, "[{\"id\":1,\"name\":\"Law\"},{\"id\":2,\"name\":\"Math\"}]");
    }

    @After
    public void tearDown() {
        UserLogic.getInstance().logout();
        CourseSetUrl.resetPrefix();
        server.stop();
    }

    private QuizSelectActivity open() throws Exception {
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent this helper starts is recorded on the blank activity's shadow.
        ActivityUtils.toQuizSelect(profile, false, true);
        Intent intent = shadowOf(profile).getNextStartedActivity();
        QuizSelectActivity page = Robolectric.buildActivity(QuizSelectActivity.class, intent).setup().get();
        ListView list = page.findViewById(R.id.quiz_select_list);
        // Waits for at least 2 rows, then requires exactly 2, matching the two quizzes answered in
        // setUp.
        for (int i = 0; i < 300 && list.getCount() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getCount());
        return page;
    }

    private static String rowText(ListView list, int position) {
        // Builds a fresh row view from the adapter and reads its profile_item text.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.profile_item))
                .getText().toString();
    }

    @Test
    public void theCheckedQuizIsSavedForTheUser() throws Exception {
        String userPath = URI.create(CourseSetUrl.getUserUrl(7)).getPath();
        // The session user has no quiz, so the picker fetches the user, and this answer gives quiz
        // 2, Math.
        server.answer(userPath, "{\"id\":7,\"quiz\":{\"id\":2,\"name\":\"Math\"}}");
        String update = URI.create(CourseSetUrl.updateQuizUrl(1)).getPath();
        server.answer(update, "");
        QuizSelectActivity page = open();
        ListView list = page.findViewById(R.id.quiz_select_list);

        assertEquals(1, server.requests(userPath).size());
        assertEquals("Law", rowText(list, 0));
        assertEquals("Math", rowText(list, 1));
        // Math, id 2, is at position 1, so the list checks the fetched quiz.
        assertEquals(1, list.getCheckedItemPosition());

        // Position 0 is Law, id 1, which is why the update path is updateQuizUrl(1).
        list.setItemChecked(0, true);
        page.findViewById(R.id.checked_right).performClick();
        for (int i = 0; i < 300 && !page.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("PUT", server.requests(update).get(0).method);
        assertEquals(1, UserLogic.getInstance().getLoginUser().getQuiz().getId());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    /** The grouped form of the picker (nothing in the tree opens it): the user's quiz is preselected. */
    @Test
    public void theGroupedPickerPreselectsTheUsersQuizAndSavesTheTappedOne() throws Exception {
        User user = UserLogic.getInstance().getLoginUser();
        // Quiz 2 is in the second group, Science, which is the group expected to be expanded.
        user.setQuiz(new com.vallenix.android.business.common.model.Quiz(2, "Math"));
        UserLogic.getInstance().saveLoginUser(user);
        server.answer(quizzes + "/group", "[{\"name\":\"Arts\",\"quizzes\":[{\"id\":1,\"name\":\"Arts-Law\"}]},"
                + "{\"name\":\"Science\",\"quizzes\":[{\"id\":2,\"name\":\"Science-Math\"}]}]");
        String update = URI.create(CourseSetUrl.updateQuizUrl(1)).getPath();
        server.answer(update, "");
        QuizSelectCollapseActivity page = Robolectric.buildActivity(QuizSelectCollapseActivity.class,
                new Intent().putExtra("back.able", true)).setup().get();
        ExpandableListView list = page.findViewById(R.id.quiz_select_list);
        // Polls up to 300 rounds until group 1 is expanded, which needs both the loaded groups and
        // the user's quiz.
        for (int i = 0; i < 300 && !list.isGroupExpanded(1); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(list.isGroupExpanded(1));
        View row = list.getExpandableListAdapter().getChildView(1, 0, true, null, list);
        assertEquals("Math", ((TextView) row.findViewById(R.id.quiz_select_child_title)).getText().toString());
        // A visible selection indicator on child 0 of group 1 marks the user's quiz.
        assertEquals(View.VISIBLE, row.findViewById(R.id.quiz_select_child_select_indicator).getVisibility());

        list.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        // With both groups expanded, the flat positions are 0 Arts, 1 Arts-Law, 2 Science, 3
        // Science-Math, so position 1 picks quiz 1.
        list.performItemClick(null, 1, 0);
        page.findViewById(R.id.checked_right).performClick();
        for (int i = 0; i < 300 && !page.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one PUT, to the update path for quiz 1.
        assertEquals(1, server.requests(update).size());
        assertEquals(1, UserLogic.getInstance().getLoginUser().getQuiz().getId());
    }

    /** A user with no quiz and a course set without quiz groups: the grouped picker opens empty. */
    @Test
    public void theGroupedPickerWithNoGroupsOpensEmpty() throws Exception {
        server.answer(quizzes + "/group", "[]");
        QuizSelectCollapseActivity page = Robolectric.buildActivity(QuizSelectCollapseActivity.class,
                new Intent().putExtra("back.able", true)).setup().get();
        // First waits for the group request, then 20 more rounds so its empty answer is handled
        // before the checks.
        for (int i = 0; i < 300 && server.requests(quizzes + "/group").isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ExpandableListView list = page.findViewById(R.id.quiz_select_list);
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        assertFalse(page.isFinishing());
    }

    /** Opened as back-able, the picker closes on the back key. */
    @Test
    public void aBackAblePickerClosesOnBack() throws Exception {
        server.answer(quizzes + "/group", "[{\"name\":\"Arts\",\"quizzes\":[{\"id\":1,\"name\":\"Arts-Law\"}]}]");
        // The back.able extra set to true is what the back key test relies on.
        QuizSelectCollapseActivity page = Robolectric.buildActivity(QuizSelectCollapseActivity.class,
                new Intent().putExtra("back.able", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Only one idle has run, so closing on back does not wait for the groups to load.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void finishingWithNothingCheckedWarnsAndSendsNothing() throws Exception {
        String userPath = URI.create(CourseSetUrl.getUserUrl(7)).getPath();
        // A user without a quiz, so no row is checked after the list loads.
        server.answer(userPath, "{\"id\":7}");
        QuizSelectActivity page = open();
        ListView list = page.findViewById(R.id.quiz_select_list);
        assertEquals(ListView.INVALID_POSITION, list.getCheckedItemPosition());

        page.findViewById(R.id.checked_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The warning dialog is looked up by its class name, used as the fragment tag.
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag(
                QuizSelectBaseActivity.QuizSelectWarningDialog.class.getName()));
        // No PUT reached the update path for quiz 1.
        assertTrue(server.requests(URI.create(CourseSetUrl.updateQuizUrl(1)).getPath()).isEmpty());
        assertFalse(page.isFinishing());
    }
}
