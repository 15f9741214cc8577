/*
 * Follows a quick-question link through its chain of router activities. The Router resolves the
 * link to QuickAskQuestionRouter, which starts QuickAskSolutionRouter and finishes. That router
 * fetches the question from the local API server, then either starts QuickAskSolutionActivity or,
 * when the server refuses, just finishes. Robolectric only records started intents, so each hop is
 * built by hand from the intent the previous one started, and the started helper skips unrelated
 * intents.
 */
package com.vallenix.android.im.quick_ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.vallenix.android.gwy.question.quick_ask.QuickAskSolutionActivity;
import com.vallenix.android.gwy.question.quick_ask.QuickAskSolutionRouter;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;

/**
 * Quick question to a teacher: the user's question link /userQuickQuestion/{askId} leads to the
 * solution page of that question, after asking the server for the question (a non-essay answer
 * opens the normal solution).
 */
@RunWith(RobolectricTestRunner.class)
public class QuickAskQuestionRouterTest {
    /**
     * The question endpoint for id 88, the id carried by both links the tests open.
     */
    private static final String QUESTION = "/primelecture/android/user_quick_questions/88";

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

    /** The next activity of the given class that the activity started (HomeActivity may come first). */
    private static Intent started(Activity activity, Class<?> cls) {
        // Consumes recorded intents as it goes, so a later call on the same activity sees only
        // later starts. Intents without a component are skipped.
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null;
             next = shadowOf(activity).getNextStartedActivity()) {
            if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void questionLinkOpensItsSolution() throws Exception {
        // A successful reply (code 1) carrying the question's ids and the user's answer. The count
        // check below shows the solution router asks for it exactly once.
        server.answer(QUESTION, "{\"code\":1,\"data\":{\"tikuPrefix\":\"xingce\",\"questionId\":5,\"tikuId\":2,"
                + "\"userAnswer\":{\"questionId\":5,\"answer\":{\"type\":201,\"choice\":\"0\"}}}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/userQuickQuestion/88"));
        Intent intent = started(from, QuickAskQuestionRouter.class);
        assertNotNull(intent);

        Activity router = Robolectric.buildActivity(QuickAskQuestionRouter.class, intent).setup().get();
        // The first router only passes the link on: it is already finishing right after setup.
        assertTrue(router.isFinishing());
        Intent solution = started(router, QuickAskSolutionRouter.class);
        assertNotNull(solution);

        Activity solutionRouter = Robolectric.buildActivity(QuickAskSolutionRouter.class, solution).setup().get();
        Intent page = null;
        // The fetch is asynchronous. The loop idles the main looper every 10 ms, for up to about 3
        // s, until the solution page has been started.
        for (int i = 0; i < 300 && page == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            page = started(solutionRouter, QuickAskSolutionActivity.class);
        }
        assertEquals(1, server.requests(QUESTION).size());
        assertNotNull("the normal solution page opens", page);
    }

    @Test
    public void refusedQuestionOpensNoSolution() throws Exception {
        server.answer(QUESTION, "{\"code\":0,\"msg\":\"no such question\"}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // This test enters the chain through the /quickAsk/solution link, which reaches
        // QuickAskSolutionRouter directly.
        Router.getInstance().open(from, "/quickAsk/solution/88");
        Intent solution = started(from, QuickAskSolutionRouter.class);
        assertNotNull(solution);

        Activity solutionRouter = Robolectric.buildActivity(QuickAskSolutionRouter.class, solution).setup().get();
        // After a refused reply (code 0) the router finishes itself, and the loop waits for that.
        for (int i = 0; i < 300 && !solutionRouter.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, server.requests(QUESTION).size());
        assertTrue(solutionRouter.isFinishing());
        // Although the request was made, no solution page may have been started.
        assertEquals(null, started(solutionRouter, QuickAskSolutionActivity.class));
    }
}
