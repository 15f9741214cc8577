package com.vallenix.android.module.vip.cram.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.cram.data.CramItemBean;
import com.vallenix.android.module.vip.cram.widget.ModelSelectorDialog;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.Router;

/**
 * VIP membership: the cram home (/{tiCourse}/member/cram/home) asks for the course's daily
 * models and shows the chosen paper's name and one row per model under a header.
 */
@RunWith(RobolectricTestRunner.class)
public class CramActivityTest {
    private static final String HOME = "/android/xingce/daily/home";

    private ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private CramActivity open() throws Exception {
        // The router is set up on each open rather than in setUp; open's result is not checked
        // here, so a route that starts nothing makes getNextStartedActivity return null.
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().open(from, "/xingce/member/cram/home");
        Intent intent = shadowOf(from).getNextStartedActivity();
        CramActivity activity = Robolectric.buildActivity(CramActivity.class, intent).setup().get();
        // First waits up to 100 rounds of 20 ms for the home request to arrive, then always runs
        // 20 more rounds so the response can be parsed and bound to the views.
        for (int i = 0; i < 100 && api.requests(HOME).isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void theHomeShowsThePaperAndItsDailyModels() throws Exception {
        api.answer(HOME, "{\"vip\":true,\"subQuizs\":[{\"id\":3,\"name\":\"Paper A\"},{\"id\":7,\"name\":\"Paper B\"}],"
                + "\"dailyModels\":[{\"type\":1,\"templates\":[]},{\"type\":2,\"templates\":[]}]}");

        CramActivity activity = open();

        TextView title = activity.findViewById(R.id.title);
        assertEquals(View.VISIBLE, title.getVisibility());
        // The first entry of subQuizs names the paper shown in the title.
        assertEquals("Paper A", title.getText().toString());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Two daily models plus the header row give 3 items.
        assertEquals(3, list.getAdapter().getItemCount());
        // The whole query must equal subQuizId=0, with no other parameters.
        assertEquals("subQuizId=0", api.requests(HOME).get(0).query);
    }

    @Test
    public void aCourseWithNoModelsShowsTheEmptyView() throws Exception {
        api.answer(HOME, "{\"vip\":false,\"subQuizs\":[],\"dailyModels\":[]}");

        CramActivity activity = open();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
        // An empty dailyModels list hides the list and shows the empty view in its place.
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void theDifficultySelectorShowsTheUnlockHintOfTheListItIsShownWith() throws Exception {
        api.answer(HOME, "{\"vip\":false,\"subQuizs\":[],\"dailyModels\":[]}");
        CramActivity activity = open();
        Gson gson = new Gson();
        // Copying into ArrayList gives modifiable lists, which the fixed-size list from
        // Arrays.asList is not. In this list the first level carries an unlock hint and the second
        // has status 0.
        List<CramItemBean.DifficultyBean> locked = new ArrayList<>(Arrays.asList(gson.fromJson(
                "[{\"type\":1,\"status\":1,\"desc\":\"Easy\",\"unLockDesc\":\"Finish 3 to unlock\"},"
                        + "{\"type\":2,\"status\":0,\"desc\":\"Hard\"}]", CramItemBean.DifficultyBean[].class)));
        List<CramItemBean.DifficultyBean> open = new ArrayList<>(Arrays.asList(gson.fromJson(
                "[{\"type\":1,\"status\":1,\"desc\":\"Easy\"},{\"type\":2,\"status\":1,\"desc\":\"Hard\"}]",
                CramItemBean.DifficultyBean[].class)));
        // The dialog uses the activity's dialog manager and a listener that does nothing, since no
        // level is picked here.
        ModelSelectorDialog dialog = new ModelSelectorDialog(activity, activity.getDialogManager(), difficulty -> { });

        dialog.showWithSelection(locked, locked.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        // The hint view is looked up once and read again after the second show, so the test relies
        // on the dialog keeping the same content view between shows.
        TextView hint = dialog.findViewById(R.id.contentDesc);
        assertEquals("Finish 3 to unlock", hint.getText().toString());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // the same selector shown again for a row whose list has nothing locked
        dialog.showWithSelection(open, open.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        // With both levels at status 1 and no unLockDesc, the hint is hidden rather than left
        // holding the previous list's text.
        assertEquals(View.GONE, hint.getVisibility());
    }
}
