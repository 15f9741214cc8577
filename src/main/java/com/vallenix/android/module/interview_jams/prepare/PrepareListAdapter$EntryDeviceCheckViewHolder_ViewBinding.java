/*
 * Connects a device-check row holder to its inflated item view: the constructor finds the content
 * and test-device text views by id and stores them in the holder, and unbind clears them again.
 */
package com.vallenix.android.module.interview_jams.prepare;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_jams.R;

import butterknife.internal.Utils;

public class PrepareListAdapter$EntryDeviceCheckViewHolder_ViewBinding implements Unbinder {
  private PrepareListAdapter.EntryDeviceCheckViewHolder target;

  public PrepareListAdapter$EntryDeviceCheckViewHolder_ViewBinding(PrepareListAdapter.EntryDeviceCheckViewHolder target,
      View source) {
    this.target = target;

    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.testDevice = Utils.findRequiredViewAsType(source, R.id.test_device, "field 'testDevice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrepareListAdapter.EntryDeviceCheckViewHolder target = this.target;
    // A second unbind fails here, because the target reference is cleared before the fields are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.testDevice = null;
  }
}
