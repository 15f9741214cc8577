/*
 * Builds the pay success screen with a product JSON extra and answers the user endpoint with a new
 * expiry. It checks that the screen reads the user once, shows the expiry through
 * DateFormatUtils.chineseDate and the 90-day duration through pay_success_expire_date, and stores
 * the fetched user as the login user. Start practice must start UniHomeActivity, and a second
 * screen built with unparsable product text must be finishing right after setup.
 */
package com.vallenix.android.kyzz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DateFormatUtils;

/**
 * O4 pay success (started by class with the bought product, as the pay screen does after a paid
 * order): the user is read again and kept, and the screen shows the bought duration and the new
 * expiry date; "start practice" goes to the older home. A product that does not parse closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class PaySuccessActivityTest {
    private static final String USER = "/android/kaoyan/users/42";
    /**
     * Expiry in milliseconds returned by the user endpoint. The same value feeds the expected date
     * text and the stored-user check.
     */
    private static final long EXPIRES = 1798761600000L;
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        CourseSetUrl.resetPrefix();
        // User 42 is stored with no expiry, so an expiry seen later can only come from the fetch.
        UserLogic.getInstance().saveLoginUser(new Gson().fromJson("{\"id\":42,\"nickname\":\"Ann\"}", User.class));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Passes the product as raw text, which lets the last case hand over broken JSON.
     */
    private static Intent intent(String product) {
        return new Intent(RuntimeEnvironment.getApplication(), PaySuccessActivity.class).putExtra("product", product);
    }

    @Test
    public void theUserIsReadAgainAndTheNewExpiryShows() throws Exception {
        server.answer(USER, "{\"id\":42,\"nickname\":\"Ann\",\"expireTime\":" + EXPIRES + "}");
        PaySuccessActivity page = Robolectric.buildActivity(PaySuccessActivity.class,
                intent("{\"id\":3,\"name\":\"Three months\",\"price\":30,\"duration\":90}")).setup().get();
        TextView expiry = page.findViewById(R.id.text_expire_time);
        // The expiry text stays empty until the fetched user arrives, so the loop waits for it to
        // fill.
        for (int i = 0; i < 300 && expiry.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, server.requests(USER).size());
        assertEquals(DateFormatUtils.chineseDate(EXPIRES), expiry.getText().toString());
        // The product's duration of 90 fills the string's format argument.
        assertEquals(page.getString(R.string.pay_success_expire_date, 90),
                ((TextView) page.findViewById(R.id.text_pay_success)).getText().toString());
        assertEquals(EXPIRES, UserLogic.getInstance().getLoginUser().getExpireTime());

        page.findViewById(R.id.btn_start_practice).performClick();
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals("com.vallenix.android.kyzz.activity.portal.UniHomeActivity", home.getComponent().getClassName());

        // setup() runs create, so the broken product must have made the screen finish during it.
        PaySuccessActivity broken = Robolectric.buildActivity(PaySuccessActivity.class, intent("{not json")).setup().get();
        assertTrue(broken.isFinishing());
    }
}
