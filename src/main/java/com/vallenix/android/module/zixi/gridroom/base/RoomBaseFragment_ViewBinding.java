/*
 * Assigns the seven RoomBaseFragment view fields from views found by id in the source view and
 * sets them back to null on unbind. A missing id, or a view of the wrong type, fails when the
 * binding is built, not later when the field is used.
 */
package com.vallenix.android.module.zixi.gridroom.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.zixi.R;
import com.vallenix.android.ui.RoundCornerButton;

import butterknife.internal.Utils;

public class RoomBaseFragment_ViewBinding implements Unbinder {
  private RoomBaseFragment target;

  public RoomBaseFragment_ViewBinding(RoomBaseFragment target, View source) {
    // Kept so that unbind can find the fields to clear.
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.viewQuestion = Utils.findRequiredViewAsType(source, R.id.view_questions, "field 'viewQuestion'", TextView.class);
    // chat is declared as a plain View, so only its presence is checked here, not its type.
    target.chat = Utils.findRequiredView(source, R.id.chat, "field 'chat'");
    target.imUnreadNum = Utils.findRequiredViewAsType(source, R.id.im_unread_num, "field 'imUnreadNum'", RoundCornerButton.class);
    target.audioBtn = Utils.findRequiredViewAsType(source, R.id.audio_btn, "field 'audioBtn'", ImageView.class);
    target.bottomWrapper = Utils.findRequiredViewAsType(source, R.id.video_bar_wrapper, "field 'bottomWrapper'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    RoomBaseFragment target = this.target;
    // Single-use: once the target has been cleared, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.recyclerView = null;
    target.viewQuestion = null;
    target.chat = null;
    target.imUnreadNum = null;
    target.audioBtn = null;
    target.bottomWrapper = null;
  }
}
