/*
 * Renders a Style3 card message: a title, up to three optional description lines with their own
 * colors, a picture and an optional action button. bindContent inflates the content layout, shows
 * or hides each part depending on whether its text is empty, and appends the result to the
 * container. A null Style3Info adds nothing. The picture and the button have separate click
 * handlers: each passes its own URL to UrlRouter and logs the click before the analytics tracking
 * call.
 */
package unnamed;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.im.R;
import com.vallenix.android.im.chat.view_holder.ChatViewHolder;
import com.vallenix.android.im.data.custom.Style3Info;
import com.vallenix.android.im.data.message.Style3Message;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class Style3MessageViewHolder extends ChatViewHolder<Style3Message> {
    public Style3MessageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindContent(ViewGroup container, Style3Message message) {
        Style3Info style3Info = message.getStyle3Info();
        // Returning here leaves the container without any content for this message.
        if (style3Info == null) return;

        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.im_message_item_content_style3, container, false);
        view.setBackgroundResource(message.isSelf() ? R.drawable.bg_bubble_right_white :
                R.drawable.bg_bubble_left_white);

        TextView title = view.findViewById(R.id.title);
        title.setText(style3Info.getTitle());

        TextView desc1 = view.findViewById(R.id.desc1);
        if (!StringUtils2.isEmpty(style3Info.getDesc1())) {
            desc1.setVisibility(View.VISIBLE);
            desc1.setText(style3Info.getDesc1());
            // A description color is applied only when one is given; otherwise the text keeps the
            // layout's color. Unlike the button color below, this goes through Color.parseColor,
            // which throws IllegalArgumentException for a string it cannot parse, such as a
            // missing '#'.
            if (!StringUtils2.isEmpty(style3Info.getDescTextColor1())) {
                desc1.setTextColor(Color.parseColor(style3Info.getDescTextColor1()));
            }
        } else {
            desc1.setVisibility(View.GONE);
        }
        View divider = view.findViewById(R.id.desc_divider);
        // The divider appears only between two present descriptions. It is visible when desc1 and
        // desc2 are both non-empty and gone if either is empty; desc3 plays no part in this.
        if (!StringUtils2.isEmpty(style3Info.getDesc1()) && !StringUtils2.isEmpty(style3Info.getDesc2())) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }

        TextView desc2 = view.findViewById(R.id.desc2);
        if (!StringUtils2.isEmpty(style3Info.getDesc2())) {
            desc2.setVisibility(View.VISIBLE);
            desc2.setText(style3Info.getDesc2());
            if (!StringUtils2.isEmpty(style3Info.getDescTextColor2())) {
                desc2.setTextColor(Color.parseColor(style3Info.getDescTextColor2()));
            }
        } else {
            desc2.setVisibility(View.GONE);
        }

        // The third description follows the same rule as the first two: its color is applied only
        // when given, and it is hidden when its text is empty.
        TextView desc3 = view.findViewById(R.id.desc3);
        desc3.setText(style3Info.getDesc3());
        if (!StringUtils2.isEmpty(style3Info.getDesc3())) {
            desc3.setVisibility(View.VISIBLE);
            desc3.setText(style3Info.getDesc3());
            if (!StringUtils2.isEmpty(style3Info.getDescTextColor3())) {
                desc3.setTextColor(Color.parseColor(style3Info.getDescTextColor3()));
            }
        } else {
            desc3.setVisibility(View.GONE);
        }

        ImageView descBg = view.findViewById(R.id.desc_bg);
        // The picture is loaded and made clickable in every case. No check on picUrl or picJumpUrl
        // decides its visibility.
        ImageLoader.with(itemView.getContext()).load(style3Info.getPicUrl()).into(descBg);
        descBg.setOnClickListener(v -> onPicClick(style3Info, message, v));

        TextView action = view.findViewById(R.id.action);
        // With an empty button text the action view is gone and has no click listener.
        if (!StringUtils2.isEmpty(style3Info.getBtnText())) {
            action.setVisibility(View.VISIBLE);
            action.setText(style3Info.getBtnText());
            if (!StringUtils2.isEmpty(style3Info.getBtnTextColor())) {
                action.setTextColor(ColorUtils.parseColorSafe(style3Info.getBtnTextColor()));
            }
            action.setOnClickListener(v -> {
                onButtonClick(style3Info, message, v);
            });
        } else {
            action.setVisibility(View.GONE);
        }

        container.addView(view);
    }

    /**
     * Tapping the picture follows picJumpUrl every time and logs it as an open click, whatever the
     * button type is.
     */
    private void onPicClick(Style3Info info, Style3Message message, View v) {
        UrlRouter.openLink(itemView.getContext(), info.getPicJumpUrl());
        ImLogger.logOpenClicked(message, info.getPicJumpUrl());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Dispatches on the button type in the same way as the Style2 card. Type 1 opens btnUrl and
     * logs an open click, type 2 calls requestWithLoading on btnUrl and logs a callback click, and
     * any other type only records the analytics click.
     */
    private void onButtonClick(Style3Info info, Style3Message message,
            View v) {
        if (info.getBtnType() == 1) {
            UrlRouter.openLink(itemView.getContext(), info.getBtnUrl());
            ImLogger.logOpenClicked(message, info.getBtnUrl());
        } else if (info.getBtnType() == 2) {
            UrlRouter.requestWithLoading(info.getBtnUrl());
            ImLogger.logCallbackClicked(message, info.getBtnUrl());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
