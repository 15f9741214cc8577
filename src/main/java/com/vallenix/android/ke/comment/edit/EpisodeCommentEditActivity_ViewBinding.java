/*
 * Binds the activity's annotated view fields to views in a layout and releases them again. The
 * constructor finds each id in source and stores the cast view on the target;
 * findRequiredViewAsType fails when a view is missing or of another type. unbind may run once per
 * binding: it clears the stored target first, so a second call throws IllegalStateException, and
 * then nulls every bound field.
 */
package com.vallenix.android.ke.comment.edit;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.ke.R;
import com.vallenix.android.ui.FbFlowLayout;
import com.vallenix.android.ui.RatingBar;
import com.vallenix.android.ui.RoundCornerButton;

import butterknife.internal.Utils;

public class EpisodeCommentEditActivity_ViewBinding implements Unbinder {
    private EpisodeCommentEditActivity target;

    public EpisodeCommentEditActivity_ViewBinding(EpisodeCommentEditActivity target, View source) {
        // Kept so unbind can reach the same activity later.
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.teacherAvatar = Utils.findRequiredViewAsType(source, R.id.teacher_avatar, "field 'teacherAvatar'", ImageView.class);
        target.episodeTitle = Utils.findRequiredViewAsType(source, R.id.episode_title, "field 'episodeTitle'", TextView.class);
        target.episodeTime = Utils.findRequiredViewAsType(source, R.id.episode_time, "field 'episodeTime'", TextView.class);
        target.scoreTitle = Utils.findRequiredViewAsType(source, R.id.score_title, "field 'scoreTitle'", TextView.class);
        target.scoreBar = Utils.findRequiredViewAsType(source, R.id.score_bar, "field 'scoreBar'", RatingBar.class);
        target.scoreTags = Utils.findRequiredViewAsType(source, R.id.score_tags, "field 'scoreTags'", FbFlowLayout.class);
        target.inputView = Utils.findRequiredViewAsType(source, R.id.input_view, "field 'inputView'", EditText.class);
        target.inputLength = Utils.findRequiredViewAsType(source, R.id.input_length, "field 'inputLength'", TextView.class);
        target.improveTips = Utils.findRequiredViewAsType(source, R.id.improve_tips, "field 'improveTips'", TextView.class);
        target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", RoundCornerButton.class);
    }

    public void unbind() {
        EpisodeCommentEditActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the activity holds no references to the bound views.
        target.titleBar = null;
        target.teacherAvatar = null;
        target.episodeTitle = null;
        target.episodeTime = null;
        target.scoreTitle = null;
        target.scoreBar = null;
        target.scoreTags = null;
        target.inputView = null;
        target.inputLength = null;
        target.improveTips = null;
        target.submit = null;
    }
}
