package com.vallenix.android.essay.feature.miniJam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.RouteRequest;
import unnamed.Router;

/**
 * Essay mini mocks: the mini mock report's analysis (/{tiCourse}/minijam/analysis) loads the
 * exercise, its paper and the mini mock's report (with the report's token) and shows each
 * question's score analysis.
 */
@RunWith(RobolectricTestRunner.class)
public class EssayMiniJamAnalysisActivityTest {
    /**
     * Report endpoint keyed by exercise 41, matching both the exerciseId route param and the
     * exercise answer's id.
     */
    private static final String REPORT = "/shenlun/miniJam/41/report";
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

    /**
     * Returns the list's toString rather than the list, so the contains checks below match
     * substrings anywhere in the joined text, not whole elements.
     */
    private static String texts(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out.toString();
    }

    /**
     * Skips any view that is not VISIBLE, along with its children.
     */
    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void miniMockAnalysisShowsTheScores() throws Exception {
        // The exercise answer points its sheet at paperId 5 with question ids 101 and 102, which
        // line up with the paper answer and the report's questionIds.
        server.answer("/shenlun/exercises/41", "{\"id\":41,\"status\":1,\"sheet\":{\"id\":9,\"type\":25,\"paperId\":5,"
                + "\"name\":\"Mini mock\",\"questionIds\":[101,102]},\"userAnswers\":{}}");
        server.answer("/shenlun/solution/papers/5", "{\"id\":5,\"name\":\"Mini mock\",\"materials\":[{\"id\":1,"
                + "\"content\":\"Material one\"}],\"questions\":[{\"id\":101,\"content\":\"Question one\"},"
                + "{\"id\":102,\"content\":\"Question two\"}]}");
        server.answer(REPORT, "{\"exerciseId\":41,\"reportType\":2,\"shenLunQuestionAnalysisVO\":["
                + "{\"questionId\":101,\"type\":\"Summary\",\"scoreAnalysisVO\":{\"score\":6,\"fullMark\":10,\"comment\":\"Half the points\"}},"
                + "{\"questionId\":102,\"type\":\"Writing\",\"scoreAnalysisVO\":{\"score\":20,\"fullMark\":40}}]}");
        // Minimal bodies for these two endpoints give any request the screen makes to them a
        // canned reply.
        server.answer("/android/v3/tiku_config/report_display_cards", "{\"code\":1,\"data\":{}}");
        server.answer("/android/gwy/v3/episodes/question_episodes_with_multi_type", "{}");

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, new RouteRequest.Builder().setUrl("/shenlun/minijam/analysis")
                .putParam("paperId", 5L).putParam("exerciseId", 41L).putParam("token", "t-1").build()));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(EssayMiniJamAnalysisActivity.class.getName(), intent.getComponent().getClassName());
        EssayMiniJamAnalysisActivity page = Robolectric.buildActivity(EssayMiniJamAnalysisActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();

        // An inline wait that, unlike waitFor in the other tests, does not assert on timeout. A
        // failure is reported by the assert below, which adds the request log to its message.
        long deadline = System.currentTimeMillis() + 5000;
        while (!texts(root).contains("Half the points") && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // Collects "method path code; " for every recorded request, only to enrich the failure
        // message.
        StringBuilder all = new StringBuilder();
        for (ApiStandIn.Recorded r : server.requests()) {
            all.append(r.method).append(' ').append(r.path).append(' ').append(r.code).append("; ");
        }
        // Question 101's scoreAnalysisVO has score 6 and fullMark 10, which must appear as "得分
        // 6/10".
        assertTrue(texts(root) + " sent: " + all, texts(root).contains("得分 6/10"));
        assertFalse(server.requests(REPORT).isEmpty());
        ApiStandIn.Recorded sent = server.requests(REPORT).get(0);
        // The token may travel in the query string or the body, so both are joined and checked
        // together.
        String params = sent.query + " " + sent.body;
        assertTrue(params, params.contains("paramToken=t-1"));
        assertTrue(params, params.contains("fullStatus=1"));
    }
}
