/*
 * Copies seven views from the video activity's inflated layout into its fields, and clears them
 * again on unbind. The constructor looks up each id with Butter Knife's Utils helpers, which throw
 * IllegalStateException when a required view is missing. The quoted field name only appears in
 * that error message. The AsType variants also check that the view has the expected class. unbind
 * may run once per binding.
 */
package com.vallenix.android.module.book.video;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.im.R;
import com.vallenix.android.videoplayer.FbDefaultVideoView;

import butterknife.internal.Utils;

public class BookVideoActivity_ViewBinding implements Unbinder {
    private BookVideoActivity target;

    @UiThread
    public BookVideoActivity_ViewBinding(BookVideoActivity bookVideoActivity, View view) {
        this.target = bookVideoActivity;
        bookVideoActivity.videoView = Utils.findRequiredViewAsType(view, R.id.video_view, "field 'videoView'", FbDefaultVideoView.class);
        bookVideoActivity.coverView = Utils.findRequiredView(view, R.id.video_cover, "field 'coverView'");
        bookVideoActivity.videoController = Utils.findRequiredViewAsType(view, R.id.video_controller, "field 'videoController'", ViewGroup.class);
        // The video views use ids from the im module's R class, while the member views use ids
        // from the uni module's R class.
        int i = com.vallenix.android.uni.R.id.member_container;
        bookVideoActivity.memberContainer = Utils.findRequiredView(view, i, "field 'memberContainer'");
        int i2 = com.vallenix.android.uni.R.id.member_back;
        bookVideoActivity.backView = Utils.findRequiredView(view, i2, "field 'backView'");
        int i3 = com.vallenix.android.uni.R.id.member_tip;
        bookVideoActivity.memberTipView = Utils.findRequiredViewAsType(view, i3, "field 'memberTipView'", TextView.class);
        int i4 = com.vallenix.android.uni.R.id.member_buy;
        bookVideoActivity.memberBuyView = Utils.findRequiredViewAsType(view, i4, "field 'memberBuyView'", TextView.class);
    }

    @Override
    public void unbind() {
        BookVideoActivity bookVideoActivity = this.target;
        if (bookVideoActivity != null) {
            // Clearing target first means a second unbind call finds null and reaches the throw
            // below.
            this.target = null;
            bookVideoActivity.videoView = null;
            bookVideoActivity.coverView = null;
            bookVideoActivity.videoController = null;
            bookVideoActivity.memberContainer = null;
            bookVideoActivity.backView = null;
            bookVideoActivity.memberTipView = null;
            bookVideoActivity.memberBuyView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
