package com.vallenix.android.module.interview_jams.leader_less;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.interview_jams.leader_less.view.chat.ChatEntryButton;
import com.vallenix.android.module.interview_jams.leader_less.view.chat.ChatView;

import unnamed.ViewFinder;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;
    target.topBar = ViewFinder.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", ViewGroup.class);
    target.backView = ViewFinder.findRequiredViewAsType(source, R.id.top_bar_back, "field 'backView'", ImageView.class);
    target.topBarTitle = ViewFinder.findRequiredViewAsType(source, R.id.top_bar_title, "field 'topBarTitle'", TextView.class);
    target.rootContainer = ViewFinder.findRequiredViewAsType(source, R.id.root_container, "field 'rootContainer'", ViewGroup.class);
    target.topMessageArea = ViewFinder.findRequiredViewAsType(source, R.id.top_message_area, "field 'topMessageArea'", ViewGroup.class);
    target.topMessageView = ViewFinder.findRequiredViewAsType(source, R.id.top_message, "field 'topMessageView'", TextView.class);
    target.viewPager = ViewFinder.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager2.class);
    target.switchKaoChang = ViewFinder.findRequiredViewAsType(source, R.id.switch_kao_chang, "field 'switchKaoChang'", TextView.class);
    target.switchKaoTi = ViewFinder.findRequiredViewAsType(source, R.id.switch_kao_ti, "field 'switchKaoTi'", TextView.class);
    target.phaseNameView = ViewFinder.findRequiredViewAsType(source, R.id.phase_name, "field 'phaseNameView'", TextView.class);
    target.phaseTimeView = ViewFinder.findRequiredViewAsType(source, R.id.phase_time, "field 'phaseTimeView'", TextView.class);
    target.maskView = ViewFinder.findRequiredView(source, R.id.mask, "field 'maskView'");
    target.chatEntryButton = ViewFinder.findRequiredViewAsType(source, R.id.chat_entry_button, "field 'chatEntryButton'", ChatEntryButton.class);
    target.chatView = ViewFinder.findRequiredViewAsType(source, R.id.chat_view, "field 'chatView'", ChatView.class);
    target.loadingView = ViewFinder.findRequiredView(source, R.id.loading, "field 'loadingView'");
  }

  @Override
  public void unbind() {
    BaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.backView = null;
    target.topBarTitle = null;
    target.rootContainer = null;
    target.topMessageArea = null;
    target.topMessageView = null;
    target.viewPager = null;
    target.switchKaoChang = null;
    target.switchKaoTi = null;
    target.phaseNameView = null;
    target.phaseTimeView = null;
    target.maskView = null;
    target.chatEntryButton = null;
    target.chatView = null;
    target.loadingView = null;
  }
}
