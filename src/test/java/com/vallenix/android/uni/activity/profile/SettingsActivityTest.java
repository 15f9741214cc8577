/*
 * Opens the settings screen through the router by its path and checks that the router's intent
 * targets SettingsActivity. It then builds that screen from the same intent, clicks the fourth and
 * last list item, and builds the about screen from the intent that click starts. Each screen is
 * created from the intent the screen before it recorded, so a route change shows up as a wrong
 * class name.
 */
package com.vallenix.android.uni.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.kyzz.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;

/**
 * /profile/settings lists the settings, and its last item opens /about, which shows the
 * app's name and version.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() {
        // The router is a singleton, and it is given the application before any open call is made.
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void settingsListTheItemsAndTheLastOpensAbout() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/profile/settings"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The list id comes from the uni module's R, while the about screen's ids come from the
        // kyzz R.
        ListView list = settings.findViewById(com.vallenix.android.uni.R.id.list_view);
        int items = list.getAdapter().getCount();
        assertEquals(4, items);
        // With four items, the last one is at position 3. The view is passed as null, so the click
        // relies only on position and id.
        list.performItemClick(null, items - 1, items - 1);
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        AboutActivity page = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        String name = page.getString(R.string.app_name);
        assertEquals(name, ((TextView) page.findViewById(R.id.text_title)).getText().toString());
        // the version the manifest gives
        assertTrue(((TextView) page.findViewById(R.id.text_desc)).getText().toString().contains("1.0.0"));
    }
}
