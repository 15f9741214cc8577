/*
 * Robolectric tests that route to the user report with user 7 logged in, answer its simple-report
 * request from the server object, and check the page's texts, visibility, layout and share sheet.
 * Each test registers its answers before calling open(). open() routes from a blank activity,
 * builds the report from the started intent, and polls until the request arrives and either the
 * forecast text fills or the page finishes. setUp and tearDown start and stop the server and log
 * the user in and out, so every test begins with the same session.
 */
package com.vallenix.android.uni.activity.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.module.share.callbackhost.WeiboShareActivity;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.uni.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.Router;
import unnamed.UserSession;

/**
 * /{tiCourse}/user/report opens the user report, which loads the simple report of the
 * logged-in user and shows its forecast score, rank and practice figures, the forecast's numbers
 * with their labels; without a forecast, its tip instead of them.
 */
@RunWith(RobolectricTestRunner.class)
public class UserReportActivityTest {
    /**
     * Request path for the report: the kaoyan segment matches the route opened in open(), and 7
     * matches the user id saved in setUp.
     */
    private static final String PATH = "/android/kaoyan/users/7/simple_report";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test; each test registers its answer before open(), so the page's
        // first request finds it.
        server = ApiStandIn.start();
        // Router must be initialised with the application before open() can resolve
        // /kaoyan/user/report.
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        User user = new User();
        user.setId(7);
        // The 7 set here is the id that appears in PATH.
        UserSession.getInstance().saveUser("13800000000", user);
    }

    @After
    public void tearDown() {
        // UserSession is reached through getInstance(), so it outlives the test; logging out here
        // keeps this login out of the next test.
        UserSession.getInstance().logout();
        server.stop();
    }

    private UserReportActivity open() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // open returns true only when the route resolves; the report is not built here, only its
        // intent is recorded on the blank activity's shadow.
        assertTrue(Router.getInstance().open(from, "/kaoyan/user/report"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(UserReportActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs the report through create, start and resume, which lets it send its
        // request; the loops below wait for that request and its result.
        UserReportActivity page = Robolectric.buildActivity(UserReportActivity.class, intent).setup().get();
        // Waits up to 300 rounds of 10 ms (about 3 s) until the server has logged at least one
        // request on PATH.
        for (int i = 0; i < 300 && server.requests(PATH).isEmpty(); i++) {
            Thread.sleep(10);
        }
        // Then up to 200 rounds, idling the main looper each time so the posted response handling
        // runs. The loop stops once the page is finishing (the null answer) or the forecast text
        // is filled; if that text stays empty, it runs its full count.
        for (int i = 0; i < 200 && !page.isFinishing()
                && ((TextView) page.findViewById(R.id.text_forecast)).length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theReportShowsTheForecastScoreRankAndPractice() throws Exception {
        // Forecast 86.6, max 120, rank 12 of 3400 and exerciseDay 9 are the values asserted below;
        // sigma 15 feeds the distribution chart.
        server.answer(PATH, "{\"forecastScore\":86.6,\"maxForecastScore\":120,\"scoreRankIndex\":12,"
                + "\"totalUserCount\":3400,\"fullMark\":150,\"exerciseDay\":9,\"exerciseCount\":31,"
                + "\"exerciseTime\":5400,\"avgForecastScore\":80,\"sigma\":15,\"updatedTime\":1700000000000}");

        UserReportActivity page = open();

        assertEquals(1, server.requests(PATH).size());
        assertFalse(page.isFinishing());
        // The score is shown rounded to a whole number: 86.6 becomes 87.
        assertEquals("87", ((TextView) page.findViewById(R.id.text_forecast)).getText().toString());
        assertEquals("120", ((TextView) page.findViewById(R.id.text_max_forecast)).getText().toString());
        // Rank index 12 and total 3400 are shown as plain integers.
        assertEquals("12", ((TextView) page.findViewById(R.id.text_my_rank)).getText().toString());
        assertEquals("3400", ((TextView) page.findViewById(R.id.text_total_count)).getText().toString());
        // each forecast number with its label
        assertEquals("Forecast score", ((TextView) page.findViewById(R.id.text_forecast_label)).getText().toString());
        assertEquals("Highest forecast", ((TextView) page.findViewById(R.id.text_max_forecast_label)).getText().toString());
        assertEquals("My rank / Total", ((TextView) page.findViewById(R.id.text_rank_label)).getText().toString());
        // Each practice figure's label lies below its number, not over it.
        shadowOf(Looper.getMainLooper()).idle();
        // The check-in stat item shows exerciseDay, which is 9 in the answer.
        View days = page.findViewById(R.id.stat_item_checkin_count);
        View number = days.findViewById(R.id.text_content);
        assertEquals("9", ((TextView) number).getText().toString());
        // number.getBottom() > 0 proves layout has run; without it every top and bottom is 0 and
        // the order check would pass with nothing laid out.
        assertTrue(number.getBottom() > 0 && days.findViewById(R.id.text_label).getTop() >= number.getBottom());
        // The distribution chart (sigma 15) draws with its marker at the user's score.
        View dist = page.findViewById(R.id.dist_view);
        // Bitmap.createBitmap throws on a zero width or height, so the chart must have a laid-out
        // size. Its drawing code then runs under NATIVE graphics, and the test fails only if
        // drawing throws.
        dist.draw(new Canvas(Bitmap.createBitmap(dist.getWidth(), dist.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aReportWithoutForecastShowsTheTipInsteadOfTheNumbers() throws Exception {
        // forecastScore -1 is the no-forecast case; rank 12 and total 3400 are still sent but must
        // stay hidden.
        server.answer(PATH, "{\"forecastScore\":-1,\"scoreRankIndex\":12,\"totalUserCount\":3400,\"fullMark\":150,"
                + "\"updatedTime\":1700000000000}");

        UserReportActivity page = open();

        // isShown needs the view and every ancestor visible, so hiding a parent of the rank views
        // satisfies the two checks below as well.
        assertTrue(page.findViewById(R.id.text_forecast_empty).isShown());
        assertFalse(page.findViewById(R.id.text_my_rank).isShown());
        assertFalse(page.findViewById(R.id.text_total_count).isShown());
    }

    @Test
    public void aReportWithoutDataClosesTheScreen() throws Exception {
        // A literal null body gives the page no report; open() stops polling as soon as the page
        // is finishing.
        server.answer(PATH, "null");

        assertTrue(open().isFinishing());
    }

    /** The report's Share opens the share sheet with its five targets; WeChat and Weibo, not installed, say so. */
    @Test
    public void shareOpensTheSheetWithItsTargets() throws Exception {
        server.answer(PATH, "{\"forecastScore\":86.6,\"maxForecastScore\":120,\"scoreRankIndex\":12,"
                + "\"totalUserCount\":3400,\"fullMark\":150,\"updatedTime\":1700000000000}");
        UserReportActivity page = open();
        // The title bar's right text acts as the Share button.
        TextView share = page.findViewById(R.id.title_bar_right_text);
        assertEquals("Share", share.getText().toString());

        share.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog returns the most recently created dialog, which here is the share sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        ViewGroup targets = sheet.findViewById(R.id.share_app_container);
        // Five target rows; the clicks below rely on index 1 being WeChat and index 4 being Weibo.
        assertEquals(5, targets.getChildCount());
        TextView wechat = targets.getChildAt(1).findViewById(R.id.share_app_name);
        assertEquals("微信", wechat.getText().toString());

        // The click goes to the icon inside the row, not the row itself; after one idle the
        // not-installed toast is the latest one.
        targets.getChildAt(1).findViewById(R.id.share_app_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("微信未安装或版本太低", ShadowToast.getTextOfLatestToast());

        // Weibo, not installed either: its share host reports the failure and closes, and the sheet says so.
        server.answer("/android/kaoyan/report/share/info", "{\"sharedId\":\"r7\",\"title\":\"My study report\"}");
        // The share info answer gives sharedId r7, which is the last segment of this path; the
        // body is a single byte.
        server.answer("/api/kaoyan/shares/r7", new byte[]{1});
        // Granted on the application's shadow before the click, so any check the Weibo flow makes
        // for this permission succeeds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        targets.getChildAt(4).findViewById(R.id.share_app_icon).performClick();
        Intent weibo = null;
        // Up to 300 rounds of 10 ms while the share requests complete; the Weibo intent is read
        // from the application's shadow rather than the page's.
        for (int i = 0; i < 300 && weibo == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            weibo = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // If no intent arrived within the loop, weibo is null and this line fails with a
        // NullPointerException.
        assertEquals(WeiboShareActivity.class.getName(), weibo.getComponent().getClassName());
        WeiboShareActivity host = Robolectric.buildActivity(WeiboShareActivity.class, weibo).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The host finishes once setup and one idle have run, and its failure toast becomes the
        // latest.
        assertTrue(host.isFinishing());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    /** After Cancel the sheet leaves the activity's dialog manager, so Share opens it again. */
    @Test
    public void shareAfterCancelOpensTheSheetAgain() throws Exception {
        server.answer(PATH, "{\"forecastScore\":86.6,\"scoreRankIndex\":12,\"totalUserCount\":3400,\"fullMark\":150,"
                + "\"updatedTime\":1700000000000}");
        UserReportActivity page = open();
        View share = page.findViewById(R.id.title_bar_right_text);
        share.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Kept so it can be compared by identity: reopening must create a new dialog, not show
        // this one again.
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());

        first.findViewById(R.id.share_cancel).performClick();
        // idleFor advances the main looper clock by one second, so work that Cancel posts with a
        // delay also runs; a plain idle() runs only work that is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(first.isShowing());

        share.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog second = ShadowDialog.getLatestDialog();
        // A different, showing instance proves the cancelled sheet was let go and not reused.
        assertTrue(second != first && second.isShowing());
    }
}
