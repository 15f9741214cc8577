/*
 * Binds DestroyAccountWebActivity's title bar and web view by id, failing if either is missing or
 * of another type. unbind clears both fields, and calling unbind twice throws.
 */
package com.vallenix.android.module.account.user;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.account.R;
import com.vallenix.android.webview.FbWebView;

import butterknife.internal.Utils;

public class DestroyAccountWebActivity_ViewBinding implements Unbinder {
    private DestroyAccountWebActivity target;

    public DestroyAccountWebActivity_ViewBinding(DestroyAccountWebActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", FbWebView.class);
    }

    @Override
    public void unbind() {
        DestroyAccountWebActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.webView = null;
    }
}
