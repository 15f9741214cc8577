package com.vallenix.android.kyzz.activity.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.logic.CommonLogic;
import com.vallenix.android.module.home.menu.MenuInfo;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.MenuItemRouter;

/**
 * The home menu's "template" item opens the older app's template practice guide, which leads
 * into a template exercise.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplatePracticeGuideActivityTest {
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeMenuTemplateOpensTheGuide() throws Exception {
        // A built guide serves as the FbActivity the router needs as its origin; only the intent
        // the router starts from it is inspected.
        FbActivity from = Robolectric.buildActivity(TemplatePracticeGuideActivity.class).setup().get();
        MenuInfo.MenuItem item = new MenuInfo.MenuItem();
        item.type = "template";
        Card card = new Card();
        // The card's current course, 7, is expected to reach the exercise intent as course_id.
        card.currentCourse = 7;
        // handleMenuClick returns true only if it handles the "template" type.
        assertTrue(new MenuItemRouter().handleMenuClick(from, item, card));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(TemplatePracticeGuideActivity.class.getName(), intent.getComponent().getClassName());
        TemplatePracticeGuideActivity page = Robolectric.buildActivity(TemplatePracticeGuideActivity.class, intent).setup().get();
        // Drains the main looper so that work posted during setup has run before the title is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("组卷模考", ((TextView) page.findViewById(R.id.text_title)).getText().toString());

        // Ticking "I know" keeps the guide from showing again; Next starts the template exercise.
        ((CheckBox) page.findViewById(R.id.check_i_know)).setChecked(true);
        page.findViewById(R.id.btn_next).performClick();
        assertTrue(CommonLogic.getInstance().isTemplatePracticeGuideIKnow());
        // Finishing the last screen may also open home; the exercise is among the screens started.
        Intent question = null;
        // Every intent the guide started is drained, and the last one naming QuestionActivity is
        // kept. The order of the starts is not relied on.
        for (Intent started = shadowOf(page).getNextStartedActivity(); started != null;
                started = shadowOf(page).getNextStartedActivity()) {
            if ("com.vallenix.android.kyzz.activity.question.QuestionActivity".equals(started.getComponent().getClassName())) {
                question = started;
            }
        }
        assertNotNull(question);
        assertEquals(7, question.getIntExtra("course_id", 0));
        assertEquals(5, question.getIntExtra("from", 0));
        assertTrue(page.isFinishing());
    }
}
