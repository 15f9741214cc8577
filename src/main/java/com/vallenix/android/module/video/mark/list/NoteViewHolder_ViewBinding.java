/*
 * Binds and clears NoteViewHolder's six view fields in ButterKnife's binder form. The constructor
 * looks up each field by id under the source view and casts it to the declared type; ButterKnife
 * fails there if a required view is absent. unbind nulls the fields once and throws on a second
 * call.
 */
package com.vallenix.android.module.video.mark.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;

import butterknife.internal.Utils;

public class NoteViewHolder_ViewBinding implements Unbinder {
  private NoteViewHolder target;

  public NoteViewHolder_ViewBinding(NoteViewHolder target, View source) {
    this.target = target;

    // The quoted field name is used only in the error message when the lookup fails.
    target.noteContainer = Utils.findRequiredViewAsType(source, R.id.note_container, "field 'noteContainer'", ViewGroup.class);
    target.noteTitleView = Utils.findRequiredViewAsType(source, R.id.note_title, "field 'noteTitleView'", TextView.class);
    target.noteDownloadView = Utils.findRequiredViewAsType(source, R.id.note_download, "field 'noteDownloadView'", ImageView.class);
    target.noteDownloadFinishedView = Utils.findRequiredViewAsType(source, R.id.note_download_finished, "field 'noteDownloadFinishedView'", TextView.class);
    target.noteCoverView = Utils.findRequiredViewAsType(source, R.id.note_cover, "field 'noteCoverView'", ImageView.class);
    target.emptyContainer = Utils.findRequiredViewAsType(source, R.id.empty_container, "field 'emptyContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    NoteViewHolder target = this.target;
    // The target reference doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noteContainer = null;
    target.noteTitleView = null;
    target.noteDownloadView = null;
    target.noteDownloadFinishedView = null;
    target.noteCoverView = null;
    target.emptyContainer = null;
  }
}
