/*
 * Binds CreatePostActivity's views from an inflated source view, wires its two click handlers, and
 * undoes both on unbind. Each required view is looked up by id and cast, and the lookup fails with
 * the given field or method description if the view is absent. The at and label views are kept so
 * that unbind can detach their listeners.
 */
package com.vallenix.android.moment.post.create;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.blockeditor.BlockEditText;
import com.vallenix.android.videoplayer.FbVideoPlayerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CreatePostActivity_ViewBinding implements Unbinder {
  private CreatePostActivity target;

  private View atView;

  private View labelView;

  public CreatePostActivity_ViewBinding(final CreatePostActivity target, View source) {
    this.target = target;

    View view;
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
    target.imagesView = Utils.findRequiredViewAsType(source, R.id.images, "field 'imagesView'", RecyclerView.class);
    target.vodPlayer = Utils.findRequiredViewAsType(source, R.id.vod_player, "field 'vodPlayer'", FbVideoPlayerView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", BlockEditText.class);
    view = Utils.findRequiredView(source, R.id.at, "method 'onAtClick'");
    atView = view;
    // Debouncing listeners forward the clicks to onAtClick and onLabelClick, so repeat taps in
    // quick succession are dropped instead of opening several pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAtClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.label, "method 'onLabelClick'");
    labelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLabelClick();
      }
    });
  }

  @Override
  public void unbind() {
    CreatePostActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call. The fields are then
    // nulled so the activity no longer holds the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.imagesView = null;
    target.vodPlayer = null;
    target.titleBar = null;
    target.content = null;

    atView.setOnClickListener(null);
    atView = null;
    labelView.setOnClickListener(null);
    labelView = null;
  }
}
