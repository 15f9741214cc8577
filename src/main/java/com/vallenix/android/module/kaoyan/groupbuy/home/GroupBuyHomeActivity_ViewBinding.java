/*
 * Fills a GroupBuyHomeActivity's view fields from a root view and connects four clickable views to
 * the activity's click methods, then undoes both in unbind. The constructor finds each view by id
 * and casts it to the field's type. Each clickable view is also stored in a private field, so that
 * unbind can detach its listener later. unbind works once per instance: it clears the target
 * reference before anything else, so a second call fails the null check.
 */
package com.vallenix.android.module.kaoyan.groupbuy.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.groupbuy.R;
import com.opensource.svgaplayer.SVGAImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GroupBuyHomeActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; a null value means the bindings are already
     * released.
     */
    private GroupBuyHomeActivity target;

    /**
     * Held only so that unbind can remove this view's click listener.
     */
    private View nextView;

    private View changeQuestionTypeView;

    private View inviteView;

    /**
     * collectionRule has a click method but no field on the activity, so this reference is the
     * only handle unbind has to it.
     */
    private View collectionRuleView;

    public GroupBuyHomeActivity_ViewBinding(final GroupBuyHomeActivity target, View source) {
        this.target = target;

        // Reused for each clickable view: it is looked up once, cast into the activity field, and
        // then kept for its listener.
        View view;
        target.members = Utils.findRequiredViewAsType(source, R.id.members, "field 'members'", RecyclerView.class);
        target.brochureView = Utils.findRequiredViewAsType(source, R.id.brochureList, "field 'brochureView'", LinearLayout.class);
        target.timeLimit = Utils.findRequiredViewAsType(source, R.id.timeLimit, "field 'timeLimit'", TextView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", GroupBuyHomeTitleBar.class);
        // The description string names both the field and the method, so the error raised for a
        // missing id shows every binding that depends on it.
        view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onClickNextView'");
        target.next = Utils.castView(view, R.id.next, "field 'next'", TextView.class);
        nextView = view;
        // DebouncingOnClickListener ignores rapid repeat taps, so onClickNextView is not run twice
        // for a quick double tap.
        nextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickNextView();
            }
        });
        view = Utils.findRequiredView(source, R.id.changeQuestionType, "field 'changeQuestionType' and method 'onClickChangeQuestionType'");
        target.changeQuestionType = Utils.castView(view, R.id.changeQuestionType, "field 'changeQuestionType'", TextView.class);
        changeQuestionTypeView = view;
        changeQuestionTypeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickChangeQuestionType();
            }
        });
        // These panels are bound as plain View, with no cast to a subclass.
        target.bottomInvitePanel = Utils.findRequiredView(source, R.id.bottomInvitePanel, "field 'bottomInvitePanel'");
        view = Utils.findRequiredView(source, R.id.invite, "field 'invite' and method 'onClickInvite'");
        target.invite = Utils.castView(view, R.id.invite, "field 'invite'", SVGAImageView.class);
        inviteView = view;
        inviteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickInvite();
            }
        });
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
        target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", ImageView.class);
        target.aboveBottomInviteSpace = Utils.findRequiredView(source, R.id.aboveBottomInviteSpace, "field 'aboveBottomInviteSpace'");
        target.contentIntroductionPanel = Utils.findRequiredView(source, R.id.contentIntroductionPanel, "field 'contentIntroductionPanel'");
        // Only the click method is bound here; no activity field is assigned for this view.
        view = Utils.findRequiredView(source, R.id.collectionRule, "method 'onClickCollectionRule'");
        collectionRuleView = view;
        collectionRuleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCollectionRule();
            }
        });
    }

    @Override
    public void unbind() {
        // A local copy lets the fields below be cleared after this.target is set to null.
        GroupBuyHomeActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the reference first makes any later unbind call hit the exception above instead
        // of running again.
        this.target = null;

        target.members = null;
        target.brochureView = null;
        target.timeLimit = null;
        target.titleBar = null;
        target.next = null;
        target.changeQuestionType = null;
        target.bottomInvitePanel = null;
        target.invite = null;
        target.scrollView = null;
        target.header = null;
        target.aboveBottomInviteSpace = null;
        target.contentIntroductionPanel = null;

        // Removing the listeners drops the anonymous listeners, and with them their references to
        // the activity.
        nextView.setOnClickListener(null);
        nextView = null;
        changeQuestionTypeView.setOnClickListener(null);
        changeQuestionTypeView = null;
        inviteView.setOnClickListener(null);
        inviteView = null;
        collectionRuleView.setOnClickListener(null);
        collectionRuleView = null;
    }
}
