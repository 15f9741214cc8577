/*
 * Binds the activity's web view and back icon fields to views found under the given root view.
 * Binding fails if either view is missing or has the wrong type. unbind clears both fields again.
 */
package com.vallenix.android.module.jingpinban.utils;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.webview.FbWebView;

import butterknife.internal.Utils;

public class JpbImmersiveWebBrowseActivity_ViewBinding implements Unbinder {
    private JpbImmersiveWebBrowseActivity target;

    public JpbImmersiveWebBrowseActivity_ViewBinding(JpbImmersiveWebBrowseActivity target, View source) {
        this.target = target;

        target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", FbWebView.class);
        target.backIcon = Utils.findRequiredViewAsType(source, R.id.back_icon, "field 'backIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
        JpbImmersiveWebBrowseActivity target = this.target;
        // A second unbind call throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
        target.backIcon = null;
    }
}
