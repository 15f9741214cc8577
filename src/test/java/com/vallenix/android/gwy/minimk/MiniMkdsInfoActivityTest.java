package com.vallenix.android.gwy.minimk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.gwy.minimk.report.MiniMkdsReportActivity;
import com.vallenix.android.gwy.question.R;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;

/**
 * J11 mini mock: /{tiCourse}/miniJam/latest shows the mini mock's page with the next start time,
 * and goes straight to the report once the user has sat it.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniMkdsInfoActivityTest {
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        server.answer("/android/xingce/miniJam/frontPage", "{\"title\":\"Mini mock\",\"content\":\"Ten questions in twenty minutes\"}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MiniMkdsInfoActivity open() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/xingce/miniJam/latest"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MiniMkdsInfoActivity.class.getName(), intent.getComponent().getClassName());
        MiniMkdsInfoActivity page = Robolectric.buildActivity(MiniMkdsInfoActivity.class, intent).setup().get();
        for (int i = 0; i < 200 && server.requests("/android/xingce/getMiniJam").isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }

    @Test
    public void upcomingMockShowsThePageAndItsStartTime() throws Exception {
        server.answer("/android/xingce/getMiniJam", "{\"status\":222,\"startTime\":1767225600000}");
        MiniMkdsInfoActivity page = open();
        assertEquals("Ten questions in twenty minutes", ((TextView) page.findViewById(R.id.minijam_desc)).getText().toString());
        TextView tip = page.findViewById(R.id.time_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertTrue(tip.getText().toString(), tip.getText().toString().startsWith("下场小模考开始时间："));
    }

    @Test
    public void sittenMockOpensItsReport() throws Exception {
        server.answer("/android/xingce/getMiniJam", "{\"status\":333,\"exerciseId\":31}");
        MiniMkdsInfoActivity page = open();
        assertNotNull(com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.started(page, MiniMkdsReportActivity.class));
        assertTrue(page.isFinishing());
    }
}
