/*
 * Exercises the VIP member screens under Robolectric. Each test loads JSON answers into an
 * ApiStandIn, uses route to send a path through Router from a plain host activity, builds the
 * target activity from the resulting Intent, and pumps the main looper with settle until the data
 * shows. The centre tests read the ViewPager's tabs and the first fragment's RecyclerView. The
 * episode tests read a ListView, tap rows, and follow the started Intents and the latest dialog.
 * The filter test checks that a chosen label reaches the next episodes request. setUp starts the
 * api and initialises Router before each test, and tearDown stops the api.
 */
package com.vallenix.android.module.vip.rights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.course.activity.MemberEpisodeListActivity;
import com.vallenix.android.module.vip.pay.huabei.PayActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.Router;

/**
 * VIP membership: the member centre (/member/center) shows one tab per member type the API
 * lists, and the first tab's rights page its member count and the offer to join; the member pay
 * page called with no member type closes at once; a member lecture lists its episodes, and a row
 * opens its episode; a members-only row asks to join, and its pay control opens the member pay page.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberCentreTest {
    /**
     * This is the rights endpoint, and the first test polls for a request to it as the sign that
     * the first tab's page has begun loading.
     */
    private static final String RIGHTS = "/android/v3/user_member/home";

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

    /**
     * Opens path from a freshly built plain Activity and fails the test if Router refuses it. It
     * returns the Intent that Router started, so the caller can build the target activity with it.
     */
    private Intent route(String path) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, path));
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * A fixed-length wait: each round is a 20 ms sleep followed by draining the main looper, so
     * settle(20) waits about 400 ms. It never checks a condition, so callers poll around it where
     * they need one.
     */
    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theCentreShowsATabPerMemberTypeAndTheFirstTypesRights() throws Exception {
        // The configs and member_static_config answers list the same two member types, so the
        // expected two tabs match either list.
        api.answer("/android/v3/user_member/configs", "{\"code\":1,\"data\":["
                + "{\"memberType\":1,\"title\":\"Civil service\"},{\"memberType\":2,\"title\":\"Essay\"}]}");
        api.answer("/android/v3/user_member/home_popup", "{\"code\":1,\"data\":null}");
        api.answer("/android/v3/members/trial_details", "{\"code\":1,\"data\":{}}");
        api.answer("/android/v3/members/member_static_config", "{\"code\":1,\"data\":["
                + "{\"memberType\":1,\"title\":\"Civil service\"},{\"memberType\":2,\"title\":\"Essay\"}]}");
        // The rights answer gives a user count of 1234567 for a user who is not a member and has
        // never been one.
        api.answer(RIGHTS, "{\"code\":1,\"data\":{\"memberConfig\":{\"memberType\":1,\"title\":\"Civil service\","
                + "\"userCount\":1234567},\"userMember\":{\"memberType\":1,\"member\":false,\"hasBeenMember\":false},"
                + "\"modules\":[]}}");

        Intent intent = route("/member/center");
        assertEquals(MemberRightsActivity.class.getName(), intent.getComponent().getClassName());
        MemberRightsActivity activity = Robolectric.buildActivity(MemberRightsActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Loops up to 150 rounds until the pager has an adapter and the rights request has gone
        // out. It then settles 20 more rounds so the rights answer can be bound into the page.
        for (int i = 0; i < 150 && (pager.getAdapter() == null || api.requests(RIGHTS).isEmpty()); i++) {
            settle(1);
        }
        settle(20);

        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Essay", pager.getAdapter().getPageTitle(1).toString());
        // The first fragment in the manager is taken as the first tab's rights page, and its
        // RecyclerView is laid out by hand so row 0 exists.
        RecyclerView rights = activity.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.recycler_view);
        rights.measure(0, 0);
        rights.layout(0, 0, 1080, 1920);
        TextView count = rights.getChildAt(0).findViewById(R.id.memberCount);
        // The count is grouped with commas, so 1234567 renders as 1,234,567.
        assertEquals("1,234,567", count.getText().toString());
        assertEquals("立即开通", ((TextView) rights.getChildAt(0).findViewById(R.id.renew)).getText().toString());
        // The first tab's rights request must start with member_type=1 followed by further
        // parameters.
        assertTrue(api.requests(RIGHTS).stream().anyMatch(r -> r.query.startsWith("member_type=1&")));
    }

    @Test
    public void anEmptyEntryInTheMemberTypesIsSkipped() throws Exception {
        api.answer("/android/v3/user_member/configs", "{\"code\":1,\"data\":["
                + "{\"memberType\":1,\"title\":\"Civil service\"},{\"memberType\":2,\"title\":\"Essay\"}]}");
        api.answer("/android/v3/user_member/home_popup", "{\"code\":1,\"data\":null}");
        api.answer("/android/v3/members/trial_details", "{\"code\":1,\"data\":{}}");
        api.answer("/android/v3/members/member_static_config", "{\"code\":1,\"data\":["
                + "{\"memberType\":1,\"title\":\"Civil service\"},{\"memberType\":2,\"title\":\"Essay\"}]}");
        // Here the rights answer is for member type 2.
        api.answer(RIGHTS, "{\"code\":1,\"data\":{\"memberConfig\":{\"memberType\":2,\"title\":\"Essay\"},"
                + "\"userMember\":{\"memberType\":2,\"member\":false,\"hasBeenMember\":false},\"modules\":[]}}");

        // The route's memberTypes value has an empty first entry before 2. The test expects the
        // two tabs from the configs and the pager to open on the second one, at index 1.
        MemberRightsActivity activity = Robolectric.buildActivity(MemberRightsActivity.class,
                route("/member/center?memberTypes=,2")).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        for (int i = 0; i < 150 && pager.getAdapter() == null; i++) {
            settle(1);
        }

        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void thePayPageWithNoMemberTypeCloses() {
        // The route carries no memberType parameter, so the pay page is expected to be finishing
        // by the end of setup.
        Intent intent = route("/member/pay");
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theMemberLecturesEpisodesAreListedAndOneOpens() throws Exception {
        // The first episode is qualified and plays episode 9. The second is not qualified and
        // carries a popup text and valid member type 1.
        api.answer("/android/v3/member_lectures/7/episodes", "{\"code\":1,\"total\":2,\"data\":["
                + "{\"id\":1,\"title\":\"Reading one\",\"qualified\":true,\"validMemberInfos\":[],"
                + "\"episodeDetail\":{\"id\":9,\"title\":\"Reading one\",\"playStatus\":3,\"mediaType\":0,\"episodeStat\":{}}},"
                + "{\"id\":2,\"title\":\"Reading two\",\"qualified\":false,\"validMemberInfos\":[],"
                + "\"privilegePopInfo\":\"For members only\",\"validMemberTypes\":[1],"
                + "\"episodeDetail\":{\"id\":10,\"title\":\"Reading two\",\"playStatus\":3,\"mediaType\":0,\"episodeStat\":{}}}]}");

        // Lecture id 7 in the path is the lecture whose episodes endpoint is answered above.
        Intent intent = route("/kaoyan/member/lecture/7/episode/list?title=Reading");
        MemberEpisodeListActivity page = Robolectric.buildActivity(MemberEpisodeListActivity.class, intent).setup().get();
        ListView list = page.findViewById(R.id.list_view);
        // Polls up to 150 rounds until the ListView has at least one row. idleFor also moves the
        // looper clock on 20 ms, so delayed posts run too.
        for (int i = 0; i < 150 && list.getChildCount() < 1; i++) {
            settle(1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // the list has the screen's room under the count: its rows are laid out
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("共2节课", ((TextView) page.findViewById(R.id.episode_num)).getText().toString());
        assertEquals("Reading one", ((TextView) list.getChildAt(0).findViewById(R.id.episode_name)).getText().toString());

        // Tapping the qualified row starts an Intent whose router url extra names lecture 7 and
        // episode 9, taken from episodeDetail.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("/kaoyan/lecture/7/episode/9/video", next.getStringExtra("com.vallenix.android.router.url"));

        // a members-only episode asks to join: the dialog's text and its pay control lie on the screen
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Runs the click's posted work so the dialog is shown before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("For members only", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        TextView more = dialog.findViewById(R.id.more);
        // The pay control must have a nonzero height, and its bottom, from its window position,
        // must lie within the height of the dialog's decor view.
        int[] at = new int[2];
        more.getLocationInWindow(at);
        assertTrue(more.getHeight() > 0 && at[1] + more.getHeight() <= dialog.getWindow().getDecorView().getHeight());
        assertEquals("开通会员", more.getText().toString());
        more.performClick();
        next = shadowOf(page).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
        // The pay page gets the episode's valid member type 1 as the memberType extra.
        // String.valueOf lets the check pass whether the extra is stored as a number or as text.
        assertEquals("1", String.valueOf(next.getExtras().get("memberType")));
    }

    @Test
    public void theEpisodeFilterListsItsGroupsAndAChosenLabelFiltersTheEpisodes() throws Exception {
        // The episode list is empty. The first episodes request is the unfiltered load, and the
        // filtered request is expected at index 1.
        api.answer("/android/v3/member_lectures/7/episodes", "{\"code\":1,\"data\":[]}");
        // One group, Subject, with two labels. In the label list the group title is row 0 and
        // Reading, with value s1, is row 1.
        api.answer("/android/v3/member_lectures/7/filtrate_labels", "{\"code\":1,\"data\":[{\"title\":\"Subject\","
                + "\"filtrateLabelVOS\":[{\"name\":\"Reading\",\"filtrateValue\":\"s1\"},{\"name\":\"Writing\",\"filtrateValue\":\"s2\"}]}]}");
        MemberEpisodeListActivity page = Robolectric.buildActivity(MemberEpisodeListActivity.class,
                route("/kaoyan/member/lecture/7/episode/list?title=Reading")).setup().get();
        settle(20);

        // the filter's title row and labels are made (the title row's layout holds its title and More)
        page.findViewById(R.id.title_bar_right_img).performClick();
        RecyclerView labels = page.findViewById(R.id.recycle_view);
        // Waits up to 50 rounds for three rows, the title row and the two labels.
        for (int i = 0; i < 50 && labels.getChildCount() < 3; i++) {
            settle(1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals("Subject", ((TextView) labels.getChildAt(0).findViewById(R.id.title)).getText().toString());
        labels.getChildAt(1).performClick();
        // Confirming is expected to send a new episodes request that carries the chosen label's
        // value.
        page.findViewById(R.id.ok).performClick();
        settle(20);
        assertTrue(api.requests("/android/v3/member_lectures/7/episodes").get(1).query.contains("filtrate_values=s1"));
    }
}
