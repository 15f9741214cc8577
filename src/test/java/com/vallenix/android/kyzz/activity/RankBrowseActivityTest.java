/*
 * Starts the rank page through ActivityUtils.toRankBrowse from a plain host activity, then builds
 * the page from the intent the host's shadow recorded, so the page gets the same extras. The web
 * view's last loaded URL is checked after opening and after each tap on the bar's title.
 */
package com.vallenix.android.kyzz.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.util.ActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * O4 rank (the older home menu's rank entry, {@code ActivityUtils.toRankBrowse}): the questions
 * ranking page opens; the bar's title switches to the study ranking and back.
 */
@RunWith(RobolectricTestRunner.class)
public class RankBrowseActivityTest {

    @Test
    public void theTitleSwitchesBetweenTheTwoRankings() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.toRankBrowse(from, 3, CourseSetUrl.getTibaUrl(), CourseSetUrl.getXuebaUrl(), false);
        RankBrowseActivity page = Robolectric.buildActivity(RankBrowseActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(CourseSetUrl.getTibaUrl(), shadowOf(web).getLastLoadedUrl());

        // Two taps bring back the first URL, so the title toggles between the two rankings rather
        // than moving on.
        page.findViewById(R.id.title_bar).findViewById(R.id.text_title).performClick();
        assertEquals(CourseSetUrl.getXuebaUrl(), shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.title_bar).findViewById(R.id.text_title).performClick();
        assertEquals(CourseSetUrl.getTibaUrl(), shadowOf(web).getLastLoadedUrl());
    }
}
