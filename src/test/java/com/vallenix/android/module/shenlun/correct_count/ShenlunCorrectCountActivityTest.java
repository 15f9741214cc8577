/*
 * Drives the correction-count page end to end under Robolectric. A local ApiStandIn server answers
 * the user's counts and the pack list. The Router opens the count page from a plain activity, and
 * the test builds each started Intent into the next activity by hand. It clicks through to the pay
 * page, zeroes every pack to check the refusal toast, then adds one pack back and reads the order
 * the server recorded. setUp logs in user 7 and inits the Router before each test, and tearDown
 * logs out and stops the server, so no session or server carries over between tests.
 */
package com.vallenix.android.module.shenlun.correct_count;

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

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.module.shenlun.R;
import com.vallenix.android.module.shenlun.correct_count.pay.ShenlunPayActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.Router;
import unnamed.UserSession;

/**
 * Essay review: /shenlun/correct/count shows the user's correction counts; its buy button
 * opens /shenlun/pay, which lists the correction packs; paying with no pack chosen is refused and
 * a chosen pack's order goes to the server, which leaves it unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class ShenlunCorrectCountActivityTest {
    /**
     * Both paths are matched against the server's recorded requests: ORDERS is read back for the
     * order body, and CONTENTS is answered with the pack list.
     */
    private static final String ORDERS = "/android/gwy/v3/orders/uni";
    private static final String CONTENTS = "/android/gwy/v3/shenlun/contents";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test keeps requests recorded by earlier tests out of the assertions.
        server = ApiStandIn.start();
        User user = new User();
        user.setId(7);
        // The saved user's id 7 is the one the counts request is expected under, /shenlun/users/7.
        UserSession.getInstance().saveUser("13800000000", user);
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        UserSession.getInstance().logout();
        server.stop();
    }

    @Test
    public void countsShowAndBuyingOpensThePacksWhoseOrderIsSent() throws Exception {
        server.answer("/shenlun/users/7", "{\"singleCorrectCount\":3,\"paperCorrectCount\":2}");
        server.answer(CONTENTS, "{\"code\":1,\"data\":[{\"productId\":11,\"title\":\"Paper review\",\"payPrice\":19.8},"
                + "{\"productId\":12,\"title\":\"Question review\",\"payPrice\":9.9}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        // Router.open only records a started Intent on the shadow, so the test checks its target
        // class and builds the activity from that Intent itself.
        assertTrue(Router.getInstance().open(from, "/shenlun/correct/count"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ShenlunCorrectCountActivity.class.getName(), intent.getComponent().getClassName());
        ShenlunCorrectCountActivity page = Robolectric.buildActivity(ShenlunCorrectCountActivity.class, intent).setup().get();
        TextView single = page.findViewById(R.id.single_correct_count_view);
        // The counts arrive asynchronously, so the test polls until the single count shows 3 with
        // its suffix. The paper count is then read directly because both come from the same
        // answer, and exactly one counts request is expected.
        waitFor(() -> "3次".contentEquals(single.getText()));
        assertEquals("2次", ((TextView) page.findViewById(R.id.paper_correct_count_view)).getText().toString());
        assertEquals(1, server.requests("/shenlun/users/7").size());

        page.findViewById(R.id.buy_view).performClick();
        Intent payIntent = shadowOf(page).getNextStartedActivity();
        assertEquals(ShenlunPayActivity.class.getName(), payIntent.getComponent().getClassName());
        ShenlunPayActivity pay = Robolectric.buildActivity(ShenlunPayActivity.class, payIntent).setup().get();
        List<String> texts = new ArrayList<>();
        // Pack rows are built only after the list arrives, so each poll clears and re-collects the
        // whole view tree until the second pack's title shows. Clearing first keeps texts from
        // earlier passes out.
        waitFor(() -> {
            texts.clear();
            collectTexts(pay.getWindow().getDecorView(), texts);
            return texts.contains("Question review");
        });
        assertTrue(texts.toString(), texts.contains("Paper review"));

        // Both packs down to none: paying is refused.
        ViewGroup rows = pay.findViewById(R.id.content_container);
        // One minus click per row is enough to bring every pack to none, as the refusal toast
        // checked next shows.
        for (int i = 0; i < rows.getChildCount(); i++) {
            rows.getChildAt(i).findViewById(R.id.minus).performClick();
        }
        pay.findViewById(R.id.pay_btn).performClick();
        assertEquals("请至少选择一套批改", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(android.R.id.message)).getText().toString());

        // Child 1 is the second pack, productId 12 at 9.9, so the order must carry payFee=9.9 and
        // id 12 with quantity 1, and must not carry id 11.
        rows.getChildAt(1).findViewById(R.id.add).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        // The order of the one chosen pack goes to the server; with no answer it stays unpaid.
        waitFor(() -> !server.requests(ORDERS).isEmpty());
        // The body is form-encoded, so it is URL-decoded before the payFee field and the JSON
        // fragments can be matched as plain text.
        String order = java.net.URLDecoder.decode(server.requests(ORDERS).get(0).body, "UTF-8");
        assertTrue(order, order.contains("payFee=9.9") && order.contains("\"id\":12,\"quantity\":1"));
        assertFalse(order, order.contains("\"id\":11"));
        // The server has no answer for ORDERS, so the payment never completes and the pay page
        // must stay open.
        assertFalse(pay.isFinishing());
    }

    /**
     * Polls condition for up to 5000 ms. Each round advances the main looper's clock by 50 ms so
     * posted and delayed callbacks run, then sleeps 10 ms so background network threads can
     * deliver. If condition is still false at the end, the final assert fails with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Depth-first walk that appends the text of each TextView that is itself VISIBLE. Only the
     * view's own visibility is checked, so text under a hidden parent is still collected.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
