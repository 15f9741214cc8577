/*
 * Renders an exam list row with a title, optional content, practice status and description, plus
 * an on/off state. Null or empty text hides its optional view instead of showing it blank. The
 * state sets the title color and whether the arrow shows, and a new row starts on.
 */
package com.vallenix.android.kyzz.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.kyzz.R;

public class ExamItemView extends FbLinearLayout {

  @ViewId(R.id.text_title)
  private TextView titleView;
  @ViewId(R.id.text_content)
  private TextView contentView;

  @ViewId(R.id.text_desc)
  private TextView descView;

  @ViewId(R.id.text_practice_count)
  private TextView practiceStatusView;

  @ViewId(R.id.image_enter)
  private View arrowView;

  @ViewId(R.id.divider)
  private View dividerView;

  /**
   * Changed only through renderStatus and read by isOn.
   */
  private boolean on;

  public ExamItemView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public ExamItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ExamItemView(Context context) {
    super(context);
  }

  @Override
  protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
    super.init(context, inflater, attrs);
    setOrientation(VERTICAL);
    inflater.inflate(R.layout.view_exam_item, this, true);
    Injector.inject(this, this);
    // Runs after injection because it uses the injected title and arrow views; a new row shows the
    // label color and the arrow.
    renderStatus(true);
  }

  /**
   * Sets only title and content, leaving practice status and description as they were.
   */
  public void render(String title, String content) {
    renderTitle(title);
    renderContent(content);
  }

  public void render(String title, String content, String statusText) {
    // A null description hides the description view.
    render(title, content, statusText, null);
  }

  public void render(String title, String content, String statusText, String desc) {
    renderTitle(title);
    renderContent(content);
    renderPracticeStatus(statusText);
    // Null or empty hides the view, so the layout takes no space for it.
    if (TextUtils.isEmpty(desc)) {
      descView.setVisibility(GONE);
    } else {
      descView.setVisibility(VISIBLE);
      descView.setText(desc);
    }
  }

  public void renderTitle(String title) {
    titleView.setText(title);
  }

  public void renderContent(String content) {
    if (TextUtils.isEmpty(content)) {
      contentView.setVisibility(GONE);
    } else {
      contentView.setVisibility(VISIBLE);
      contentView.setText(content);
    }
  }

  public void renderPracticeStatus(String statusText) {
    // Same hide rule as content: null or empty status hides its view.
    if (TextUtils.isEmpty(statusText)) {
      practiceStatusView.setVisibility(GONE);
    } else {
      practiceStatusView.setVisibility(VISIBLE);
      practiceStatusView.setText(statusText);
    }
  }

  public void renderStatus(boolean on) {
    this.on = on;
    renderViewsWithCheckedState();
  }

  public void renderDivider(boolean on) {
    dividerView.setVisibility(on ? VISIBLE : GONE);
  }

  public boolean isOn() {
    return on;
  }

  /**
   * On shows the label color and the arrow; off uses the description color and hides the arrow
   * entirely.
   */
  private void renderViewsWithCheckedState() {
    if (on) {
      titleView.setTextColor(getResources().getColor(R.color.text_list_label));
    } else {
      titleView.setTextColor(getResources().getColor(R.color.text_list_desc));
    }
    arrowView.setVisibility(on ? VISIBLE : GONE);
  }
}
