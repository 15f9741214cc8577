/*
 * Binds the share screen's views and its two buttons onto a BaseSpecialShareActivity, then clears
 * them again. The constructor looks up each required view by id under the given root, assigns six
 * fields on the target, and attaches click listeners that forward taps to onAtClick and
 * onLabelClick. unbind is meant to run once after construction: it nulls the fields and detaches
 * both listeners, and a second call throws.
 */
package com.vallenix.android.moment.article.share;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.blockeditor.BlockEditText;
import com.vallenix.android.ui.indicator.ViewPagerIndicator;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BaseSpecialShareActivity_ViewBinding implements Unbinder {
    private BaseSpecialShareActivity target;
    /**
     * Kept so that unbind can remove the click listener from the same view it was set on.
     */
    private View atButton;
    private View labelButton;

    public BaseSpecialShareActivity_ViewBinding(final BaseSpecialShareActivity target, View view) {
        this.target = target;
        // findRequiredViewAsType fails when the id is missing or the view has another type; the
        // quoted text names the field in that failure message.
        target.titleBar = Utils.findRequiredViewAsType(view, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.content = Utils.findRequiredViewAsType(view, R.id.content, "field 'content'", BlockEditText.class);
        target.specialContentContainer = Utils.findRequiredViewAsType(view,R.id.special_content_container, "field 'specialContentContainer'", ViewGroup.class);
        target.atAndLabel = Utils.findRequiredViewAsType(view, R.id.at_and_label, "field 'atAndLabel'", ViewGroup.class);
        target.tagsView = Utils.findRequiredViewAsType(view, R.id.tags, "field 'tagsView'", FbViewPager.class);
        target.tagsIndicator = Utils.findRequiredViewAsType(view,R.id.tags_indicator, "field 'tagsIndicator'", ViewPagerIndicator.class);
        View view2 = Utils.findRequiredView(view, R.id.at, "method 'onAtClick'");
        this.atButton = view2;
        // The ButterKnife debouncing listener drops repeat clicks that arrive together, so a quick
        // double tap reaches onAtClick once.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onAtClick();
            }
        });
        view2 = Utils.findRequiredView(view, R.id.label, "method 'onLabelClick'");
        this.labelButton = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onLabelClick();
            }
        });
    }

    public void unbind() {
        // The target field doubles as the bound flag: it is copied to a local and nulled first, so
        // only the first call passes the null check.
        BaseSpecialShareActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.titleBar = null;
            target.content = null;
            target.specialContentContainer = null;
            target.atAndLabel = null;
            target.tagsView = null;
            target.tagsIndicator = null;
            this.atButton.setOnClickListener(null);
            this.atButton = null;
            this.labelButton.setOnClickListener(null);
            this.labelButton = null;
            return;
        }
        // Reached only on a second unbind, after target was already nulled.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
