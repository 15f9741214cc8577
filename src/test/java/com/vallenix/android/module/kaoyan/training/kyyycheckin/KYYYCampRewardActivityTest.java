/*
 * Follows the camp gift pages through Router against an ApiStandIn server that accepts
 * confirmGift. The reward page is opened with productSetId, productTypeName, peopleReceivedCount
 * and userName in its query, and it opens the address page. The test feeds that page a chosen
 * Address via onActivityResult, confirms in its dialog, and passes the resulting intent back to
 * the reward page. A second test submits the address page with nothing chosen.
 */
package com.vallenix.android.module.kaoyan.training.kyyycheckin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vallenix.android.module.address.data.Address;
import com.vallenix.android.module.kaoyan.training.R;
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
 * Camp gift: /{tiCourse}/camp/reward/{productId} opens /{tiCourse}/camp/address/{productId}, where an address
 * chosen from the address list is confirmed with the server; the reward then shows the address as filled in. Submitting
 * with no address chosen asks for one and sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class KYYYCampRewardActivityTest {
    /**
     * The confirmation is a POST, answered true in setUp for both tests.
     */
    private static final String CONFIRM = "/android/kaoyan/camp/confirmGift";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        server.answer("POST", CONFIRM, "{\"code\":1,\"data\":true}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 300 rounds of 10 ms, running main-looper work each round, then fails with "timed
     * out".
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Opens path from the given activity and returns the intent Router started, failing if Router
     * doesn't take the path.
     */
    private static Intent route(Activity from, String path) {
        assertTrue(Router.getInstance().open(from, path));
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void theChosenAddressIsConfirmedAndTheRewardShowsItFilledIn() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // %20 decodes to "Gift box", which the address page later shows, so the query values
        // travel from the reward page on to the address page.
        KYYYCampRewardActivity reward = Robolectric.buildActivity(KYYYCampRewardActivity.class,
                route(from, "/kaoyan/camp/reward/5?productSetId=9&productTypeName=Gift%20box&peopleReceivedCount=12&userName=Ann"))
                .setup().get();
        assertEquals("Ann", ((TextView) reward.findViewById(R.id.nick_name)).getText().toString());
        // The count text is built from peopleReceivedCount=12.
        assertEquals("已有12人领取示例考研备考大礼包", ((TextView) reward.findViewById(R.id.received_count)).getText().toString());

        // With no address filled in yet, submitting opens the address page.
        reward.findViewById(R.id.submit_view).performClick();
        Intent open = shadowOf(reward).getNextStartedActivity();
        assertEquals(KYYYCampAddressActivity.class.getName(), open.getComponent().getClassName());
        KYYYCampAddressActivity page = Robolectric.buildActivity(KYYYCampAddressActivity.class, open).setup().get();
        assertEquals("Gift box", ((TextView) page.findViewById(R.id.good_type)).getText().toString());

        page.findViewById(R.id.address).performClick();
        // ButterKnife takes the next click once the main looper has run
        shadowOf(Looper.getMainLooper()).idle();
        // The address list is opened through Router, whose started intent carries the path under
        // this extra.
        assertEquals("/user/address/list",
                shadowOf(page).getNextStartedActivity().getStringExtra("com.vallenix.android.router.url"));
        Address bob = new Gson().fromJson("{\"id\":12,\"name\":\"Bob\",\"phone\":\"13800000002\",\"province\":\"Shanghai\","
                + "\"city\":\"Shanghai\",\"county\":\"Pudong\",\"address\":\"2 River Road\"}", Address.class);
        // Feeds the list's result back directly with request code 2000 and an Address of id 12,
        // the id the confirmation sends.
        page.onActivityResult(2000, Activity.RESULT_OK, new Intent().putExtra("address", bob));
        // Name, then the phone with its 11 digits grouped 3-4-4.
        assertEquals("Bob 138 0000 0002",
                ((TextView) page.findViewById(R.id.address_after_select_name_and_phone)).getText().toString());

        page.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Submitting with an address chosen shows a confirm dialog; the request follows its
        // positive button.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_positive).performClick();
        // The page finishes after the confirmation goes through.
        waitFor(page::isFinishing);
        String query = server.requests(CONFIRM).get(0).query;
        // product_id comes from the path, address_id from the chosen Address and product_set_id
        // from the query; the query itself is the failure message.
        assertTrue(query, query.contains("product_id=5") && query.contains("address_id=12") && query.contains("product_set_id=9"));

        // The address page's result intent carries the status flag read below.
        Intent result = shadowOf(page).getResultIntent();
        assertTrue(result.getBooleanExtra("kyyycamp.address.status", false));
        // Request code 2003 with that intent turns the reward's submit label into the filled-in
        // text.
        reward.onActivityResult(2003, Activity.RESULT_OK, result);
        assertEquals("地址已填写", ((TextView) reward.findViewById(R.id.submit_view)).getText().toString());
    }

    @Test
    public void submittingWithNoAddressAsksForOneAndSendsNothing() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        KYYYCampAddressActivity page = Robolectric.buildActivity(KYYYCampAddressActivity.class,
                route(from, "/kaoyan/camp/address/5?productSetId=9&productTypeName=Gift")).setup().get();

        // With no address chosen, the toast asks for one, no dialog opens and nothing reaches
        // confirmGift.
        page.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请选择收货地址", toastText(ShadowToast.getLatestToast().getView()));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(server.requests(CONFIRM).isEmpty());
    }

    /** ToastUtils shows its text in a view of its own. */
    private static String toastText(View view) {
        // Depth-first walk of the toast's view, returning the first TextView's text, or null.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = toastText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }
}
