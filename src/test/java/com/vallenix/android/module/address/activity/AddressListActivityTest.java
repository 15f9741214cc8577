/*
 * Checks AddressListActivity opened in select mode (mode=2) against a local ApiStandIn server that
 * answers the address-list path with two addresses. The test waits for the list adapter to fill,
 * taps the second row, and expects the screen to finish with RESULT_OK and the tapped Address
 * parcelled under "address".
 */
package com.vallenix.android.module.address.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.vallenix.android.module.address.R;
import com.vallenix.android.module.address.data.Address;
import com.vallenix.android.network.standin.ApiStandIn;

import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import unnamed.KeUrls;
import unnamed.Router;

/**
 * Addresses: /user/address/list in select mode lists the user's addresses from the server and
 * a tap hands the chosen one back to the screen that asked (the checkout).
 */
@RunWith(RobolectricTestRunner.class)
public class AddressListActivityTest {
    /**
     * Started per test and stopped in tearDown, so each test sees only its own recorded requests.
     */
    private ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void selectModeListsTheAddressesAndReturnsTheTappedOne() throws Exception {
        String path = URI.create(KeUrls.getApiRootUrl()).getPath() + "/my/addresses";
        api.answer(path, "{\"code\":1,\"data\":["
                + "{\"id\":11,\"name\":\"Ann\",\"phone\":\"13800000001\",\"province\":\"P\",\"city\":\"C\",\"address\":\"1 Road\"},"
                + "{\"id\":12,\"name\":\"Bob\",\"phone\":\"13800000002\",\"province\":\"P\",\"city\":\"C\",\"address\":\"2 Road\"}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/user/address/list?mode=2"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        AddressListActivity screen = Robolectric.buildActivity(AddressListActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.address_list);
        // Polls up to 200 times, idling the main looper and sleeping 10 ms each pass, until the
        // adapter holds both addresses.
        for (int i = 0; i < 200 && list.getAdapter().getCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The screen asks for the list exactly once on open.
        assertEquals(1, api.requests(path).size());
        assertEquals(2, list.getAdapter().getCount());

        // Position 1 is the second address, Bob. In select mode a tap sets the result and finishes
        // the screen straight away, with no further idling needed.
        shadowOf(list).performItemClick(1);
        assertTrue(screen.isFinishing());
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The Address comes back as a parcelable extra under the key "address".
        Address chosen = shadow.getResultIntent().getParcelableExtra("address");
        assertEquals("Bob", chosen.getName());
    }
}
