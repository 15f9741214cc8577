/*
 * Fills the nine @BindView fields of ProfileInstructorActivity from the given source view and sets
 * each back to null on unbind. Every lookup is required and typed, so a missing id or a view of
 * another class fails inside this constructor with a message naming the field. The activity's
 * onCreate reads several of these fields, so they must be assigned before it uses them.
 */
package com.vallenix.android.module.account.instructor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.account.R;

import butterknife.internal.Utils;

public class ProfileInstructorActivity_ViewBinding implements Unbinder {
    private ProfileInstructorActivity target;

    public ProfileInstructorActivity_ViewBinding(ProfileInstructorActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ImageView.class);
        target.wechatImg = Utils.findRequiredViewAsType(source, R.id.wechat_img, "field 'wechatImg'", ImageView.class);
        target.instructorIcon = Utils.findRequiredViewAsType(source, R.id.instructor_icon, "field 'instructorIcon'", ImageView.class);
        target.instructorProfile = Utils.findRequiredViewAsType(source, R.id.instructor_profile, "field 'instructorProfile'", ImageView.class);
        target.actionView = Utils.findRequiredViewAsType(source, R.id.action_view, "field 'actionView'", ImageView.class);
        target.wechatAssistname = Utils.findRequiredViewAsType(source, R.id.wechat_assistname, "field 'wechatAssistname'", TextView.class);
        target.actionText = Utils.findRequiredViewAsType(source, R.id.action_text, "field 'actionText'", TextView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field cleared before the views are released.
        // Repeated unbind calls then return early, and afterwards the activity holds no references
        // to its views.
        ProfileInstructorActivity target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;

        target.titleBar = null;
        target.banner = null;
        target.wechatImg = null;
        target.instructorIcon = null;
        target.instructorProfile = null;
        target.actionView = null;
        target.wechatAssistname = null;
        target.actionText = null;
        target.scrollView = null;
    }
}
