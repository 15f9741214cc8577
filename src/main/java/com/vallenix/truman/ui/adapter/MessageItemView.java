/*
 * A chat message row. The constructor reads three colors from resources, init inflates
 * adapter_message and listens for clicks on the message text, and onClick copies the message
 * content to the clipboard on a quick second click, with a toast to confirm. The message, activity
 * and color fields are public for other code to set and read.
 */
package com.vallenix.truman.ui.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.kyzz.R;
import com.vallenix.truman.activity.base.VideoActivity;
import com.vallenix.android.module.video.data.Message;

import unnamed.StringHelper;
import unnamed.ToastUtils;

public class MessageItemView
  extends FbLinearLayout
  implements View.OnClickListener
{
  private long lastClickTime;
  public int assistantColor;
  public VideoActivity activity;
  @ViewId(R.id.message_content)
  public TextView messageContentView;
  public Message message;
  public int teacherColor;
  public int normalColor;
  
  static
  {
    MessageItemView.class.getName();
  }
  
  public MessageItemView(VideoActivity activity)
  {
    // The view is built on the activity's base context, while the activity itself is kept in a
    // field.
    super(activity.getBaseContext());
    this.activity = activity;
    Resources resources = getResources();
    resources.getString(R.string.chat_teacher_prefix);
    resources.getString(R.string.chat_assistant_prefix);
    // Colors are read once per row when it is created.
    this.teacherColor = resources.getColor(R.color.yellow_default);
    this.assistantColor = resources.getColor(R.color.video_chat_assistant);
    this.normalColor = resources.getColor(R.color.text_black_light);
  }
  
  @Override
  protected final void init(Context context, LayoutInflater inflater, AttributeSet attrs)
  {
    super.init(context, inflater, attrs);
    inflater.inflate(R.layout.adapter_message, this, true);
    Injector.inject(this, this);
    this.messageContentView.setOnClickListener(this);
  }
  
  // A second click within 500 ms copies the message text to the clipboard
  @Override
  public void onClick(View v)
  {
    long now = System.currentTimeMillis();
    // A first click only records its time. Clicks at 1000 and 1300 ms copy on the second, while a
    // second click at 1600 ms just becomes the new first click. The time is not reset after a
    // copy, so a third click at 1400 ms copies again.
    if (now - this.lastClickTime > 500L)
    {
      this.lastClickTime = now;
      return;
    }
    String content;
    // A null message gives empty content, which the check below skips, so nothing is copied.
    if (this.message != null) {
      content = this.message.getContent();
    } else {
      content = "";
    }
    // The clip carries an empty label; the toast only confirms the copy.
    if (!StringHelper.INSTANCE.isEmpty(content))
    {
      ((ClipboardManager)getContext().getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("", content));
      ToastUtils.makeText(getContext(), getContext().getString(R.string.play_message_copy), Toast.LENGTH_SHORT).show();
    }
  }
}
