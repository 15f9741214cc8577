/*
 * Exercises the study-profile screen behind the "/user/info" route with a local ApiStandIn server.
 * The router is initialised with the application, the route's recorded intent builds
 * UserInfoActivity, and its step fragments are found in the fragment manager. One test taps a
 * grade and checks the POST and the pager moving to page 1. Another reloads the interest step and
 * commits, expecting the latest dialog not to be showing. A third lays out the gift dialog's
 * teachers. settle() bridges the asynchronous API answers.
 */
package com.vallenix.android.module.account.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.account.R;
import com.vallenix.android.network.standin.ApiStandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
 * The account side of the study profile: /user/info opens the four-step profile; its first
 * step lists the grades the server gives, and a tapped grade is saved and moves on to the next step.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    /**
     * Started fresh for each test and stopped after it, so each test's request log is its own.
     */
    private ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
        // The router is initialised with the application before any test calls open("/user/info").
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * Runs up to 200 rounds of draining the main looper and then sleeping 10 ms. It returns on
     * timeout and leaves the failure to the next assertion.
     */
    private static void settle(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aTappedGradeIsSavedAndTheNextStepShows() throws Exception {
        // The path follows whatever prefix FbAppConfig reports, so the answer lands on the URL the
        // screen asks for.
        String options = "/android/" + FbAppConfig.getInstance().getPrefix() + "/userinfo/options";
        // Two grades with ids 11 and 12, listed in that order.
        api.answer(options, "[{\"id\":11,\"name\":\"Freshman\",\"url\":\"\"},{\"id\":12,\"name\":\"Senior\",\"url\":\"\"}]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        // open() returns true for a known route, and the intent it starts is recorded on from
        // rather than launched.
        assertTrue(Router.getInstance().open(from, "/user/info"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        ViewPager pager = screen.findViewById(R.id.view_pager);
        GradeFragment grades = null;
        // The last GradeFragment found is kept. If none is attached, grades stays null and reading
        // its recyclerView throws.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GradeFragment) {
                grades = (GradeFragment) fragment;
            }
        }
        RecyclerView list = grades.recyclerView;
        // the step's header and divider, then the two grades
        settle(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(0, pager.getCurrentItem());

        // the header and divider leave the grades on the screen: all four rows are laid out
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, list.getChildCount());
        // Row 3 follows the header, the divider and Freshman, so it is Senior, with id 12.
        list.getChildAt(3).performClick();
        settle(() -> pager.getCurrentItem() == 1);
        List<ApiStandIn.Recorded> saved = new ArrayList<>();
        // The same path also served the GET that loaded the grades, so only POSTs count as saves.
        for (ApiStandIn.Recorded request : api.requests(options)) {
            if ("POST".equals(request.method)) {
                saved.add(request);
            }
        }
        assertEquals(1, saved.size());
        // The query must begin with type=1&id=12&. The assertion message shows the actual query
        // when it fails.
        assertTrue(saved.get(0).query, saved.get(0).query.startsWith("type=1&id=12&"));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void committingNothingAfterAReloadLeavesNoLoadingUp() throws Exception {
        // One group holding two interests, with ids 21 and 22.
        String interests = "/android/" + FbAppConfig.getInstance().getPrefix() + "/userinfo/interests";
        api.answer(interests, "[{\"name\":\"Arts\",\"url\":\"\",\"interests\":[{\"id\":21,\"name\":\"Music\",\"url\":\"\"},"
                + "{\"id\":22,\"name\":\"Film\",\"url\":\"\"}]}]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/user/info"));
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        InterestFragment page = null;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof InterestFragment) {
                page = (InterestFragment) fragment;
            }
        }
        // page is reassigned in the loop and so cannot be captured by the lambdas below; step is a
        // final copy of it.
        InterestFragment step = page;
        settle(() -> step.items.size() == 2);
        // Selects the first interest through the item's own click listener.
        step.items.get(0).clickListener.apply(step.items.get(0));
        // the list loads again, its interests unselected, while the commit button stays enabled
        step.loadData();
        // A second recorded request and the first item back to unselected show that the reload has
        // been applied.
        settle(() -> api.requests(interests).size() == 2 && !step.items.get(0).selected);
        shadowOf(Looper.getMainLooper()).idle();

        screen.findViewById(R.id.info_interest_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The most recently shown dialog must not still be showing once the commit's work has
        // drained.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theGiftDialogsTeachersStandApart() {
        // Two teachers, so their positions in the container can be compared.
        Lecture lecture = new Gson().fromJson("{\"title\":\"Essay\",\"teachers\":[{\"name\":\"Dr Zhao\"},{\"name\":\"Ms Qian\"}]}", Lecture.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RegisterGiftDialog dialog = new RegisterGiftDialog(activity, null, null, lecture);
        dialog.show();
        // Draining the looper after show() lets the dialog lay out, so the children have real
        // positions.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup teachers = dialog.findViewById(R.id.lecture_teacher_container);
        // the first teacher's end margin keeps the second one's name off it
        assertTrue(teachers.getChildAt(1).getLeft() > teachers.getChildAt(0).getRight());
    }
}
