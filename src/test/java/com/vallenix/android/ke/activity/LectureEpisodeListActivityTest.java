/*
 * Covers the episode screen for lecture 31. It checks the requests made for the lecture and each
 * episode kind, the order of the screen's sections, its empty tip, the agreement row, the closing
 * of a loading dialog after a failed agreement request, and a replay with missing fields. setUp
 * answers the lecture detail and a plain extra_info for every test, and tests that need an
 * agreement answer extra_info again. open drives the route and keeps the ActivityController, so
 * tearDown can take the activity through pause, stop and destroy. waitFor polls the main looper
 * and real time until a check passes, and fails the test otherwise.
 */
package com.vallenix.android.ke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.network.standin.ApiStandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.LoadingDialog;
import unnamed.Router;
import unnamed.UserSession;

/**
 * A lecture's episode list: /{kePrefix}/lecture/{lectureId}/episode/list (VallenixRouter_ke),
 * opened with the lecture's id as my lectures open it, loads the lecture, then its live, upcoming
 * and replay episodes, and lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class LectureEpisodeListActivityTest {
    /**
     * Lecture detail path for id 31, expected to be asked once per opening.
     */
    private static final String LECTURE = "/android/kaoyan/v3/lectures/31/detail_for_sale";
    /**
     * Episode path shared by all three kinds. Tests add answers keyed with "?live_cat=1" or
     * "?live_cat=2" to give those kinds their own bodies.
     */
    private static final String EPISODES = "/android/kaoyan/v3/my/lectures/31/episodes";

    private ApiStandIn server;
    /**
     * Null until open runs, which is why tearDown checks it before ending the activity's
     * lifecycle.
     */
    private ActivityController<LectureEpisodeListActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        User user = new User();
        user.setId(7);
        UserSession.getInstance().saveUser("13800000000", user);
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        server.answer(LECTURE, "{\"code\":1,\"data\":{\"id\":31,\"title\":\"English reading\"}}");
        // groupType 0 with no needAgreement is the default extra info. The agreement tests answer
        // this path again with needAgreement set.
        server.answer("/android/kaoyan/v3/my/lectures/31/extra_info", "{\"code\":1,\"data\":{\"groupType\":0}}");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Ends the lifecycle that setup started, so the activity does not outlive its test.
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private LectureEpisodeListActivity open() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kaoyan/lecture/31/episode/list"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(LectureEpisodeListActivity.class.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume and makes it visible, so views
        // are laid out before the test reads their positions.
        controller = Robolectric.buildActivity(LectureEpisodeListActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void episodesOfTheLectureAreListed() throws Exception {
        server.answer(EPISODES, "{\"code\":1,\"total\":2,\"datas\":[{\"id\":41,\"title\":\"Skimming\",\"teacher\":{\"name\":\"Li\"},\"episodeStat\":{\"fiveGradeAvgScore\":4.5},\"startTime\":1000,\"endTime\":2000},"
                + "{\"id\":42,\"title\":\"Scanning\",\"teacher\":{\"name\":\"Wang\"},\"episodeStat\":{\"fiveGradeAvgScore\":4},\"startTime\":3000,\"endTime\":4000}]}");
        LectureEpisodeListActivity page = open();
        List<String> texts = new ArrayList<>();
        waitFor(() -> {
            texts.clear();
            collectTexts(page.getWindow().getDecorView(), texts);
            return texts.contains("Skimming");
        });
        // An episode's material tab puts its icon before its text, not over it.
        View materialIcon = page.findViewById(com.vallenix.android.ke.R.id.episode_material_tab_icon);
        View materialText = page.findViewById(com.vallenix.android.ke.R.id.episode_material_tab_desc);
        // A right edge above 0 proves the icon was laid out. The text's left edge at or past that
        // point proves the two sit side by side.
        assertTrue(materialIcon.getRight() > 0 && materialText.getLeft() >= materialIcon.getRight());
        // The replays are the list's own rows, below the live and upcoming sections.
        ListView list = page.findViewById(com.vallenix.android.ke.R.id.episode_list_view);
        // Selecting the last position scrolls the list so the replay rows are built and their
        // texts become readable.
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor(() -> {
            texts.clear();
            collectTexts(page.getWindow().getDecorView(), texts);
            return texts.contains("Scanning");
        });

        // The lecture was asked for by its id, then each kind of its episodes from the first one.
        assertEquals(1, server.requests(LECTURE).size());
        List<String> queries = new ArrayList<>();
        for (ApiStandIn.Recorded request : server.requests(EPISODES)) {
            // Each query is cut at "&platform" so only the paging fields are compared. For
            // example, "live_cat=2&start=0&len=20&platform..." becomes
            // "live_cat=2&start=0&len=20".
            queries.add(request.query.substring(0, request.query.indexOf("&platform")));
        }
        // live_cat 1 and 3 ask for 10 at a time, live_cat 2 for 20, and all three start at 0.
        assertTrue(queries.toString(), queries.contains("live_cat=1&start=0&len=10"));
        assertTrue(queries.toString(), queries.contains("live_cat=2&start=0&len=20"));
        assertTrue(queries.toString(), queries.contains("live_cat=3&start=0&len=10"));
    }

    @Test
    public void lectureWithNoEpisodesShowsTheEmptyTip() throws Exception {
        server.answer(EPISODES, "{\"code\":1,\"datas\":[]}");
        LectureEpisodeListActivity page = open();
        String tip = page.getString(com.vallenix.android.ke.R.string.episode_empty_tip);
        List<String> texts = new ArrayList<>();
        waitFor(() -> {
            texts.clear();
            collectTexts(page.getWindow().getDecorView(), texts);
            return texts.contains(tip);
        });
        ListView list = page.findViewById(com.vallenix.android.ke.R.id.episode_list_view);
        // With no episodes the list itself is gone and only the tip is shown.
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void lectureWithAnUpcomingEpisodeAndAnAgreementRowListsBoth() throws Exception {
        server.answer(EPISODES, "{\"code\":1,\"total\":2,\"datas\":[{\"id\":41,\"title\":\"Skimming\",\"teacher\":{\"name\":\"Li\"},\"episodeStat\":{},\"startTime\":1000,\"endTime\":2000},"
                + "{\"id\":42,\"title\":\"Scanning\",\"teacher\":{\"name\":\"Wang\"},\"episodeStat\":{},\"startTime\":3000,\"endTime\":4000}]}");
        // live_cat=1 gets one episode with playStatus 1, and live_cat=2 is answered empty, so the
        // replays come from the shared answer.
        server.answer(EPISODES + "?live_cat=1", "{\"code\":1,\"total\":1,\"datas\":[{\"id\":43,\"title\":\"Charts\",\"playStatus\":1,\"startTime\":1893456000000,\"endTime\":1893463200000}]}");
        server.answer(EPISODES + "?live_cat=2", "{\"code\":1,\"datas\":[]}");
        server.answer("/android/kaoyan/v3/my/lectures/31/extra_info", "{\"code\":1,\"data\":{\"groupType\":0,\"needAgreement\":true}}");
        server.answer("/android/kaoyan/v3/my/lectures/31/agreement", "{\"code\":1,\"data\":{\"agreementId\":3,\"userAgreementId\":4,\"signStatus\":1}}");
        LectureEpisodeListActivity page = open();
        List<String> texts = new ArrayList<>();
        // Waits for both the agreement row's text and the first replay, since they come from
        // separate requests.
        waitFor(() -> {
            texts.clear();
            collectTexts(page.getWindow().getDecorView(), texts);
            return texts.contains("立即签约") && texts.contains("Skimming");
        });

        // The agreement row lies above the upcoming episodes' header, over the replays.
        assertTrue(texts.toString(), texts.indexOf("立即签约") < texts.indexOf("Upcoming live episodes"));
        assertTrue(texts.toString(), texts.indexOf("Upcoming live episodes") < texts.indexOf("Skimming"));
        // The agreement state was requested because extra_info set needAgreement.
        assertTrue(!server.requests("/android/kaoyan/v3/my/lectures/31/agreement").isEmpty());
    }

    @Test
    public void aSignedAgreementThatFailsToLoadLeavesNoLoadingDialog() throws Exception {
        server.answer(EPISODES, "{\"code\":1,\"datas\":[]}");
        server.answer("/android/kaoyan/v3/my/lectures/31/extra_info", "{\"code\":1,\"data\":{\"groupType\":0,\"needAgreement\":true}}");
        // With signStatus 2, a tap on the row leads to the user agreement request, which is
        // answered with status 500 and an empty body.
        server.answer("/android/kaoyan/v3/my/lectures/31/agreement", "{\"code\":1,\"data\":{\"agreementId\":3,\"userAgreementId\":4,\"signStatus\":2}}");
        server.answer("/android/kaoyan/v3/agreements/3/user_agreements/4", 500, "");
        LectureEpisodeListActivity page = open();
        // Waits until the row exists and has a click listener, so the click below does not land on
        // a row that is not yet bound.
        waitFor(() -> page.findViewById(com.vallenix.android.ke.R.id.cell_agreement) != null
                && page.findViewById(com.vallenix.android.ke.R.id.cell_agreement).hasOnClickListeners());

        page.findViewById(com.vallenix.android.ke.R.id.cell_agreement).performClick();
        // Waits for the request to be recorded first, so the dialog check below cannot pass merely
        // because nothing had started.
        waitFor(() -> !server.requests("/android/kaoyan/v3/agreements/3/user_agreements/4").isEmpty());
        // The failed request closes the loading dialog it opened, so the screen takes taps again.
        waitFor(() -> !page.getDialogManager().hasDialog(LoadingDialog.class));
    }

    @Test
    public void replayWithNoStatsOrTeacherIsListed() throws Exception {
        server.answer(EPISODES, "{\"code\":1,\"total\":1,\"datas\":[{\"id\":44,\"title\":\"Summaries\",\"startTime\":5000,\"endTime\":6000}]}");
        server.answer(EPISODES + "?live_cat=1", "{\"code\":1,\"datas\":[]}");
        server.answer(EPISODES + "?live_cat=2", "{\"code\":1,\"datas\":[]}");
        LectureEpisodeListActivity page = open();
        List<String> texts = new ArrayList<>();
        waitFor(() -> {
            texts.clear();
            collectTexts(page.getWindow().getDecorView(), texts);
            return texts.contains("Summaries");
        });

        // A replay nobody has rated yet shows no score.
        assertTrue(texts.toString(), texts.contains("0.0分"));
    }

    /**
     * Depth-first walk that records the texts of shown TextViews in tree order, which the index
     * comparisons above depend on.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Lets the waits take lambdas. ok cannot throw checked exceptions, so the checks stay plain
     * reads of views and recorded requests.
     */
    private interface Check {
        boolean ok();
    }

    /**
     * Polls up to 100 rounds, each idling the main looper 100 ms and sleeping 20 ms. The final
     * assertTrue evaluates the check once more, so a success on the last round still passes, and
     * otherwise the test fails with "timed out".
     */
    private static void waitFor(Check check) throws Exception {
        for (int i = 0; i < 100 && !check.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", check.ok());
    }
}
