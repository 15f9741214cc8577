/*
 * Drives AddressEditActivity in add mode against a local ApiStandIn server whose replies come from
 * resource files or per-test answers. Each test routes to the form from a plain activity, replays
 * the started intent, and waits for background replies by polling: it sleeps and idles the main
 * looper until a view state or a recorded request shows the work is done. The tests cover four
 * cases: a successful save with the typed fields, a refused save that dismisses SaveDialog and
 * keeps the page open, the default switch toggled back off, and a district-version reply with
 * empty data that closes the form.
 */
package com.vallenix.android.module.address.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.module.address.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

import unnamed.RouteRequest;
import unnamed.Router;

/**
 * Addresses: the add-address form (/user/address/edit, mode 1, as the address list opens it) loads and stores
 * the district list, shows its first province, and saves the typed address (POST my/addresses/add).
 */
@RunWith(RobolectricTestRunner.class)
public class AddressEditActivityTest {
    /**
     * A fresh server is started in setUp and stopped in tearDown, so requests recorded in one test
     * never show up in another.
     */
    private ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
        // Replies for the address routes come from the files in this directory; tests that need a
        // different reply on one path call answer for that path.
        api.answerFiles(Paths.get("src/test/resources/start/address"));
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void theTypedAddressIsSaved() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // mode 1 with request code 10 opens the form for a new address. The route must resolve,
        // and the next line checks that it starts AddressEditActivity.
        assertTrue(Router.getInstance().open(from,
                new RouteRequest.Builder().setUrl("/user/address/edit").putParam("mode", 1).setRequestCode(10).build()));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(AddressEditActivity.class.getName(), intent.getComponent().getClassName());
        AddressEditActivity page = Robolectric.buildActivity(AddressEditActivity.class, intent).setup().get();
        Spinner province = page.findViewById(R.id.addressProvince);
        // Waits up to 100 × 50 ms, about 5 s, for the province spinner to hold at least two
        // entries. The district list arrives off the main thread, so each pass idles the main
        // looper to let the posted update run.
        for (int i = 0; i < 100 && (province.getAdapter() == null || province.getAdapter().getCount() < 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After the districts load, the spinner's selection falls on the first province.
        assertEquals("Beijing", String.valueOf(province.getSelectedItem()));

        ((EditText) page.findViewById(R.id.address_item_name)).setText("Cai Li");
        ((EditText) page.findViewById(R.id.address_item_phone)).setText("13800000003");
        ((EditText) page.findViewById(R.id.address_item_street)).setText("3 Lake Road");
        page.findViewById(R.id.address_submit).performClick();
        // Saving finishes the page once the add request succeeds. The loop polls the same way, and
        // the assert after it fails if about 5 s pass first.
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page.isFinishing());
        // Gets the first request recorded on the add path. The body is also passed as the
        // assertion message, so a failure shows what was actually sent.
        ApiStandIn.Recorded sent = api.requests("/android/v3/my/addresses/add").get(0);
        assertEquals("POST", sent.method);
        assertTrue(sent.body, sent.body.contains("Cai") && sent.body.contains("13800000003") && sent.body.contains("Lake"));
    }

    @Test
    public void aRefusedSaveClosesTheSavingDialog() throws Exception {
        // code 0 with a message is the reply this test uses to refuse the save.
        api.answer("/android/v3/my/addresses/add", "{\"code\":0,\"msg\":\"refused\"}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from,
                new RouteRequest.Builder().setUrl("/user/address/edit").putParam("mode", 1).setRequestCode(10).build()));
        AddressEditActivity page = Robolectric.buildActivity(AddressEditActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        Spinner province = page.findViewById(R.id.addressProvince);
        for (int i = 0; i < 100 && (province.getAdapter() == null || province.getAdapter().getCount() < 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ((EditText) page.findViewById(R.id.address_item_name)).setText("Cai Li");
        ((EditText) page.findViewById(R.id.address_item_phone)).setText("13800000003");
        ((EditText) page.findViewById(R.id.address_item_street)).setText("3 Lake Road");
        page.findViewById(R.id.address_submit).performClick();
        // One idle lets the click handler run and send the request. The loop below then waits only
        // on the server's record, up to 100 × 20 ms, without idling.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && api.requests("/android/v3/my/addresses/add").isEmpty(); i++) {
            Thread.sleep(20);
        }
        // Once the request has gone out, this waits up to 40 × 50 ms for the refusal to reach the
        // main thread and dismiss SaveDialog.
        for (int i = 0; i < 40 && page.lifecycleDelegate.isDialogShowing(AddressEditActivity.SaveDialog.class); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one add request means a refusal is not retried. The dialog is gone, yet the page
        // stays open with the form still filled in.
        assertEquals(1, api.requests("/android/v3/my/addresses/add").size());
        assertFalse(page.lifecycleDelegate.isDialogShowing(AddressEditActivity.SaveDialog.class));
        assertFalse(page.isFinishing());
    }

    @Test
    public void aNewAddressSwitchedBackFromDefaultIsSavedAsNotDefault() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from,
                new RouteRequest.Builder().setUrl("/user/address/edit").putParam("mode", 1).setRequestCode(10).build()));
        AddressEditActivity page = Robolectric.buildActivity(AddressEditActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        Spinner province = page.findViewById(R.id.addressProvince);
        for (int i = 0; i < 100 && (province.getAdapter() == null || province.getAdapter().getCount() < 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ((EditText) page.findViewById(R.id.address_item_name)).setText("Cai Li");
        ((EditText) page.findViewById(R.id.address_item_phone)).setText("13800000003");
        ((EditText) page.findViewById(R.id.address_item_street)).setText("3 Lake Road");
        // the user turns "default" on, then changes their mind
        Switch asDefault = page.findViewById(R.id.as_default_address);
        // Two clicks toggle the switch on and then off again. The assert below confirms it ends
        // unchecked, so the save must follow its final state.
        asDefault.performClick();
        asDefault.performClick();
        assertFalse(asDefault.isChecked());
        page.findViewById(R.id.address_submit).performClick();
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ApiStandIn.Recorded sent = api.requests("/android/v3/my/addresses/add").get(0);
        // The body must carry default=false even though the switch was on for a while.
        assertTrue(sent.body, sent.body.contains("default=false"));
    }

    @Test
    public void aServerWithNoDistrictVersionClosesTheForm() throws Exception {
        // A district pullurl reply with code 1 but empty data means there is no district version.
        // The form should close without waiting for provinces.
        api.answer("/android/v3/district/pullurl", "{\"code\":1,\"data\":\"\"}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from,
                new RouteRequest.Builder().setUrl("/user/address/edit").putParam("mode", 1).setRequestCode(10).build()));
        AddressEditActivity page = Robolectric.buildActivity(AddressEditActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // No spinner wait here: the loop only polls, up to about 5 s, for the page to finish.
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one pullurl request means the form gives up after a single try instead of
        // retrying.
        assertEquals(1, api.requests("/android/v3/district/pullurl").size());
        assertTrue(page.isFinishing());
    }
}
