/*
 * Drives the paid-question flow end to end under Robolectric against a local API server that is
 * started fresh for each test. Routing opens CreateQuestionActivity, and the title bar's right
 * button submits the question. The upload reply then leads to QuestionPayActivity, which lists the
 * replier's products, previews the price of the chosen one and places the order. Every canned
 * answer is registered before the page that asks for it is built. The polling loops sleep and idle
 * the main looper so that work posted after a reply arrives can run before each check.
 */
package com.vallenix.android.moment.question.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.question.pay.question.QuestionPayActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import java.net.URLDecoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.Router;

/**
 * Paid Q&A: /moment/question/create asks the chosen replier a question; a title under five
 * characters is refused before any request, a full one reaches the API with the replier's id. On its pay
 * page the total follows the product chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateQuestionTest {
    /**
     * Started in setUp and stopped in tearDown, so answers and recorded requests never carry over
     * between tests.
     */
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        // The router must be initialised before open() can resolve a path to an activity.
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * These paths serve both to register answers and to read back the recorded requests.
     */
    private static final String PRODUCTS = "/android/qa/product/list/ask";
    private static final String PREVIEW = "/android/gwy/v3/orders/pre_best";
    private static final String ORDER = "/android/gwy/v3/orders/uni";

    @Test
    public void aQuestionReachesTheApiAndAShortTitleIsRefused() throws Exception {
        server.answer("/android/qa/upload", "{\"code\":1,\"data\":{\"id\":11,\"bizContext\":\"ctx\","
                + "\"replierInfo\":{\"userId\":5,\"nickName\":\"Ann\"}}}");
        server.answer(PRODUCTS, "{\"code\":1,\"data\":[{\"id\":1,\"title\":\"Ask\",\"payPrice\":9.9},"
                + "{\"id\":2,\"title\":\"Ask and follow\",\"payPrice\":19.9,\"recommend\":true}]}");
        // Two newline-separated bodies: the test relies on the first, 19.9, answering the preview
        // of the recommended product (id 2), and the second, 9.9, answering the preview after the
        // first card is picked.
        server.answer(PREVIEW, "{\"code\":1,\"data\":{\"totalFee\":19.9,\"payFee\":19.9}}\n"
                + "{\"code\":1,\"data\":{\"totalFee\":9.9,\"payFee\":9.9}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric records the started intent instead of launching it, so the test takes the
        // intent and builds the page from it.
        assertTrue(Router.getInstance().open(from, "/moment/question/create?targetUserId=5&targetUserName=Ann"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(CreateQuestionActivity.class.getName(), intent.getComponent().getClassName());
        CreateQuestionActivity page = Robolectric.buildActivity(CreateQuestionActivity.class, intent).setup().get();
        EditText title = page.findViewById(R.id.title);
        EditText content = page.findViewById(R.id.content);
        TitleBar titleBar = page.findViewById(R.id.title_bar);

        // "Hi" has two characters, under the five required, so the submit must end in a toast and
        // send nothing.
        title.setText("Hi");
        content.setText("I have six weeks left before the exam.");
        titleBar.getRightTextView().performClick();
        // Polls for up to 300 rounds of 10 ms, stopping early once any toast exists.
        for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("标题不能少于5个字", latestToastText());

        title.setText("How should I plan my essays?");
        titleBar.getRightTextView().performClick();
        waitFor(() -> !server.requests("/android/qa/upload").isEmpty());
        // Exactly one upload shows that the refused short title sent no request.
        assertEquals(1, server.requests("/android/qa/upload").size());
        String body = server.requests("/android/qa/upload").get(0).body;
        assertTrue(body, body.contains("How should I plan my essays?"));
        // The 5 comes from targetUserId in the route's query.
        assertTrue(body, body.contains("\"targetUserId\":5"));

        // The question is paid for on the replier's products; the first recommended one is chosen.
        Intent pay = null;
        // getNextStartedActivity consumes the intent it returns, so the loop keeps the first
        // non-null one.
        for (int i = 0; i < 300 && pay == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            pay = shadowOf(page).getNextStartedActivity();
        }
        assertEquals(QuestionPayActivity.class.getName(), pay.getComponent().getClassName());
        QuestionPayActivity payPage = Robolectric.buildActivity(QuestionPayActivity.class, pay).setup().get();
        waitFor(() -> products(payPage) >= 2);
        assertEquals(2, products(payPage));
        // The replier id 5 matches both the route's targetUserId and replierInfo.userId in the
        // upload reply.
        assertEquals("replierId=5", server.requests(PRODUCTS).get(0).query);

        // The total follows the chosen product's preview, the chosen card is marked, and the order
        // goes out at that price.
        TextView total = payPage.findViewById(R.id.pay_total_money);
        waitFor(() -> total.length() > 0);
        // 19.9 is the first preview answer, shown while the recommended product is chosen.
        assertEquals("19.9", total.getText().toString());
        RecyclerView group = payPage.findViewById(R.id.selectable_group);
        // The first card is product id 1, priced at 9.9.
        group.getChildAt(0).performClick();
        // Waits for both the second preview request and the new total, because the text changes
        // only after that preview is answered.
        waitFor(() -> server.requests(PREVIEW).size() == 2 && total.getText().toString().equals("9.9"));
        assertEquals("9.9", total.getText().toString());
        assertTrue(group.getChildAt(0).isSelected());
        assertFalse(group.getChildAt(1).isSelected());
        payPage.findViewById(R.id.pay_btn).performClick();
        waitFor(() -> !server.requests(ORDER).isEmpty());
        // The order body is URL-encoded, so it is decoded before matching. The trailing comma in
        // "\"id\":1," keeps a value such as 11 from matching.
        String order = URLDecoder.decode(server.requests(ORDER).get(0).body, "UTF-8");
        assertTrue(order, order.contains("payFee=9.9") && order.contains("\"id\":1,"));
    }

    /**
     * Runs up to 300 rounds of a 10 ms sleep followed by idling the looper. It returns quietly on
     * timeout and leaves the failure to the caller's next assertion.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns 0 while the list or its adapter does not exist yet, so waitFor can poll before the
     * page binds.
     */
    private static int products(QuestionPayActivity page) {
        RecyclerView group = page.findViewById(R.id.selectable_group);
        return group == null || group.getAdapter() == null ? 0 : group.getAdapter().getItemCount();
    }

    /**
     * Reads the text from the message view of the latest toast; it throws a NullPointerException
     * if no toast has been shown.
     */
    private static String latestToastText() {
        TextView message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        return message.getText().toString();
    }
}
