package com.vallenix.android.module.video.refact.webrtc.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.data.LotteryBrief;
import com.vallenix.android.module.video.engine.ShadowLive;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.LotteryLittlePresenter;
import unnamed.Router;
import unnamed.UserSession;

/**
 * Live class: the route opens the live room, which loads the episode, the ticket and the
 * server, builds the engine (its stand-in) and enters the room, with the lesson's title on top.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Total, free and available block counts are equal, so the storage reads as mounted and
        // entirely unused.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Unlike a plain idle, each pass also moves the paused looper clock 50 ms ahead, so tasks
     * posted with a delay come due; five seconds of wall time caps the loop.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    private Intent open(String url) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, url));
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void theLiveRoomLoadsTheLessonAndShowsItsTitle() throws Exception {
        server.answer("/android/kaoyan/v3/episodes/9", "{\"code\":1,\"data\":{\"id\":9,\"title\":\"Lesson nine\",\"teacher\":{\"name\":\"Mr Li\"}}}");
        server.answer("/android/kaoyan/v3/ticket", "{\"code\":1,\"data\":{\"id\":9,\"key\":\"k9\"}}");
        server.answer("/dispatcher/android/kaoyan/config/server/list", "{\"code\":1,\"data\":{}}");
        // The room's per-user episode info is answered with an empty data object.
        server.answer("/android/kaoyan/v3/my/episodes/9/info", "{\"code\":1,\"data\":{}}");
        User user = new User();
        user.setNickname("Ann");
        UserSession.getInstance().setUser(user);
        Intent intent = open("/webrtc/live/kaoyan/episode/9?bizId=3");
        // asSubclass lets the route pick LiveActivity or a subclass of it, and throws if it names
        // any other class.
        LiveActivity page = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(LiveActivity.class), intent)
                .setup().get();
        waitFor(() -> page.findViewById(R.id.top_bar_title) != null
                && "Lesson nine".contentEquals(((TextView) page.findViewById(R.id.top_bar_title)).getText()));
        TextView title = page.findViewById(R.id.top_bar_title);
        assertEquals("Lesson nine", title.getText().toString());
        assertEquals(1, server.requests("/android/kaoyan/v3/ticket").size());
        assertFalse(page.isFinishing());

        // entered, the engine reports the room joined: the loading goes, the bars are refreshed and
        // the guide to the teacher-only messages shows
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The guide is the latest dialog Robolectric recorded; its wording is searched as a
        // substring of all the texts in its window.
        assertTrue(textsOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("点击这里可以只看老师的消息"));

        // a chat message: the input opens, the text goes to the engine, and the room's chat shows it
        page.findViewById(R.id.video_chat_msg_input_btn).performClick();
        ((EditText) page.findViewById(R.id.input_edit)).setText("Hello class");
        // Send is tapped after the input has been opened and filled; the chat line expected below
        // is the nickname set above, a colon, a space and the text.
        page.findViewById(R.id.input_send).performClick();
        View decor = page.getWindow().getDecorView();
        waitFor(() -> textsOf(decor).contains("Ann: Hello class"));
        assertTrue(textsOf(decor).contains("Ann: Hello class"));
        // The engine's shadow records each chat message passed to it; one entry means the send
        // went out once, and the typed text need only be contained in that entry.
        List<String> sent = ((ShadowLive) Shadow.extract(page.createEngine())).getSentChat();
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("Hello class"));
    }

    @Test
    public void liftingTheUsersOwnBanKeepsTheChatClosedWhileAllAreBanned() throws Exception {
        server.answer("/android/kaoyan/v3/episodes/9", "{\"code\":1,\"data\":{\"id\":9,\"title\":\"Lesson nine\",\"teacher\":{\"name\":\"Mr Li\"}}}");
        server.answer("/android/kaoyan/v3/ticket", "{\"code\":1,\"data\":{\"id\":9,\"key\":\"k9\"}}");
        server.answer("/dispatcher/android/kaoyan/config/server/list", "{\"code\":1,\"data\":{}}");
        server.answer("/android/kaoyan/v3/my/episodes/9/info", "{\"code\":1,\"data\":{}}");
        User user = new User();
        // Id 7 is the id the ban callbacks below pass, so they target this user.
        user.setId(7);
        user.setNickname("Ann");
        UserSession.getInstance().setUser(user);
        Intent intent = open("/webrtc/live/kaoyan/episode/9?bizId=3");
        LiveActivity page = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(LiveActivity.class), intent)
                .setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && textsOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("点击这里可以只看老师的消息"));

        // the engine bans everyone, then bans this user and lifts that ban: everyone is still banned
        Object engine = ReflectionHelpers.getField(Shadow.extract(page.createEngine()), "callback");
        // These calls reach the callback held by the engine's shadow, as the engine itself would,
        // in the order all banned, this user banned, this user unbanned.
        ReflectionHelpers.callInstanceMethod(engine, "onAllUserBanned");
        ReflectionHelpers.callInstanceMethod(engine, "onUserBanned", ClassParameter.from(int.class, 7));
        ReflectionHelpers.callInstanceMethod(engine, "onUserUnBanned", ClassParameter.from(int.class, 7));
        // The callbacks may post UI work, so the looper is drained before the button is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Lifting only this user's ban must not re-enable the chat input while the ban on everyone
        // still stands.
        assertFalse(page.findViewById(R.id.video_chat_msg_input_btn).isEnabled());
    }

    /**
     * Depth-first walk: a TextView, EditText included, yields its own text, a ViewGroup yields
     * each child's text followed by a newline, and any other view yields an empty string.
     */
    private static String textsOf(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        // The instanceof check in the loop condition makes a view that is not a group skip the
        // loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(textsOf(((ViewGroup) view).getChildAt(i))).append('\n');
        }
        return texts.toString();
    }

    @Test
    public void withoutANicknameTheRoomAsksForOneFirst() throws Exception {
        UserSession.getInstance().setUser(new User());
        Intent intent = open("/webrtc/live/kaoyan/episode/9?bizId=3");
        LiveActivity page = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(LiveActivity.class), intent)
                .setup().get();

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("com.vallenix.android.module.account.user.NickEditActivity", next.getComponent().getClassName());
        // No request at all is recorded, so nothing was loaded before the redirect.
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void theSmallLotteryViewReopensTheCurrentLottery() throws Exception {
        server.answer("/android/kaoyan/v3/episodes/9", "{\"code\":1,\"data\":{\"id\":9,\"title\":\"Lesson nine\",\"teacher\":{\"name\":\"Mr Li\"}}}");
        server.answer("/android/kaoyan/v3/ticket", "{\"code\":1,\"data\":{\"id\":9,\"key\":\"k9\"}}");
        server.answer("/dispatcher/android/kaoyan/config/server/list", "{\"code\":1,\"data\":{}}");
        server.answer("/android/kaoyan/v3/my/episodes/9/info", "{\"code\":1,\"data\":{}}");
        User user = new User();
        user.setNickname("Ann");
        UserSession.getInstance().setUser(user);
        Intent intent = open("/webrtc/live/kaoyan/episode/9?bizId=3");
        LiveActivity page = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(LiveActivity.class), intent)
                .setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && textsOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("点击这里可以只看老师的消息"));
        LotteryLittlePresenter lottery = null;
        // The presenter is found in the activity's private observers list; if several match the
        // last one wins, and if none does, lottery stays null and the reflective calls below fail.
        for (Object observer : ReflectionHelpers.<List<?>>getField(page, "observers")) {
            if (observer instanceof LotteryLittlePresenter) {
                lottery = (LotteryLittlePresenter) observer;
            }
        }

        // the small view shows for a first coupon lottery, then for a second; a tap opens the second
        for (long id = 41; id <= 42; id++) {
            // Two briefs, ids 41 then 42, both of type 1, which the comment above treats as a
            // coupon lottery, are passed in turn to the private showLittleView.
            LotteryBrief brief = new LotteryBrief();
            brief.id = id;
            brief.type = 1;
            ReflectionHelpers.callInstanceMethod(lottery, "showLittleView", ClassParameter.from(LotteryBrief.class, brief));
        }
        // Tapping the small view opens the coupon dialog, whose brief must be 42, the latest one
        // shown, not the first.
        ReflectionHelpers.<View>getField(lottery, "svgaView").performClick();
        Object reopened = ReflectionHelpers.getField(lottery, "couponDialog");
        assertEquals(42, ReflectionHelpers.<LotteryBrief>getField(reopened, "lotteryBrief").id);
    }
}
