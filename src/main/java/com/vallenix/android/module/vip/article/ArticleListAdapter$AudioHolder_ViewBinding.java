/*
 * Connects the audio row holder of the article list to its views. The constructor looks up each
 * view id inside the row and stores the view in the matching holder field, and unbind sets every
 * one of those fields back to null. The holder's later binding code reads only these fields.
 */
package com.vallenix.android.module.vip.article;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.R;
import com.opensource.svgaplayer.SVGAImageView;

import butterknife.internal.Utils;

public class ArticleListAdapter$AudioHolder_ViewBinding implements Unbinder {
    private ArticleListAdapter.AudioHolder target;

    /**
     * Each lookup searches source by id. When an id is missing, the required-view helpers throw an
     * IllegalStateException whose message uses the quoted field description, and the typed form
     * also checks the view's class.
     */
    public ArticleListAdapter$AudioHolder_ViewBinding(ArticleListAdapter.AudioHolder target, View source) {
        this.target = target;

        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
        target.audioTitle = Utils.findRequiredViewAsType(source, R.id.audio_title, "field 'audioTitle'", TextView.class);
        target.audition = Utils.findRequiredView(source, R.id.audition, "field 'audition'");
        target.audioContent = Utils.findRequiredViewAsType(source, R.id.audio_content, "field 'audioContent'", TextView.class);
        target.audioDuring = Utils.findRequiredViewAsType(source, R.id.audio_during, "field 'audioDuring'", TextView.class);
        target.readStatus = Utils.findRequiredViewAsType(source, R.id.read_status, "field 'readStatus'", TextView.class);
        target.bodyLayout = Utils.findRequiredView(source, R.id.bodyLayout, "field 'bodyLayout'");
        target.audioPlayAnim = Utils.findRequiredViewAsType(source, R.id.audio_play_anim, "field 'audioPlayAnim'", SVGAImageView.class);
        target.audioStartPlay = Utils.findRequiredViewAsType(source, R.id.audio_start_play, "field 'audioStartPlay'", ImageView.class);
    }

    @Override
    public void unbind() {
        ArticleListAdapter.AudioHolder target = this.target;
        // A second unbind fails here, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field lets the holder stop referring to the row's views once the bindings
        // are cleared.
        target.divider = null;
        target.audioTitle = null;
        target.audition = null;
        target.audioContent = null;
        target.audioDuring = null;
        target.readStatus = null;
        target.bodyLayout = null;
        target.audioPlayAnim = null;
        target.audioStartPlay = null;
    }
}
