package com.vallenix.android.module.vip.article;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.R;

import unnamed.ViewFinder;

public class ArticleHelper$AudioHolderForMemberCenter_ViewBinding implements Unbinder
{
    private ArticleHelper.AudioHolderForMemberCenter target;

    public ArticleHelper$AudioHolderForMemberCenter_ViewBinding(ArticleHelper.AudioHolderForMemberCenter target, View source)
    {
        this.target = target;

        target.avatar = ViewFinder.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.audioContent = ViewFinder.findRequiredViewAsType(source, R.id.audioContent, "field 'audioContent'", TextView.class);
        target.audioTitle = ViewFinder.findRequiredViewAsType(source, R.id.audioTitle, "field 'audioTitle'", TextView.class);
        target.audition = ViewFinder.findRequiredView(source, R.id.audition, "field 'audition'");
        target.bodyLayout = ViewFinder.findRequiredViewAsType(source, R.id.bodyLayout, "field 'bodyLayout'", ViewGroup.class);
    }

    @Override
    public void unbind()
    {
        ArticleHelper.AudioHolderForMemberCenter target = this.target;
        // Target is cleared before the fields, so a second unbind throws; nulling the fields stops
        // the holder from keeping views alive.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.audioContent = null;
        target.audioTitle = null;
        target.audition = null;
        target.bodyLayout = null;
    }
}
