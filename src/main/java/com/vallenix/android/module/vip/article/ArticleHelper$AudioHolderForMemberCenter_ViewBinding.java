/*
 * Connects the five view fields of an AudioHolderForMemberCenter to views found by resource id
 * under the row's source view, and clears them again on unbind. The constructor writes straight
 * into the holder's package-visible fields. unbind nulls those fields and drops its own reference
 * to the holder, so the binding can be released only once.
 */
package com.vallenix.android.module.vip.article;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.R;

import butterknife.internal.Utils;

public class ArticleHelper$AudioHolderForMemberCenter_ViewBinding implements Unbinder
{
    private ArticleHelper.AudioHolderForMemberCenter target;

    public ArticleHelper$AudioHolderForMemberCenter_ViewBinding(ArticleHelper.AudioHolderForMemberCenter target, View source)
    {
        this.target = target;

        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.audioContent = Utils.findRequiredViewAsType(source, R.id.audioContent, "field 'audioContent'", TextView.class);
        target.audioTitle = Utils.findRequiredViewAsType(source, R.id.audioTitle, "field 'audioTitle'", TextView.class);
        // The audition field is declared as a plain View, so it uses the untyped lookup. The other
        // four fields use the typed lookup, which casts to the declared class.
        target.audition = Utils.findRequiredView(source, R.id.audition, "field 'audition'");
        target.bodyLayout = Utils.findRequiredViewAsType(source, R.id.bodyLayout, "field 'bodyLayout'", ViewGroup.class);
    }

    @Override
    public void unbind()
    {
        ArticleHelper.AudioHolderForMemberCenter target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.audioContent = null;
        target.audioTitle = null;
        target.audition = null;
        target.bodyLayout = null;
    }
}
