package com.vallenix.android.uni.feature.pay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.module.address.activity.AddressListActivity;
import com.vallenix.android.module.pay.data.LectureUserInfo;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.truman.data.Lecture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import unnamed.AddressUrls;
import unnamed.ApiUrls;

/**
 * The older offline-lecture checkout: it shows the lecture, the buyer's details and the default
 * address; paying by WeChat saves the details, orders the lecture with the address and asks for
 * the WeChat order, which stays unpaid (no WeChat here); a postal lecture without an address
 * orders nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String path(String url) {
        return URI.create(url).getPath();
    }

    /**
     * Polls for up to five seconds, idling the main looper so posted callbacks run. It then
     * asserts the condition, so a timeout fails the test here rather than further on.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private PayActivity open(LectureUserInfo userInfo) {
        // Lecture 31 costs 99.5 and has hasAddress true, so the default address is fetched and
        // needed before ordering.
        return open("{\"id\":31,\"title\":\"Essay camp\",\"price\":99.5,\"type\":1,\"hasAddress\":true}", userInfo);
    }

    private PayActivity open(String lectureJson, LectureUserInfo userInfo) {
        // As the lecture screens read it from the server (its url pattern is no data).
        Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                // Any field declared as Pattern is left out, so Gson neither reads it from the
                // JSON nor tries to build one. All other fields map by name.
                return f.getDeclaredClass() == Pattern.class;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();
        Lecture lecture = gson.fromJson(lectureJson, Lecture.class);
        // The userInfo extra is only added when buyer details are given.
        Intent intent = new Intent().putExtra("lecture", lecture).putExtra("from", "list");
        if (userInfo != null) {
            intent.putExtra("userInfo", userInfo);
        }
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    @Test
    public void payingByWechatOrdersTheLectureWithTheAddressAndStaysUnpaid() throws Exception {
        String address = path(AddressUrls.defaultUrl());
        String details = path(ApiUrls.getLectureUserInfoUrl(31));
        String orders = path(ApiUrls.getGenOrderUrl());
        String weixin = path(ApiUrls.getPayWeixinUrl());
        // The default address answer carries id 8, which later shows up as sourceId in the order.
        server.answer(address, "{\"code\":1,\"data\":{\"id\":8,\"name\":\"Li Lei\",\"phone\":\"13900000000\","
                + "\"province\":\"Hubei\",\"city\":\"Wuhan\",\"address\":\"1 Lake Road\"}}");
        // The details endpoint answers with data 5, which the order request carries as extra2.
        server.answer(details, "{\"code\":1,\"data\":5}");
        // The order id 77 returned here has to reach the payment request as order_id.
        server.answer(orders, "{\"code\":1,\"data\":{\"order_id\":77}}");
        server.answer(weixin, "{\"code\":1,\"data\":{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pre1\","
                + "\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}}");
        LectureUserInfo userInfo = new LectureUserInfo();
        userInfo.setName("Han Mei");
        userInfo.setPhone("13700000000");
        userInfo.setIdNumber("4201011990");
        userInfo.setTicketNumber("T9");
        userInfo.setGender(1);

        PayActivity page = open(userInfo);
        waitFor(() -> page.addressLoaded);

        assertEquals("Essay camp", ((TextView) page.findViewById(R.id.pay_product_name)).getText().toString());
        assertEquals("99.5", ((TextView) page.findViewById(R.id.pay_total_money)).getText().toString());
        assertEquals("Han Mei（女）", ((TextView) page.findViewById(R.id.pay_user_name)).getText().toString());
        // The expected text keeps the first four characters and the last character of the
        // 10-character number and puts thirteen asterisks between them. So the star count here
        // does not match the five characters it hides.
        assertEquals("身份证号：4201*************0",
                ((TextView) page.findViewById(R.id.pay_user_identification)).getText().toString());
        assertEquals("Li Lei", ((TextView) page.findViewById(R.id.address_name)).getText().toString());
        // Province, city and street are joined after the fixed prefix with no separator between
        // them.
        assertEquals("收货地址：HubeiWuhan1 Lake Road",
                ((TextView) page.findViewById(R.id.address_detail)).getText().toString());

        page.findViewById(R.id.address_detail_area).performClick();
        // The address area opens the address list for a result, so it is recorded as an activity
        // started for result, not as a plain start.
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(AddressListActivity.class.getName(), pick.getComponent().getClassName());

        ((RadioGroup) page.findViewById(R.id.pay_channel_group)).check(R.id.pay_channel_weixin);
        page.findViewById(R.id.pay_btn).performClick();
        // The payment request is the last call in the chain, so once it is recorded the test
        // relies on the details and order requests having already gone out.
        waitFor(() -> !server.requests(weixin).isEmpty());

        assertTrue(server.requests(details).get(0).body.contains("name=Han+Mei"));
        String order = server.requests(orders).get(0).body;
        // Traced through: sourceType=31 is the lecture id, sourceId=8 is the address id, and
        // extra2=5 is the details answer.
        assertTrue(order, order.contains("sourceType=31") && order.contains("sourceId=8") && order.contains("extra2=5"));
        assertTrue(server.requests(weixin).get(0).body.contains("order_id=77"));
        // No payment app runs under the test, so the screen stays open and unpaid.
        assertFalse(page.isFinishing());
    }

    @Test
    public void aPostalLectureWithoutAnAddressOrdersNothing() throws Exception {
        String address = path(AddressUrls.defaultUrl());
        // A null data field means there is no default address.
        server.answer(address, "{\"code\":1,\"data\":null}");
        PayActivity page = open(null);
        waitFor(() -> page.addressLoaded);

        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.address_add).getVisibility());
        page.findViewById(R.id.pay_btn).performClick();
        // One idle lets the dialog fragment commit before the fragment manager is searched.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof PayActivity.DismissAddressDialog));
        assertTrue(server.requests(path(ApiUrls.getGenOrderUrl())).isEmpty());
        assertFalse(page.isFinishing());
    }

    @Test
    public void aFreeLectureOrderedReturnsPaid() throws Exception {
        String orders = path(ApiUrls.getGenOrderUrl());
        String free = path(ApiUrls.getFreeOrderUrl());
        server.answer(orders, "{\"code\":1,\"data\":{\"order_id\":78}}");
        server.answer(free, "{\"code\":1}");
        // A price of 0 and hasAddress false skip both the address and the payment channel.
        PayActivity page = open("{\"id\":32,\"title\":\"Open class\",\"price\":0,\"type\":1,\"hasAddress\":false}", null);

        page.findViewById(R.id.pay_btn).performClick();
        waitFor(page::isFinishing);
        // After finish, a short sleep and one more idle let any callback still on its way run, so
        // a late failure would show up in failCount.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(server.requests(free).get(0).body.contains("lecture_id=32"));
        // A finished free order reports RESULT_OK.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(0, page.failCount);
    }
}
