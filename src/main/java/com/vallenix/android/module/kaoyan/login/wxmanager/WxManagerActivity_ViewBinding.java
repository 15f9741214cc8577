/*
 * Binds the five annotated views of WxManagerActivity from a source view by id, and clears them
 * again on unbind.
 */
package com.vallenix.android.module.kaoyan.login.wxmanager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.login.R;

import butterknife.internal.Utils;

public class WxManagerActivity_ViewBinding implements Unbinder {
    private WxManagerActivity target;

    /**
     * Every lookup is required: a missing id or a wrong view type fails at once with the quoted
     * field name in the message, so the layout and the annotations must stay in step.
     */
    public WxManagerActivity_ViewBinding(WxManagerActivity target, View source) {
        this.target = target;

        target.vieClose = Utils.findRequiredView(source, R.id.close, "field 'vieClose'");
        target.viewAvator = Utils.findRequiredViewAsType(source, R.id.viewAvator, "field 'viewAvator'", ImageView.class);
        target.viewNickName = Utils.findRequiredViewAsType(source, R.id.viewNickName, "field 'viewNickName'", TextView.class);
        target.viewBind = Utils.findRequiredViewAsType(source, R.id.viewBind, "field 'viewBind'", TextView.class);
        target.viewRoot = Utils.findRequiredViewAsType(source, R.id.viewRoot, "field 'viewRoot'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        // Clearing target first makes a second unbind return early; nulling the fields lets the
        // activity's views be released.
        WxManagerActivity target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;

        target.vieClose = null;
        target.viewAvator = null;
        target.viewNickName = null;
        target.viewBind = null;
        target.viewRoot = null;
    }
}
