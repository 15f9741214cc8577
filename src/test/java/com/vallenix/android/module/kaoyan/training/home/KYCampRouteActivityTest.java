/*
 * Drives the training-camp route through Robolectric against an ApiStandIn server whose paths and
 * replies are set in setUp and in openRoute. openRoute answers the product request with a given
 * hasBuy, opens /kaoyan/trainingCamp/home/5 through Router, builds KYCampRouteActivity and returns
 * the intent that activity starts. With hasBuy 1 the test follows the home page, the start dialog,
 * the stage summary and the task. With hasBuy 0 it follows the sale guide to the pay page. Each
 * step polls with waitFor until the page has reacted.
 */
package com.vallenix.android.module.kaoyan.training.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.business.salecenter.ContentSPUFragment;

import com.vallenix.android.module.kaoyan.camp.exercise.question.KYCampQuestionActivity;
import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.buy.KYCampPayActivity;
import com.vallenix.android.module.kaoyan.training.buy.KYCampSaleCenterActivity;
import com.vallenix.android.module.kaoyan.training.summary.KYCampSummaryActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.Router;
import unnamed.UserSession;

/**
 * Training camp: /{tiCourse}/trainingCamp/home/{productId} reads the product; a bought camp opens its home,
 * which starts the camp (its start dialog), lists the user's camps and opens the first stage's summary, whose
 * exercise step starts its task. A camp not bought opens the camp's sale guide instead, whose Buy opens the camp's pay
 * page.
 */
@RunWith(RobolectricTestRunner.class)
public class KYCampRouteActivityTest {
    /**
     * Common prefix of the camp endpoints; product, home, myCamp, stage and task are appended to
     * it.
     */
    private static final String CAMP = "/android/kaoyan/camp/";
    /**
     * Started before each test and stopped after it; it records each request, so tests can check
     * method and query.
     */
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // The GET to this same path is answered per test in openRoute; both land in one request
        // list, with the route's GET at index 0 and this POST at index 1.
        server.answer("POST", CAMP + "product", "{\"code\":1,\"data\":true}");
        // Stage 61 is the first stage in this list, and the summary the home page opens asks for
        // stage_id=61.
        server.answer(CAMP + "home", "{\"code\":1,\"data\":{\"status\":1,\"productId\":5,\"title\":\"Spring camp\","
                + "\"campInitMsg\":\"Welcome\",\"userVO\":{\"nickName\":\"Ann\"},\"campStages\":["
                + "{\"id\":61,\"number\":1,\"type\":1,\"status\":1,\"name\":\"Day 1\",\"stage\":1},"
                + "{\"id\":62,\"number\":2,\"type\":1,\"status\":0,\"name\":\"Day 2\",\"stage\":2}]}}");
        server.answer(CAMP + "myCamp", "{\"code\":1,\"data\":{\"myCamps\":[]}}");
        // Two tasks: 701 is an exercise (type 5, exercise 77) with status 1, and 703 is type 4
        // carrying the review "Well done"; the summary shows them after a leading row.
        server.answer(CAMP + "stage", "{\"code\":1,\"data\":{\"id\":61,\"name\":\"Day 1\",\"desc\":\"Two tasks today\",\"tasks\":["
                + "{\"stageId\":61,\"name\":\"Practice: reading\",\"status\":1,\"taskId\":701,\"type\":5,\"exerciseId\":77},"
                + "{\"stageId\":61,\"name\":\"Teacher's summary\",\"status\":2,\"taskId\":703,\"type\":4,\"review\":\"Well done\"}]}}");
        // Reply to the task POST sent when step 701 is started from the summary.
        server.answer(CAMP + "task", "{\"code\":1,\"data\":{\"stageId\":61,\"name\":\"Practice: reading\",\"status\":1,"
                + "\"taskId\":701,\"type\":5,\"exerciseId\":77}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 300 times, sleeping 10 ms and running pending main-looper work each time (about
     * three seconds in all), then fails with "timed out" if the condition still doesn't hold.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private Intent openRoute(int hasBuy) throws Exception {
        // hasBuy chooses the branch: 1 leads to KYCampHomeActivity, 0 to KYCampSaleCenterActivity.
        server.answer("GET", CAMP + "product", "{\"code\":1,\"data\":{\"productId\":5,\"title\":\"Spring camp\",\"hasBuy\":" + hasBuy
                + ",\"hasStart\":0,\"camp\":{\"productId\":5,\"coursePrefix\":\"kaoyan\",\"courseId\":1}}}");
        // A plain activity to start the route from; Router.open starts the next activity from it,
        // and shadowOf(from) hands that intent back.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kaoyan/trainingCamp/home/5"));
        // The route activity is built from the intent Router started, so productId 5 from the path
        // reaches it and its product request carries product_id=5.
        KYCampRouteActivity route = Robolectric.buildActivity(KYCampRouteActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // peek leaves the started intent queued, so getNextStartedActivity below can still take
        // it.
        waitFor(() -> shadowOf(route).peekNextStartedActivity() != null);
        assertTrue(server.requests(CAMP + "product").get(0).query.contains("product_id=5"));
        return shadowOf(route).getNextStartedActivity();
    }

    @Test
    public void aBoughtCampStartsAndOpensItsFirstStage() throws Exception {
        Intent home = openRoute(1);
        assertEquals(KYCampHomeActivity.class.getName(), home.getComponent().getClassName());
        KYCampHomeActivity page = Robolectric.buildActivity(KYCampHomeActivity.class, home).setup().get();
        // Waits for the start dialog; by then the product request list holds a POST at index 1.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("POST", server.requests(CAMP + "product").get(1).method);

        Dialog start = ShadowDialog.getLatestDialog();
        // Tapping the dialog's button leads to one myCamp request and to the stage summary being
        // started.
        start.findViewById(R.id.dialog_btn).performClick();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(1, server.requests(CAMP + "myCamp").size());
        // The switcher shows the camp title from the home reply.
        assertEquals("Spring camp", ((TextView) page.findViewById(R.id.camp_switcher)).getText().toString());

        Intent stage = shadowOf(page).getNextStartedActivity();
        assertEquals(KYCampSummaryActivity.class.getName(), stage.getComponent().getClassName());
        KYCampSummaryActivity summary = Robolectric.buildActivity(KYCampSummaryActivity.class, stage).setup().get();
        RecyclerView steps = summary.findViewById(R.id.recyclerview);
        // Three rows: a leading row, then the two tasks, so the exercise sits at position 1 and
        // the review at position 2.
        waitFor(() -> steps.getAdapter() != null && steps.getChildCount() == 3);
        assertTrue(server.requests(CAMP + "stage").get(0).query.contains("stage_id=61"));
        assertEquals("Practice: reading", ((TextView) steps.getChildAt(1).findViewById(R.id.step_name)).getText().toString());
        assertEquals("Well done", ((TextView) steps.getChildAt(2).findViewById(R.id.review)).getText().toString());

        // Starting step 701 (status 1) POSTs to task with task_id=701 before opening the question
        // page; KYCampSummaryActivityTest shows a status 2 exercise opening its report with no
        // task request.
        steps.getChildAt(1).findViewById(R.id.more).performClick();
        waitFor(() -> shadowOf(summary).peekNextStartedActivity() != null);
        assertEquals("POST", server.requests(CAMP + "task").get(0).method);
        assertTrue(server.requests(CAMP + "task").get(0).query.contains("task_id=701"));
        assertEquals(KYCampQuestionActivity.class.getName(),
                shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCampNotBoughtOpensItsSaleGuideWhoseBuyOpensTheCampPayPage() throws Exception {
        // The sale-guide branch runs with a user of id 7 saved in UserSession.
        User user = new User();
        user.setId(7);
        UserSession.getInstance().saveUser("13800000000", user);
        // Sale fields shared by both guides' sale centres and by the chosen content: price 199 and
        // payPrice 99.
        String sale = "\"status\":0,\"sales\":3,\"salesLimit\":0,\"startSaleTime\":0,\"stopSaleTime\":4102444800000,"
                + "\"price\":199,\"payPrice\":99";
        // Two guides, each with one sale centre; the request for them carries biz_name=kaoyancamp.
        server.answer("/android/v3/guide_center/by_biz", "{\"code\":1,\"data\":{\"id\":7,\"saleGuides\":["
                + "{\"id\":1,\"title\":\"Spring camp\",\"kePrefix\":\"kaoyan\",\"saleCenters\":[{\"id\":11,\"title\":\"Spring camp\"," + sale + "}]},"
                + "{\"id\":2,\"title\":\"Spring camp with coaching\",\"kePrefix\":\"kaoyan\",\"saleCenters\":[{\"id\":12,\"title\":\"Coaching\"," + sale + "}]}]}}");
        // Content details for the shown guide: one chosen content, product 501, with canBuy true.
        server.answer("/android/v3/sale_center/content_details", "{\"code\":1,\"data\":[{\"type\":1,\"contentSPUDetail\":{\"id\":5,"
                + "\"hasUserChosenContent\":true,\"chosenContent\":{\"productId\":501,\"contentType\":9,\"title\":\"Spring camp, 21 days\","
                + "\"canBuy\":true," + sale + "}}}]}");

        Intent guide = openRoute(0);
        assertEquals(KYCampSaleCenterActivity.class.getName(), guide.getComponent().getClassName());
        // The route passes the pay path on as the payUrl extra, and the centre's buy opens
        // KYCampPayActivity.
        assertEquals("/kaoyan/kaoyancamp/pay", guide.getStringExtra("payUrl"));
        KYCampSaleCenterActivity centre = Robolectric.buildActivity(KYCampSaleCenterActivity.class, guide).setup().get();
        // buyOfShownGuide stays null until a ContentSPUFragment has built its view, so this waits
        // for the guide to load.
        waitFor(() -> buyOfShownGuide(centre) != null);
        assertTrue(server.requests("/android/v3/guide_center/by_biz").get(0).query.contains("biz_name=kaoyancamp"));

        buyOfShownGuide(centre).performClick();
        waitFor(() -> shadowOf(centre).peekNextStartedActivity() != null);
        Intent pay = shadowOf(centre).getNextStartedActivity();
        assertEquals(KYCampPayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay page receives the course prefix kaoyan as tiCourse.
        assertEquals("kaoyan", pay.getStringExtra("tiCourse"));
    }

    /**
     * Returns the buy view of the first ContentSPUFragment that has a view, or null while none has
     * one; the id comes from the pay module's R, not this module's.
     */
    private static View buyOfShownGuide(KYCampSaleCenterActivity page) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ContentSPUFragment && fragment.getView() != null) {
                return fragment.getView().findViewById(com.vallenix.android.business.pay.R.id.buy);
            }
        }
        return null;
    }
}
