/*
 * Sets up TopicHotActivity, recreates it through its controller, and reads the title from the
 * title bar of the new instance.
 */
package com.vallenix.android.moment.topic.hot;

import static org.junit.Assert.assertEquals;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.moment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Community: the hot topics page keeps its title when it is recreated, e.g. after a rotation. */
@RunWith(RobolectricTestRunner.class)
public class TopicHotTest {

    @Test
    public void theTitleStaysAfterRecreation() {
        ActivityController<TopicHotActivity> controller = Robolectric.buildActivity(TopicHotActivity.class).setup();
        controller.recreate();
        // After recreate(), the controller's get() returns the new instance, so the title is read
        // from the recreated page.
        TitleBar titleBar = controller.get().findViewById(R.id.title_bar);
        assertEquals("热门话题", titleBar.getTitleView().getText().toString());
    }
}
