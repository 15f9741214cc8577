/*
 * Connects `JPBOverallActivity`'s view fields to the views in its layout. The constructor looks
 * each one up by id under `source` and assigns it, and `unbind` clears the same seven fields, so
 * the activity must not touch them after unbinding.
 */
package com.vallenix.android.module.jingpinban.overall;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.overall.categorychat.CategoryChatView;

import butterknife.internal.Utils;

public class JPBOverallActivity_ViewBinding implements Unbinder {
    private JPBOverallActivity target;

    /**
     * `findRequiredView` calls throw when an id is not found under `source`, using the field
     * description in the message. A layout missing any of these ids therefore fails here rather
     * than later.
     */
    public JPBOverallActivity_ViewBinding(JPBOverallActivity target, View source) {
        this.target = target;

        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.studentNo = Utils.findRequiredViewAsType(source, R.id.student_no, "field 'studentNo'", TextView.class);
        // `smartPenEntry` is declared as a plain `View`, so no type check or cast is needed.
        target.smartPenEntry = Utils.findRequiredView(source, R.id.smartpen_entry, "field 'smartPenEntry'");
        target.categoryChatView = Utils.findRequiredViewAsType(source, R.id.category_chat_view, "field 'categoryChatView'", CategoryChatView.class);
        target.primeServiceListView = Utils.findRequiredViewAsType(source, R.id.prime_service_list, "field 'primeServiceListView'", RecyclerView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
    }

    @Override
    public void unbind() {
        JPBOverallActivity target = this.target;
        // A second `unbind` throws. Clearing `this.target` first drops this object's reference to
        // the activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.name = null;
        target.studentNo = null;
        target.smartPenEntry = null;
        target.categoryChatView = null;
        target.primeServiceListView = null;
        target.scrollView = null;
    }
}
