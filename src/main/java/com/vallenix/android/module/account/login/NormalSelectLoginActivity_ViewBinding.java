/*
 * Connects NormalSelectLoginActivity's annotated fields and its onClick handler to the views under
 * a layout root. The constructor looks each view up by id, casting where the field needs a type.
 * It wraps the four clickable views in debouncing listeners that forward to target.onClick. unbind
 * reverses all of this, and only once.
 */
package com.vallenix.android.module.account.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.vallenix.android.module.account.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NormalSelectLoginActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which marks the binding as released.
     */
    private NormalSelectLoginActivity target;

    /**
     * The four click views are kept so unbind can remove their listeners.
     */
    private View verifyLoginView;
    private View passwordLoginView;
    private View userAgreementLinkView;
    private View privacyLinkView;

    public NormalSelectLoginActivity_ViewBinding(final NormalSelectLoginActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing under source and names the field in the
        // message, so a layout lacking a view fails at bind time.
        target.closeIcon = Utils.findRequiredView(source, R.id.close, "field 'closeIcon'");
        target.touristArea = Utils.findRequiredView(source, R.id.tourist_area, "field 'touristArea'");
        target.loginContainer = Utils.findRequiredViewAsType(source, R.id.login_container, "field 'loginContainer'", ConstraintLayout.class);
        target.privacyCheckbox = Utils.findRequiredViewAsType(source, R.id.privacy_checkbox, "field 'privacyCheckbox'", ImageView.class);
        target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
        target.introText = Utils.findRequiredViewAsType(source, R.id.intro_text, "field 'introText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.verify_login, "method 'onClick'");
        verifyLoginView = view;
        // DebouncingOnClickListener ignores a click that follows another before clicks are
        // re-enabled on the main thread, so one quick double tap opens one page.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.password_login, "method 'onClick'");
        passwordLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_agreement_link, "method 'onClick'");
        userAgreementLinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.privacy_link, "method 'onClick'");
        privacyLinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        NormalSelectLoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.closeIcon = null;
        target.touristArea = null;
        target.loginContainer = null;
        target.privacyCheckbox = null;
        target.logo = null;
        target.introText = null;

        verifyLoginView.setOnClickListener(null);
        verifyLoginView = null;
        passwordLoginView.setOnClickListener(null);
        passwordLoginView = null;
        userAgreementLinkView.setOnClickListener(null);
        userAgreementLinkView = null;
        privacyLinkView.setOnClickListener(null);
        privacyLinkView = null;
    }
}
