/*
 * Renders one notification row in a RecyclerView list. The constructor inflates the row layout and
 * binds its views, and bindNotification refills them from a Notification each time the holder is
 * reused. The sender block is always filled. The preview is an image or a text box, chosen by
 * target content type, and the action line is chosen by notification type, with labels from
 * getTargetTypeName. An avatar click opens the sender's home page, and a row click goes to the
 * caller's callback.
 */
package com.vallenix.android.moment.notifications.list;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.notifications.data.Notification;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

import unnamed.MomentAvatarLoader;
import unnamed.Callback2;
import unnamed.MomentDateFormatter;
import unnamed.DensityUtils2;
import unnamed.ImageLoader;
import unnamed.Router;
import unnamed.UserAuthBinder;
import unnamed.VipIconHelper;

public class NotificationViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.avatar)
    ImageView avatar;

    @BindView(R.id.vip_icon)
    ImageView vipIcon;

    @BindView(R.id.name)
    TextView name;

    @BindView(R.id.time)
    TextView time;

    @BindView(R.id.auth_list_view)
    RecyclerView authListView;

    @BindView(R.id.op_icon)
    ImageView opIcon;

    @BindView(R.id.op_summary)
    TextView opSummary;

    @BindView(R.id.op_comment_content)
    TextView opCommentContent;

    @BindView(R.id.comment_type)
    TextView commentType;

    @BindView(R.id.text_content)
    TextView textContent;

    @BindView(R.id.image_content)
    ImageView imageContent;

    /**
     * Opens the sender's home route and then reports the click to the analytics helper; user id
     * 42, for example, gives "/moment/home/42". It reads the notification captured when the
     * listener was set.
     */
    private static void openUserHome(final Notification notification, View view) {
        Router.getInstance().open(
                view.getContext(),
                "/moment/home/" + notification.getMsgSender().getUserId()
        );
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public NotificationViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the item view to its parent itself, and
        // a view that already has a parent would make that fail.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_notification_item, parent, false));
        ButterKnife.bind(this, itemView);
    }

    public void bindNotification(final Notification notification, final Callback2<Notification, Boolean> onItemClick) {
        // Listeners are replaced on every bind, so a recycled holder acts on its current
        // notification rather than the one it showed before.
        avatar.setOnClickListener(v -> openUserHome(notification, v));
        MomentAvatarLoader.loadAvatar(notification.getMsgSender(), avatar);
        VipIconHelper.setVipIcon(vipIcon, notification.getMsgSender().getUserRole());

        name.setText(notification.getMsgSender().getDisplayName());
        // VIP senders get the VIP name colour and everyone else the black one; setting it on every
        // bind undoes the colour left by a previous row.
        name.setTextColor(name.getContext().getResources().getColor(notification.getMsgSender().isShowVip() ? R.color.moment_name_vip : R.color.moment_name_black));

        time.setText(MomentDateFormatter.formatRelativeTime(notification.getIssueTime()));

        // Both previews are hidden first because a recycled holder keeps the visibility of its
        // last row; INVISIBLE rather than GONE keeps their space in the layout.
        imageContent.setVisibility(View.INVISIBLE);
        textContent.setVisibility(View.INVISIBLE);

        switch (notification.getTargetContentType()) {
            case 5:
                imageContent.setVisibility(View.VISIBLE);
                ImageLoader.with(itemView.getContext())
                        .load(appendImageSize(notification.getTargetContent(), 360, 360))
                        .into(imageContent);
                break;

            case 1:
                // Content type 1 is shown as text on a rounded, filled background only when it is
                // non-empty, so empty text leaves the view invisible. Content types other than 1
                // and 5 show no preview.
                if (!TextUtils.isEmpty(notification.getTargetContent())) {
                    GradientDrawable bg = new GradientDrawable();
                    bg.setCornerRadius(DensityUtils2.dpToPx(5.0F));
                    bg.setColor(0xfff4f4f7);
                    textContent.setBackground(bg);
                    textContent.setVisibility(View.VISIBLE);
                    textContent.setText(notification.getTargetContent());
                }
                break;

            default:
                break;
        }

        // All action views start gone, so types that use only some of them, or types missing from
        // the switch, show nothing stale from the previous row.
        opIcon.setVisibility(View.GONE);
        opSummary.setVisibility(View.GONE);
        opCommentContent.setVisibility(View.GONE);
        commentType.setVisibility(View.GONE);

        switch (notification.getType()) {
            case Notification.TYPE_FAVORITE: {//喜欢
                opSummary.setVisibility(View.VISIBLE);
                opIcon.setVisibility(View.VISIBLE);
                opIcon.setImageResource(R.drawable.moment_like_pressed);

                // With a label the summary is "赞了你的" plus the label, so target type 1 gives
                // "赞了你的文章"; without one it falls back to "赞了你".
                String typeName = getTargetTypeName(notification.getTargetType());
                if (TextUtils.isEmpty(typeName)) {
                    opSummary.setText("赞了你");
                } else {
                    opSummary.setText(String.format("%s%s", "赞了你的", typeName));
                }
                break;
            }
            case Notification.TYPE_COMMENT: {//评论
                String typeName = getTargetTypeName(notification.getTargetType());
                // The verb is 回复 for secondary-level comments and 评论 otherwise, and 的 plus the
                // label is appended only when a label exists. A secondary-level comment on target
                // type 2 gives "回复了你的评论", and a top-level one with an unknown type gives "评论了你".
                String format = String.format("%s了你%s", notification.isSecondaryLevel() ? "回复" : "评论",
                        TextUtils.isEmpty(typeName) ? "" : "的" + typeName);
                commentType.setText(format);

                commentType.setVisibility(View.VISIBLE);
                opCommentContent.setText(notification.getContent());
                opCommentContent.setVisibility(View.VISIBLE);
                break;
            }
            case Notification.TYPE_FORWARD: {//转发
                opSummary.setVisibility(View.VISIBLE);
                opIcon.setVisibility(View.VISIBLE);
                opIcon.setImageResource(R.drawable.moment_forward_icon);

                String typeName = getTargetTypeName(notification.getTargetType());
                if (TextUtils.isEmpty(typeName)) {
                    opSummary.setText("转发了你");
                } else {
                    opSummary.setText(String.format("%s%s", "转发了你的", typeName));
                }
                break;
            }
            case Notification.TYPE_QUESTION_NEW: //新问题
                opSummary.setVisibility(View.VISIBLE);
                opSummary.setText("有问题向你请教");

                opIcon.setVisibility(View.VISIBLE);
                opIcon.setImageResource(R.drawable.moment_question_new);
                break;

            case Notification.TYPE_QUESTION_ANSWER: //问题被回答
                opSummary.setVisibility(View.VISIBLE);
                opSummary.setText("回答了你的提问");

                opIcon.setVisibility(View.VISIBLE);
                opIcon.setImageResource(R.drawable.moment_question_answer);
                break;

            case Notification.TYPE_QUESTION_ESSENCE: //问题被加精
                opSummary.setVisibility(View.VISIBLE);
                opSummary.setText("该问题已获得官方加精");

                opIcon.setVisibility(View.VISIBLE);
                opIcon.setImageResource(R.drawable.moment_question_essence);
                break;

            case Notification.TYPE_QUESTION_CLOSE: //问题被关闭
                opSummary.setVisibility(View.VISIBLE);
                // Unlike the other question types, the closed-question summary is the
                // notification's own content rather than a fixed phrase.
                opSummary.setText(notification.getContent());

                opIcon.setVisibility(View.VISIBLE);
                opIcon.setImageResource(R.drawable.moment_question_close);
                break;

            case Notification.TYPE_AT: {//被@
                opSummary.setVisibility(View.VISIBLE);
                opIcon.setVisibility(View.VISIBLE);
                opIcon.setImageResource(R.drawable.moment_at_notification);

                String typeName = getTargetTypeName(notification.getTargetType());
                if (TextUtils.isEmpty(typeName)) {
                    opSummary.setText("@了你");
                } else {
                    // Here the label comes first, so target type 3 gives "动态中@了你", the reverse of
                    // the order used by the like and forward texts.
                    opSummary.setText(String.format("%s%s", typeName, "中@了你"));
                }
                break;
            }
        }

        itemView.setOnClickListener(v -> {
            Boolean aBoolean = onItemClick.apply(notification);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        UserAuthBinder.bindAuthList(notification.getMsgSender(), authListView);
    }

    /**
     * Puts width and height parameters ahead of any existing query. With 360 and 360, "a.jpg"
     * becomes "a.jpg?width=360&height=360" and "a.jpg?s=1" becomes
     * "a.jpg?width=360&height=360&s=1". Null or empty input is returned unchanged, and the fixed
     * locale keeps %d output independent of the device.
     */
    private String appendImageSize(String url, int w, int h) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String[] strings = url.split("\\?");
        if (strings.length < 2) {
            return String.format(Locale.CHINA, "%s?width=%d&height=%d", strings[0], w, h);
        }
        return String.format(Locale.CHINA, "%s?width=%d&height=%d&%s", strings[0], w, h, strings[1]);
    }

    /**
     * Maps target type codes to the label used in action texts. Any other code, including 4,
     * returns null, which callers detect with TextUtils.isEmpty and treat as having no label.
     */
    private String getTargetTypeName(int type) {
        switch (type) {
            case 1:
                return "文章";
            case 2:
                return "评论";
            case 3:
                return "动态";
            case 5:
                return "回答";
            default:
                return null;
        }
    }
}
