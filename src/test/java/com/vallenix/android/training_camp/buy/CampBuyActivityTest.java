/*
 * Tests the camp purchase flow against ApiStandIn, a local server whose canned answers are keyed
 * by path and which records every request it receives. open routes from a plain activity and
 * builds CampBuyActivity from the captured intent. Answers arrive asynchronously, so waitFor polls
 * between steps and idles the main looper so posted results land. The first test follows the buy
 * page's pay button into CampPayActivity, switches sets and inspects the order body the server
 * received. The second checks that an empty centre list finishes the buy page. The third shows
 * both choice dialogs and checks their mask and panel backgrounds.
 */
package com.vallenix.android.training_camp.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.training_camp.buy.data.ProductSet;
import com.vallenix.android.training_camp.buy.pay.CampPayActivity;
import com.vallenix.android.training_camp.home.CampItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import unnamed.CampChooserDialog;
import unnamed.ExamSelectDialog;
import unnamed.R;
import unnamed.Router;

/**
 * Buying a training camp. The buy page (route /{coursePrefix}/trainingCamp/buy, which the camp home opens when
 * the user has no camp) shows the camp's sale centres; buying asks the centre's product sets and opens the pay page
 * (/camp/pay), which lists them, totals the chosen set's preview and orders its exam's product at that price; the
 * payment stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class CampBuyActivityTest {
    /**
     * Each path is used twice: to set the server's answer and to read back, through
     * requests(path), what the screens sent.
     */
    private static final String CENTRES = "/android/gwy/camp/productSets";
    private static final String SETS = "/android/camp/contentSets";
    private static final String PREVIEW = "/android/gwy/v3/orders/pre_best";

    /**
     * Started fresh in setUp and stopped in tearDown, so no answer or recorded request carries
     * over between tests.
     */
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
     * Polls for up to 5 seconds, sleeping 10 ms and then running posted main-looper tasks on each
     * round. The final assert checks once more, so a condition met on the last idle still passes,
     * and a failure message names what was awaited.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what + " never came", condition.getAsBoolean());
    }

    /**
     * Only the id and title differ between centres; every other field is identical.
     */
    private static String centre(int id, String title) {
        return "{\"id\":" + id + ",\"title\":\"" + title + "\",\"tikuPrefix\":\"gwy\",\"startSaleTime\":0,"
                + "\"stopSaleTime\":4102444800000,\"studentLimit\":100,\"studentCount\":10,\"floorPrice\":99,"
                + "\"topPrice\":199,\"saleDesc\":{\"elements\":[]}}";
    }

    /**
     * Returns the controller rather than the activity so a test can destroy the page when it ends.
     */
    private ActivityController<CampBuyActivity> open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/gwy/trainingCamp/buy?source=icon"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(CampBuyActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CampBuyActivity.class, intent).setup();
    }

    @Test
    public void buyingOpensThePayPageWhichOrdersUnpaid() throws Exception {
        // Two centres give the pager two pages, and centre 3 is the first one.
        server.answer(CENTRES, "{\"code\":1,\"data\":{\"saleCenters\":[" + centre(3, "Camp A") + ","
                + centre(4, "Camp B") + "]}}");
        server.answer(SETS, "{\"code\":1,\"data\":{\"contentSets\":["
                + "{\"title\":\"Basic\",\"examTypeContents\":[{\"title\":\"Exam X\",\"content\":{\"productId\":501,"
                + "\"title\":\"Basic X\",\"payPrice\":99,\"price\":99}}]},"
                + "{\"title\":\"Full\",\"recommended\":true,\"examTypeContents\":[{\"title\":\"Exam Y\",\"content\":"
                + "{\"productId\":502,\"title\":\"Full Y\",\"payPrice\":199,\"price\":199}}]}]}}");
        // Two previews on separate lines: the test expects the first request to yield 199 and the
        // second a payFee of 89, which is how the total moves when the other set is chosen.
        server.answer(PREVIEW, "{\"code\":1,\"data\":{\"totalFee\":199,\"payFee\":199}}\n"
                + "{\"code\":1,\"data\":{\"totalFee\":99,\"payFee\":89}}");
        ActivityController<CampBuyActivity> controller = open();
        CampBuyActivity page = controller.get();
        ViewPager pager = page.findViewById(R.id.view_pager);
        // The adapter and the pay button both depend on the centres load, so the wait covers both
        // before either is used.
        waitFor("sale centres", () -> pager.getAdapter() != null && page.findViewById(R.id.pay_btn) != null);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Camp B", pager.getAdapter().getPageTitle(1));
        TextView price = page.findViewById(R.id.pay_total_money);
        assertTrue(price.getText().toString(), price.getText().toString().contains("99"));

        page.findViewById(R.id.pay_btn).performClick();
        Intent[] pay = new Intent[1];
        // getNextStartedActivity consumes the intent, so the one-slot array keeps it once caught;
        // a later poll would otherwise return null. The lambda can write to it because the array
        // reference itself is final.
        waitFor("pay page", () -> pay[0] != null || (pay[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals(CampPayActivity.class.getName(), pay[0].getComponent().getClassName());
        // The sets request carries the id of the first centre (3), the page the pager starts on.
        assertTrue(server.requests(SETS).get(0).query.startsWith("sale_center_id=3"));

        CampPayActivity payPage = Robolectric.buildActivity(CampPayActivity.class, pay[0]).setup().get();
        ViewGroup sets = payPage.findViewById(R.id.product_sets);
        assertEquals(2, sets.getChildCount());
        // The recommended set is chosen, with its exam.
        assertTrue(sets.getChildAt(1).isSelected());
        assertEquals("Exam Y", ((TextView) payPage.findViewById(R.id.exam_select)).getText().toString());
        TextView total = payPage.findViewById(R.id.pay_total_money);
        // 199 is the first preview's fee, the one computed for the recommended set.
        waitFor("total", () -> total.getText().toString().contains("199"));
        // Choosing the other set marks it, and the total follows its preview.
        sets.getChildAt(0).performClick();
        // Waits for a second preview request and an exact "89", which is that preview's payFee and
        // not its totalFee of 99.
        waitFor("second total", () -> server.requests(PREVIEW).size() == 2 && total.getText().toString().equals("89"));
        assertTrue(sets.getChildAt(0).isSelected());
        assertFalse(sets.getChildAt(1).isSelected());
        assertEquals("Exam X", ((TextView) payPage.findViewById(R.id.exam_select)).getText().toString());

        payPage.findViewById(R.id.pay_btn).performClick();
        waitFor("order", () -> server.requests().stream().anyMatch(r -> r.path.endsWith("/orders/uni")));
        // The body is URL-decoded so that both the payFee field and the JSON product id can be
        // matched as plain text.
        String order = URLDecoder.decode(server.requests().stream().filter(r -> r.path.endsWith("/orders/uni"))
                .findFirst().get().body, "UTF-8");
        // Expected: the Basic set's product 501 (Exam X), ordered at the second preview's payFee
        // of 89.
        assertTrue(order, order.contains("payFee=89") && order.contains("\"id\":501"));
        // Draining pending callbacks before destroying the page keeps them from running after
        // tearDown stops the server.
        shadowOf(Looper.getMainLooper()).idle();
        controller.destroy();
    }

    @Test
    public void noSaleCentreClosesTheBuyPage() throws Exception {
        server.answer(CENTRES, "{\"code\":1,\"data\":{\"saleCenters\":[]}}");
        ActivityController<CampBuyActivity> controller = open();
        waitFor("close", () -> controller.get().isFinishing());
        // Exactly one request: the page closes on an empty list without asking again.
        assertEquals(1, server.requests(CENTRES).size());
        controller.destroy();
    }

    @Test
    public void theCampAndExamChoicesShowTheirRowsOnAPanelOverAMask() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        CampItem camp = new Gson().fromJson("{\"campId\":1,\"className\":\"Spring camp\"}", CampItem.class);
        CampChooserDialog.show(page, null, 0, Arrays.asList(camp), camp, "gwy", item -> true);
        ProductSet set = new Gson().fromJson("{\"examTypeContents\":[{\"title\":\"Exam X\",\"content\":{}}]}",
                ProductSet.class);
        // A set with a single exam is enough for the exam dialog to build a row.
        new ExamSelectDialog(page, null, exam -> { }, set).show(page);
        shadowOf(Looper.getMainLooper()).idle();
        // For each shown dialog, the content view's first child is the mask and its first child is
        // the panel; both need a background.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            View root = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            assertNotNull("mask", root.getBackground());
            assertNotNull("panel", ((ViewGroup) root).getChildAt(0).getBackground());
        }
        // Two dialogs, one per show call, so the loop above checked both.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
