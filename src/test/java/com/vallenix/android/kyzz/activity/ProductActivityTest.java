/*
 * Covers the buy path across ProductActivity and PayActivity, using the local API server and
 * AlipayClientStandIn, whose recorded orders show what the pay screen handed on. openProducts
 * answers the user and product endpoints, builds the product screen and waits for its product
 * panel to fill; both tests start from it. One test installs a package under
 * AlipayHelper.ALIPAY_PACKAGE, answers the order endpoint and follows the order string into the
 * client, ending on PayFailedActivity. The other skips the install and expects the install dialog
 * and no order. setUp and tearDown both reset the client, so one test's orders are not seen by the
 * next.
 */
package com.vallenix.android.kyzz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.alipay.AlipayHelper;
import com.vallenix.android.kyzz.alipay.standin.AlipayClientStandIn;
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
import org.robolectric.shadows.ShadowToast;

/**
 * O4 buy and pay: the product screen (opened by class, as {@code ActivityUtils.toProduct} does)
 * refreshes the user, lists the products on sale; a tapped product opens the pay screen, whose
 * Alipay payment asks the server for the signed order and hands it to the Alipay client, which
 * (the billing stand-in) answers unpaid: the failed-payment screen follows, never the success one.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {
    private static final String USER = "/android/kaoyan/users/42";
    private static final String PRODUCTS = "/android/kaoyan/products";
    /**
     * Its answer gives content, sign and signType, which the pay screen joins into one order
     * string.
     */
    private static final String ORDER = "/android/kaoyan/alipay/orders";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        CourseSetUrl.resetPrefix();
        // Clears orders the client class recorded in an earlier test.
        AlipayClientStandIn.reset();
        UserLogic.getInstance().saveLoginUser(new Gson().fromJson("{\"id\":42,\"nickname\":\"Ann\"}", User.class));
    }

    @After
    public void tearDown() {
        server.stop();
        AlipayClientStandIn.reset();
    }

    /**
     * The same polling helper: drains the main looper every 10 ms, at most 300 times, and raises
     * no failure of its own.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Both answers are registered before the screen is built, and the method returns once the
     * panel holds at least one product view.
     */
    private ProductActivity openProducts() throws Exception {
        server.answer(USER, "{\"id\":42,\"nickname\":\"Ann\",\"expireTime\":1767225600000,\"expired\":false}");
        server.answer(PRODUCTS, "[{\"id\":1,\"name\":\"One month\",\"price\":30,\"duration\":30},"
                + "{\"id\":2,\"name\":\"Three months\",\"price\":79.5,\"duration\":90}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class);
        ProductActivity page = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        ViewGroup panel = page.findViewById(R.id.product_panel);
        idleUntil(() -> panel.getChildCount() > 0);
        return page;
    }

    @Test
    public void productsShowAndBuyingEndsUnpaid() throws Exception {
        ProductActivity page = openProducts();
        ViewGroup panel = page.findViewById(R.id.product_panel);
        assertEquals(2, panel.getChildCount());
        // The name and price are separated by two spaces. A whole price shows bare (30), and a
        // fractional one shows two decimals (79.5 becomes 79.50).
        assertEquals("One month  30", ((TextView) panel.getChildAt(0)).getText().toString());
        assertEquals("Three months  79.50", ((TextView) panel.getChildAt(1)).getText().toString());
        assertEquals(1, server.requests(USER).size());
        assertEquals(1, server.requests(PRODUCTS).size());

        // The three-month plan is three units of the shortest plan.
        panel.getChildAt(1).performClick();
        // The clicked plan lasts 90 days and the shortest lasts 30, so 90 / 30 gives the quantity
        // extra of 3.
        Intent toPay = shadowOf(page).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), toPay.getComponent().getClassName());
        assertEquals(3, toPay.getIntExtra("quantity", 0));

        // The device has the Alipay client.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = AlipayHelper.ALIPAY_PACKAGE;
        // Registering a PackageInfo under that package name with the shadow package manager makes
        // the client count as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        // The content already quotes its own fields. The sign contains a + so its encoding can be
        // checked in the order string.
        server.answer(ORDER, "{\"content\":\"partner=\\\"p\\\"&out_trade_no=\\\"9\\\"\",\"sign\":\"a+b\",\"signType\":\"RSA\"}");

        PayActivity pay = Robolectric.buildActivity(PayActivity.class, toPay).setup().get();
        // The amount due is the product price of 79.5, not multiplied by the quantity of 3.
        assertEquals("应付金额：79.50 元", ((TextView) pay.findViewById(R.id.text_price)).getText().toString());
        // Both pay options and the pay button show inside the window (a bare View once took all the room).
        android.view.View payButton = pay.findViewById(R.id.btn_pay);
        assertEquals("确认支付", ((TextView) payButton).getText().toString());
        // A positive height and a bottom edge within the decor view's height mean the button lies
        // inside the window.
        assertTrue(payButton.getHeight() > 0 && payButton.getBottom() <= pay.getWindow().getDecorView().getHeight());
        // btn_pay_native selects payment through the installed client before btn_pay starts it.
        pay.findViewById(R.id.btn_pay_native).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        // The order reaches the client and a toast shows only after the server's order answer, so
        // the test waits for both.
        idleUntil(() -> !AlipayClientStandIn.orders().isEmpty() && ShadowToast.getLatestToast() != null);

        assertEquals(1, server.requests(ORDER).size());
        String query = String.valueOf(server.requests(ORDER).get(0).query);
        assertTrue(query, query.contains("productId=2") && query.contains("quantity=3"));
        // The order string is the content, then sign URL-encoded so + becomes %2B, then sign_type,
        // with each value in double quotes and the parts joined by &.
        assertEquals("partner=\"p\"&out_trade_no=\"9\"&sign=\"a%2Bb\"&sign_type=\"RSA\"",
                AlipayClientStandIn.orders().get(0));
        // The client answers unpaid, so the next started screen is PayFailedActivity and the pay
        // screen stays open.
        Intent after = shadowOf(pay).getNextStartedActivity();
        assertNotNull(after);
        assertEquals(PayFailedActivity.class.getName(), after.getComponent().getClassName());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void withoutTheAlipayClientPayingNativelyOffersToInstallIt() throws Exception {
        ProductActivity page = openProducts();
        ((ViewGroup) page.findViewById(R.id.product_panel)).getChildAt(0).performClick();
        // Here the first product is clicked; its quantity is not checked.
        Intent toPay = shadowOf(page).getNextStartedActivity();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, toPay).setup().get();
        // With no package installed, native payment must show InstallAlipayDialog, found by its
        // class-name tag, and reach neither the order endpoint nor the client.
        pay.findViewById(R.id.btn_pay_native).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(pay.getSupportFragmentManager().findFragmentByTag(PayActivity.InstallAlipayDialog.class.getName()));
        assertEquals(0, server.requests(ORDER).size());
        assertTrue(AlipayClientStandIn.orders().isEmpty());
    }
}
