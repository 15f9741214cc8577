/*
 * Butter Knife binding for WordReportActivity: the constructor finds its seven required views in
 * the given root and stores them in the activity, and throws if one is missing or has the wrong
 * type. unbind nulls every field and throws if the binding was already cleared.
 */
package com.vallenix.android.module.kaoyan.word.report;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.kaoyan.word.R;

import butterknife.internal.Utils;

public class WordReportActivity_ViewBinding implements Unbinder {
  private WordReportActivity target;

  public WordReportActivity_ViewBinding(WordReportActivity target, View source) {
    this.target = target;

    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    // The title bar background is bound as a plain View without a type check, because only its
    // alpha is changed.
    target.titleBarBg = Utils.findRequiredView(source, R.id.title_bar_bg, "field 'titleBarBg'");
    target.statWordTotal = Utils.findRequiredViewAsType(source, R.id.stat_word_total, "field 'statWordTotal'", TextView.class);
    target.statWordLearned = Utils.findRequiredViewAsType(source, R.id.stat_word_learned, "field 'statWordLearned'", TextView.class);
    target.statTime = Utils.findRequiredViewAsType(source, R.id.stat_time, "field 'statTime'", TextView.class);
    target.wordsLayout = Utils.findRequiredViewAsType(source, R.id.words_layout, "field 'wordsLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WordReportActivity target = this.target;
    // A second unbind on the same binding fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.titleBar = null;
    target.titleBarBg = null;
    target.statWordTotal = null;
    target.statWordLearned = null;
    target.statTime = null;
    target.wordsLayout = null;
  }
}
