/*
 * Binds ClipAvatarActivity's crop view and its cancel and choose buttons by id. Clicks on both
 * buttons go to the activity's onClick through debouncing listeners. The button views are kept in
 * fields so unbind can remove their listeners and drop every reference to the activity.
 */
package com.vallenix.android.module.account.user;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.account.R;
import com.vallenix.android.module.account.user.view.ClipZoomImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ClipAvatarActivity_ViewBinding implements Unbinder {
    private ClipAvatarActivity target;

    private View cancelView;
    private View chooseView;

    public ClipAvatarActivity_ViewBinding(ClipAvatarActivity target, View source) {
        this.target = target;

        target.zoomImageView = Utils.findRequiredViewAsType(source, R.id.zoom_image, "field 'zoomImageView'", ClipZoomImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.cancel, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = Utils.castView(view, R.id.cancel, "field 'cancelBtn'", TextView.class);
        cancelView = view;
        // The debouncing listener ignores a repeat tap that lands before it resets, so a quick
        // double tap on choose does not call onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.choose, "field 'chooseBtn' and method 'onClick'");
        target.chooseBtn = Utils.castView(view, R.id.choose, "field 'chooseBtn'", TextView.class);
        chooseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        ClipAvatarActivity target = this.target;
        // A second unbind throws, because the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.zoomImageView = null;
        target.cancelBtn = null;
        target.chooseBtn = null;

        // Listeners are removed before the view references are dropped, so a late click cannot
        // reach an unbound activity.
        cancelView.setOnClickListener(null);
        cancelView = null;
        chooseView.setOnClickListener(null);
        chooseView = null;
    }
}
