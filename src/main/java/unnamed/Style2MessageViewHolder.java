/*
 * Builds the chat bubble for a Style2 card message: a title, an optional multi-line detail block
 * and an optional gradient button inside a ShadowLayout. bindContent inflates a fresh content
 * view, fills it from the message's Style2Info and appends it to the container passed in by
 * ChatViewHolder. It adds nothing when that info is null. A tap on the button goes to
 * handleButtonClick, which acts on the info's button type and then records the analytics click.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.im.R;
import com.vallenix.android.im.chat.view_holder.ChatViewHolder;
import com.vallenix.android.im.data.custom.Style2Info;
import com.vallenix.android.im.data.message.Style2Message;
import com.lihang.ShadowLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class Style2MessageViewHolder extends ChatViewHolder<Style2Message> {
    public Style2MessageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindContent(ViewGroup container, Style2Message message) {
        // With no Style2Info the method returns before inflating, so the container gets no content
        // view for this message.
        Style2Info style2Info = message.getStyle2Info();
        if (style2Info == null) return;

        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.im_message_item_content_style2, container, false);
        // The bubble background follows the sender: the right-side white bubble for the user's own
        // messages and the left-side one for everyone else's.
        view.setBackgroundResource(message.isSelf() ? R.drawable.bg_bubble_right_white :
                R.drawable.bg_bubble_left_white);

        TextView title = view.findViewById(R.id.title);
        title.setText(style2Info.getTitle());

        TextView detail = view.findViewById(R.id.detail);
        // Description entries are joined with a newline between them and none at the end, so ["A",
        // "B"] shows as "A\nB". An empty or missing list hides the detail view.
        if (!CollectionUtils.isEmpty(style2Info.getDescList())) {
            detail.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < style2Info.getDescList().size(); ++i) {
                sb.append(style2Info.getDescList().get(i));
                if (i != style2Info.getDescList().size() - 1) {
                    sb.append("\n");
                }
            }
            detail.setText(sb);
        } else {
            detail.setVisibility(View.GONE);
        }

        ShadowLayout shadowLayout = view.findViewById(R.id.shadow_layout);
        TextView action = view.findViewById(R.id.action);
        // An empty button text hides the whole ShadowLayout that wraps the action view, and no
        // click listener is set in that case.
        if (!StringUtils2.isEmpty(style2Info.getBtnText())) {
            shadowLayout.setVisibility(View.VISIBLE);
            action.setText(style2Info.getBtnText());
            // A color that does not parse reads as 0; without a text color the button keeps the
            // layout's default one.
            if (!StringUtils2.isEmpty(style2Info.getBtnTextColor())) {
                action.setTextColor(ColorUtils.parseColorSafe(style2Info.getBtnTextColor()));
            }
            // The start and end colors feed a left-to-right gradient with 6dp rounded corners,
            // which replaces the action view's background.
            int[] colors = new int[]{ColorUtils.parseColorSafe(style2Info.getBtnStartColor()), ColorUtils.parseColorSafe(style2Info.getBtnEndColor())};
            GradientDrawable gradientDrawable = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT, colors);
            gradientDrawable.setCornerRadius(DensityUtils.dpToPx(6));
            action.setBackground(gradientDrawable);
            // The shadow takes the start color with alpha 0x4D (77 of 255, about 30%): "#3C7CFC"
            // becomes "#4D3C7CFC".
            int startColor = ColorUtils.parseColorSafe(style2Info.getBtnStartColor());
            // The mask 0x00FFFFFF drops whatever alpha the parsed start color had before the new
            // alpha is ORed in, so the shadow's alpha does not depend on the color string.
            shadowLayout.setmShadowColor((startColor & 0x00FFFFFF) | 0x4D000000);
            action.setOnClickListener(v -> {
                handleButtonClick(style2Info, message, v);
            });
        } else {
            shadowLayout.setVisibility(View.GONE);
        }

        container.addView(view);
    }

    /**
     * Type 1 passes btnUrl to UrlRouter.openLink and logs an open click. Type 2 passes it to
     * UrlRouter.requestWithLoading and logs a callback click. Any other type only records the
     * analytics click.
     */
    private void handleButtonClick(Style2Info info, Style2Message message, View v) {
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
