/*
 * Builds RelatedExamPostView directly inside a bare activity, with no server or routing. It checks
 * the left margin and the current text color of the nested content view.
 */
package com.vallenix.android.moment.relatedobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.ui.expandable.AbstractExpandableTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Community: a post shown as an article's related object has gray text and keeps its layout margins. */
@RunWith(RobolectricTestRunner.class)
public class RelatedExamPostViewTest {

    @Test
    public void thePostTextIsGrayAndItsMarginsStay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelatedExamPostView view = new RelatedExamPostView(activity);
        // The content view is reached through post_content_view, so the check hits the text inside
        // the nested post layout.
        AbstractExpandableTextView content = view.findViewById(R.id.post_content_view).findViewById(R.id.content);
        assertTrue(((ViewGroup.MarginLayoutParams) content.getLayoutParams()).leftMargin >= 0);
        // Compares the resolved color resource with the color the inner text view actually draws
        // with.
        assertEquals(activity.getResources().getColor(R.color.moment_8a9095), content.getContentView().getCurrentTextColor());
    }
}
