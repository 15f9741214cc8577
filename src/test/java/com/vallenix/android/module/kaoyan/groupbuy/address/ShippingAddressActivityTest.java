/*
 * Drives the group-buy shipping flow under Robolectric against an ApiStandIn server that is
 * started before and stopped after each test. The first test opens the home page through Router
 * and waits on the main looper until its next button shows the fill-address label. It then picks a
 * paper in the dialog, hands the form an Address through onActivityResult, confirms, and checks
 * both the query posted to the address path and the result page that is started. The second test
 * builds the form directly and checks that submitting with no address only shows a toast. waitFor
 * and clickText are the polling and dialog-option helpers the first test relies on.
 */
package com.vallenix.android.module.kaoyan.groupbuy.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vallenix.android.module.address.data.Address;
import com.vallenix.android.module.kaoyan.groupbuy.R;
import com.vallenix.android.module.kaoyan.groupbuy.home.GroupBuyHomeActivity;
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
import org.robolectric.shadows.ShadowToast;

import unnamed.Router;

/**
 * Group buy, a full group: the home's next step asks which paper to post, the shipping form
 * takes the address chosen from the address list, and the confirmed address is sent
 * (group/address) before the result page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ShippingAddressActivityTest {
    /**
     * Path the home page loads its group from. It is answered with status 2, hasAddress false and
     * two gifts, and in that state the next button leads to the paper dialog.
     */
    private static final String HOME = "/android/kaoyan/group/home";
    /**
     * Path the confirmed address is posted to. The first test checks its recorded query, and the
     * second checks that it got no request at all.
     */
    private static final String ADDRESS = "/android/kaoyan/group/address";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test, so requests recorded by one test never appear in another
        // test's requests(...) lists.
        server = ApiStandIn.start();
        // Router needs the application before open(...) can turn a path into a started intent.
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theChosenPaperIsPostedToTheChosenAddress() throws Exception {
        // courseId 62 is the second gift, so choosing English paper must send courseId=62.
        // activityId 3 must come back as activityId=3 in the address query.
        server.answer(HOME, "{\"code\":1,\"data\":{\"status\":2,\"activityId\":3,\"groupId\":8,\"hasAddress\":false,"
                + "\"groupUsers\":[{\"nickName\":\"Ann\",\"status\":1},{\"nickName\":\"Bo\",\"status\":1}],"
                + "\"giftVOS\":[{\"courseId\":61,\"title\":\"Politics paper\"},{\"courseId\":62,\"title\":\"English paper\"}]}}");
        // The address post succeeds, which lets the page go on to the result screen.
        server.answer(ADDRESS, "{\"code\":1,\"data\":true}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kaoyan/group/buy/home"));
        GroupBuyHomeActivity home = Robolectric.buildActivity(GroupBuyHomeActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        TextView next = home.findViewById(R.id.next);
        // The group loads off the main thread, and next shows this label only once the data has
        // arrived. Clicking earlier would act on a page that has not loaded.
        waitFor(() -> "去填地址".contentEquals(next.getText()));

        next.performClick();
        Dialog papers = ShadowDialog.getLatestDialog();
        clickText(papers, "English paper");
        papers.findViewById(R.id.submit).performClick();
        Intent form = shadowOf(home).getNextStartedActivity();
        assertEquals(ShippingAddressActivity.class.getName(), form.getComponent().getClassName());

        ShippingAddressActivity page = Robolectric.buildActivity(ShippingAddressActivity.class, form).setup().get();
        // The paper title chosen in the dialog is carried to the form through the intent built
        // from the home page.
        assertEquals("English paper", ((TextView) page.findViewById(R.id.testPagerType)).getText().toString());
        page.findViewById(R.id.address).performClick();
        assertTrue(shadowOf(page).getNextStartedActivity().getComponent().getClassName().endsWith("AddressListActivity"));
        Address chosen = new Gson().fromJson("{\"id\":12,\"name\":\"Bob\",\"province\":\"Shanghai\","
                + "\"city\":\"Shanghai\",\"county\":\"Pudong\",\"address\":\"2 River Road\"}", Address.class);
        // Delivers the picked address the way the address list would return it. Its id 12 becomes
        // addressId=12 in the posted query.
        page.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("address", chosen));
        // Runs what onActivityResult posted to the main thread before the form is submitted.
        shadowOf(Looper.getMainLooper()).idle();

        page.findViewById(R.id.submit).performClick();
        // The form's submit only opens a confirm dialog, and only that dialog's submit sends the
        // request.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);

        // Traced: activity 3, gift 62 and address 12 give activityId=3&courseId=62&addressId=12&,
        // followed by further parameters.
        assertTrue(server.requests(ADDRESS).get(0).query.startsWith("activityId=3&courseId=62&addressId=12&"));
        java.util.List<String> started = new java.util.ArrayList<>();
        // Drains every intent the page started, because the result page does not have to be the
        // first one after the request.
        for (Intent opened; (opened = shadowOf(page).getNextStartedActivity()) != null; ) {
            started.add(opened.getComponent().getClassName());
        }
        assertTrue(started.contains(ShippingAddressResultActivity.class.getName()));
        assertTrue(page.isFinishing());
    }

    @Test
    public void submittingWithNoAddressSendsNothing() throws Exception {
        // Same activity, course and paper title as the first test, but no address is ever chosen.
        Intent form = new Intent(RuntimeEnvironment.getApplication(), ShippingAddressActivity.class)
                .putExtra("activityId", 3).putExtra("courseId", 62).putExtra("paperTitle", "English paper");
        ShippingAddressActivity page = Robolectric.buildActivity(ShippingAddressActivity.class, form).setup().get();

        page.findViewById(R.id.submit).performClick();

        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("请选择收货地址", toast.getText().toString());
        // No confirm dialog opened, so the check stopped the submit before confirmation.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(server.requests(ADDRESS).isEmpty());
    }

    /**
     * Clicks the option whose text matches exactly. Every child of options_layout is cast to
     * TextView, and if no option matches the test fails rather than clicking nothing.
     */
    private static void clickText(Dialog dialog, String text) {
        android.view.ViewGroup options = dialog.findViewById(R.id.options_layout);
        for (int i = 0; i < options.getChildCount(); i++) {
            if (text.contentEquals(((TextView) options.getChildAt(i)).getText())) {
                options.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no option " + text);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times, sleeping 10 ms and draining the main looper on each pass, which
        // gives background work about 5 seconds to post its result. The final assert fails the
        // test if the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
