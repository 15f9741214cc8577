/*
 * Drives the wallet screens under Robolectric against ApiStandIn, which answers each API path with
 * the JSON queued for it and records each request's query and body. The first and last tests open
 * their screen through the Router from a plain activity. They take the intent that call started
 * and build the target activity from it, so route parsing is covered too. Answers arrive
 * asynchronously, so settle polls the main looper until a view shows the answer. The static click
 * debounce is re-armed with clickable before each tap on the wallet screen.
 */
package com.vallenix.android.module.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.vallenix.android.module.wallet.coupon.ExchangeCouponActivity;
import com.vallenix.android.module.wallet.coupon.widget.ExchangeDialog;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.uni.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.Router;

/**
 * Wallet: /wallet/home shows the balance the server gives, refuses a withdrawal below 1 yuan,
 * and opens the scholarship list, which pages the transactions from offset 0; a coupon exchange
 * confirmed in its dialog is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {
    private static final String WALLET = "/android/v3/wallet/user_wallet";
    private static final String EXCHANGE = "/android/v3/wallet/exchange";
    private static final String SCHOLARSHIPS = "/android/v3/wallet/scholarships";

    /**
     * A new ApiStandIn is started before each test and stopped after it, so queued answers and
     * recorded requests never carry over between tests.
     */
    private ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
        // The Router is initialised with the application for every test so paths such as
        // /wallet/home and /coupon/exchange resolve to activities.
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * Idles the main looper and sleeps 10 ms per round until done holds or 200 rounds pass, about
     * 2 s of wall time. It returns silently on timeout, so the assertion after it is what fails.
     */
    private static void settle(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The bound click handlers ignore clicks until the main looper has run the task that the last
     * click posted; a test that ended before that leaves them ignoring, so start as a new process.
     */
    private static void clickable() {
        shadowOf(Looper.getMainLooper()).idle();
        // The flag is a static field read by every bound listener, so setting it by reflection
        // re-arms all of them at once, whichever view posted the last task.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** The row the list's adapter makes and binds for a position. */
    @SuppressWarnings("unchecked")
    private static View bound(RecyclerView list, int position) {
        // Creating and binding a holder straight through the adapter gives a row's content without
        // the list being measured or laid out, which it is not yet when this is called.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void theBalanceShowsAndTheScholarshipsAreListed() throws Exception {
        // The answer gives a balance of 50 cents, which must show as 0.5: 50 / 100 yuan.
        api.answer(WALLET, "{\"code\":1,\"data\":{\"balanceEntry\":{\"balanceCent\":50},"
                + "\"pointsEntry\":{\"points\":7},\"redeemCodeEntry\":{\"redeemCodeCount\":2,\"reminder\":\"soon\"}}}");
        api.answer(SCHOLARSHIPS, "{\"code\":1,\"data\":["
                + "{\"title\":\"Prize\",\"amountCent\":1000,\"addition\":true,\"status\":100,\"createdTime\":1700000000000},"
                + "{\"title\":\"Cash out\",\"amountCent\":500,\"addition\":false,\"status\":1,\"createdTime\":1700000000000}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/wallet/home"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, intent).setup().get();
        TextView balance = wallet.findViewById(R.id.balance);
        // The balance label is empty until the answer is bound, so non-empty text marks the load
        // as done.
        settle(() -> balance.getText().length() > 0);
        assertEquals(1, api.requests(WALLET).size());
        assertEquals("0.5", balance.getText().toString());

        // 50 cents is below the 1 yuan a withdrawal needs: a toast, and no withdrawal screen.
        clickable();
        wallet.findViewById(R.id.cashWithdrawal).performClick();
        settle(() -> ShadowToast.getLatestToast() != null);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertTrue(toast.getText().toString().contains("1 元"));

        clickable();
        wallet.findViewById(R.id.scholarshipDetail).performClick();
        // A one-slot array lets the lambda store the intent it polls for, since a lambda may only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        settle(() -> (next[0] = shadowOf(wallet).getNextStartedActivity()) != null);
        assertEquals(ScholarshipActivity.class.getName(), next[0].getComponent().getClassName());
        ScholarshipActivity scholarships = Robolectric.buildActivity(ScholarshipActivity.class, next[0]).setup().get();
        RecyclerView list = scholarships.findViewById(R.id.list_view);
        // At least two items means both transactions from the answer are in the adapter.
        settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        View first = bound(list, 0);
        View second = bound(list, 1);
        assertEquals("Prize", ((TextView) first.findViewById(R.id.title)).getText().toString());
        // The second transaction has amountCent 500 and addition false: 500 cents is 5, shown with
        // a leading minus as "- 5".
        assertEquals("- 5", ((TextView) second.findViewById(R.id.count)).getText().toString());
        assertTrue(api.requests(SCHOLARSHIPS).get(0).query.contains("offset=0"));
        // Each row wraps its content, so both show one under the other.
        list.measure(0, 0);
        // Measuring with spec 0 (unspecified) and laying out at 1080 by 1920 makes the list create
        // child views, which it has none of while never laid out.
        list.layout(0, 0, 1080, 1920);
        assertTrue(list.getChildCount() >= 2);
    }

    @Test
    public void pointsSpentElsewhereNoLongerShowOnReturn() throws Exception {
        // the first load has 7 points and 2 codes, the reload on return has none of either
        api.answer(WALLET, "{\"code\":1,\"data\":{\"balanceEntry\":{\"balanceCent\":50},"
                + "\"pointsEntry\":{\"points\":7},\"redeemCodeEntry\":{\"redeemCodeCount\":2}}}\n"
                + "{\"code\":1,\"data\":{\"balanceEntry\":{\"balanceCent\":50},"
                + "\"pointsEntry\":{\"points\":0},\"redeemCodeEntry\":{\"redeemCodeCount\":0}}}");
        // The controller is kept so the same activity can be paused and resumed later in the test.
        org.robolectric.android.controller.ActivityController<WalletActivity> controller =
                Robolectric.buildActivity(WalletActivity.class).setup();
        // Both counts use the id count inside different containers, so each is looked up under its
        // own parent.
        TextView points = controller.get().findViewById(R.id.coinMall).findViewById(R.id.count);
        TextView codes = controller.get().findViewById(R.id.exchangeCenter).findViewById(R.id.count);
        settle(() -> points.getText().length() > 0);
        assertEquals("7", points.getText().toString());

        // Pausing and resuming sends a second wallet request, which gets the second
        // newline-separated answer; its zero points and codes must leave both labels empty rather
        // than showing 0.
        controller.pause().resume();
        settle(() -> api.requests(WALLET).size() == 2 && points.getText().length() == 0);
        assertEquals(2, api.requests(WALLET).size());
        assertEquals("", points.getText().toString());
        assertEquals("", codes.getText().toString());
    }

    @Test
    public void aCouponIsExchangedOnConfirming() throws Exception {
        // Two exchangeable coupons, ids 61 and 62, are offered with a balance of 1250.
        api.answer("/android/v3/wallet/exchange/coupons", "{\"code\":1,\"data\":{\"balance\":1250,\"couponList\":["
                + "{\"id\":61,\"canExchanged\":true,\"amount\":500,\"userCouponTemplate\":{\"id\":61,\"type\":1}},"
                + "{\"id\":62,\"canExchanged\":true,\"amount\":2000,\"userCouponTemplate\":{\"id\":62,\"type\":1}}]}}");
        api.answer(EXCHANGE, "{\"code\":1,\"data\":true}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/coupon/exchange"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        ExchangeCouponActivity page = Robolectric.buildActivity(ExchangeCouponActivity.class, intent).setup().get();
        ListView list = page.findViewById(R.id.list_view);
        // The wait asks for at least three rows, one more than the two coupons in the answer.
        settle(() -> list.getAdapter().getCount() >= 3);

        // the second coupon's row, then the dialog's confirm: its exchange is sent
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Idling runs the click's work so the dialog is committed to the fragment manager before
        // it is looked up by its class-name tag.
        shadowOf(Looper.getMainLooper()).idle();
        ExchangeDialog dialog = (ExchangeDialog) page.getSupportFragmentManager()
                .findFragmentByTag(ExchangeDialog.class.getName());
        TextView confirm = dialog.getDialog().findViewById(R.id.dialog_positive_btn);
        assertEquals("确认", confirm.getText().toString());
        confirm.performClick();
        settle(() -> !api.requests(EXCHANGE).isEmpty());
        assertEquals(1, api.requests(EXCHANGE).size());
        // The exchange goes out as a form body naming the chosen coupon, 62 here.
        assertTrue(api.requests(EXCHANGE).get(0).body.contains("coupon_id=62"));
    }
}
