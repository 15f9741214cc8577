/*
 * Holds one chat row and renders a Message as a single styled line in its TextView. buildContent
 * picks a style by the message's user type. Types 1, 4 and 14 get a badge image in front plus a
 * per-type nickname colour. Every other type gets the student nickname colour, and its content is
 * cut to 50 characters. The badge is sized from the TextView's line height, so the text size must
 * be set before binding.
 */
package com.vallenix.android.module.video.refact.webrtc.explore.view.message;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.data.Message;

import unnamed.CenteredImageSpan;
import unnamed.CollectionUtils2;
import unnamed.ColorResolver;

public class MessageViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.content)
    TextView contentView;

    public MessageViewHolder(ViewGroup container) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        super(LayoutInflater.from(container.getContext()).inflate(R.layout.video_webrtc_explore_message_item, container, false));
        ButterKnife.bind(this, itemView);
    }

    public void bindMessage(Message message) {
        contentView.setText(buildContent(contentView, message));
    }

    /**
     * Builds a fresh spannable on each call and keeps no state between rows.
     */
    static SpannableStringBuilder buildContent(TextView contentView, Message message) {
        SpannableStringBuilder result = new SpannableStringBuilder();

        int textHeight = contentView.getLineHeight();
        // The badge width is 1.778 times the line height; for example, a 36 px line gives a badge
        // 64 px wide and 36 px tall.
        int imageWidth = (int) (1.778f * textHeight);

        String userName;
        // When CollectionUtils2.isEmpty reports the name empty, the user id is shown in its place,
        // turned into text by concatenation.
        if (CollectionUtils2.isEmpty(message.getUserName())) {
            userName = message.getUserId() + "";
        } else {
            userName = message.getUserName();
        }
        String content = message.getContent();

        Drawable drawable;
        CenteredImageSpan imageSpan;
        // Only the three listed integer types get a badge.
        switch (message.getUserType()) {
            case 1:
                // 老师
                drawable = contentView.getResources().getDrawable(R.drawable.video_user_type_teacher);
                // The bounds set here are the size the drawable takes inside the span.
                drawable.setBounds(0, 0, imageWidth, textHeight);
                imageSpan = new CenteredImageSpan(drawable);
                // The single space is the character the image span covers, at indices 0 to 1.
                result.append(" ");
                result.setSpan(imageSpan, 0, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                // append returns the builder itself, so the colour span is set on result.
                result.append(String.format("%s: ", userName))
                        .setSpan(new ForegroundColorSpan(ColorResolver.resolveColor(R.color.explore_video_chat_teacher_nickname_color)),
                                0, userName.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                result.append(content).setSpan(new ForegroundColorSpan(ColorResolver.resolveColor(R.color.white_default)),
                        userName.length() + 2, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 4:
                // 助教
                drawable = contentView.getResources().getDrawable(R.drawable.video_user_type_assiant);
                drawable.setBounds(0, 0, imageWidth, textHeight);
                imageSpan = new CenteredImageSpan(drawable);
                result.append(" ");
                result.setSpan(imageSpan, 0, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                result.append(String.format("%s: ", userName))
                        .setSpan(new ForegroundColorSpan(ColorResolver.resolveColor(R.color.explore_video_chat_assiant_nickname_color)),
                                0, userName.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                result.append(content).setSpan(new ForegroundColorSpan(ColorResolver.resolveColor(R.color.white_default)),
                        userName.length() + 2, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 14:
                // 作答
                drawable = contentView.getResources().getDrawable(R.drawable.video_user_type_answering);
                drawable.setBounds(0, 0, imageWidth, textHeight);
                imageSpan = new CenteredImageSpan(drawable);
                result.append(" ");
                result.setSpan(imageSpan, 0, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                result.append(String.format("%s: ", userName))
                        .setSpan(new ForegroundColorSpan(ColorResolver.resolveColor(R.color.explore_video_chat_answering_nickname_color)),
                                0, userName.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                result.append(content).setSpan(new ForegroundColorSpan(ColorResolver.resolveColor(R.color.white_default)),
                        userName.length() + 2, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            default:
                // 用户
                if (content.length() > 50) {
                    content = content.substring(0, 50) + "…";
                }
                // Here the name span covers the name prefix exactly; for example, the name Ann
                // gives "Ann: ", indices 0 to 5, and the content starts at 5.
                result.append(String.format("%s: ", userName))
                        .setSpan(new ForegroundColorSpan(ColorResolver.resolveColor(R.color.explore_video_chat_student_nickname_color)),
                                0, userName.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The white span runs from the end of the name prefix to the end of the builder.
                result.append(content).setSpan(new ForegroundColorSpan(ColorResolver.resolveColor(R.color.white_default)),
                        userName.length() + 2, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return result;
    }
}
