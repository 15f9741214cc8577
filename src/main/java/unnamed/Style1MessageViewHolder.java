/*
 * Renders a configurable card bubble with a title, optionally prefixed by a remote icon, and an
 * optional gradient button with a tinted shadow. The button's click either opens a link or fires a
 * request, depending on the button type. The icon loads asynchronously and its listener writes the
 * title itself, so when an icon is set the title appears only once the load succeeds or fails.
 * When the message has no style info, nothing is added to the container.
 */
package unnamed;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.vallenix.android.im.R;
import com.vallenix.android.im.chat.view_holder.ChatViewHolder;
import com.vallenix.android.im.data.custom.Style1Info;
import com.vallenix.android.im.data.message.Style1Message;
import com.lihang.ShadowLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class Style1MessageViewHolder extends ChatViewHolder<Style1Message> {

    public Style1MessageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindContent(ViewGroup container, final Style1Message message) {
        final Style1Info info = message.getStyle1Info();
        if (info == null) {
            return;
        }
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.im_message_item_content_style1, container, false);
        // The white bubble background faces right for own messages and left for others.
        view.setBackgroundResource(message.isSelf() ? R.drawable.bg_bubble_right_white : R.drawable.bg_bubble_left_white);
        final TextView titleText = view.findViewById(R.id.detail);
        if (!StringUtils2.isEmpty((CharSequence) info.getStartIcon())) {
            ImageLoader.with(view.getContext())
                    .asDrawable()
                    .load(info.getStartIcon())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            titleText.post(() -> titleText.setText(info.getTitle()));
                            // Returning true tells Glide the listener handled the result, so no
                            // target receives it; post moves the text change onto the view's UI
                            // thread.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The icon is sized to 20 by 20 dp and placed as an image span over a
                            // single leading space, followed by another space and the title, so
                            // title "Hi" yields icon, space, "Hi".
                            resource.setBounds(0, 0, DensityUtils.dp2px(20.0F), DensityUtils.dp2px(20.0F));
                            CenteredImageSpan imgSpan = new CenteredImageSpan(resource);
                            SpannableStringBuilder spannable = new SpannableStringBuilder();
                            spannable.append(" ");
                            spannable.setSpan(imgSpan, 0, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannable.append(" ");
                            spannable.append(info.getTitle());
                            titleText.post(() -> titleText.setText(spannable));
                            return true;
                        }
                    })
                    .submit();
        } else {
            titleText.setText(info.getTitle());
        }
        ShadowLayout shadowLayout = view.findViewById(R.id.shadow_layout);
        TextView actionText = view.findViewById(R.id.action);
        if (!StringUtils2.isEmpty((CharSequence) info.getBtnText())) {
            shadowLayout.setVisibility(View.VISIBLE);
            actionText.setText(info.getBtnText());
            // Without a text color the button keeps the layout's default one.
            if (!StringUtils2.isEmpty((CharSequence) info.getBtnTextColor())) {
                actionText.setTextColor(ColorUtils.parseColorSafe(info.getBtnTextColor()));
            }
            // Both gradient stops go through parseColorSafe; the gradient runs left to right from
            // the start color to the end color, with 6 dp corners.
            int colors[] = {ColorUtils.parseColorSafe(info.getBtnStartColor()), ColorUtils.parseColorSafe(info.getBtnEndColor())};
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            gradientDrawable.setCornerRadius(DensityUtils.dp2px(6.0F));
            actionText.setBackground(gradientDrawable);
            // The shadow takes the start color with alpha 0x4D (about 30%). For example "#FF6600"
            // becomes "#4DFF6600".
            int startColor = ColorUtils.parseColorSafe(info.getBtnStartColor());
            shadowLayout.setmShadowColor((startColor & 0x00FFFFFF) | 0x4D000000);
            // Only a visible button gets a click listener; without button text the whole shadow
            // layout is hidden.
            actionText.setOnClickListener(v -> onButtonClick(info, message, v));
        } else {
            shadowLayout.setVisibility(View.GONE);
        }
        container.addView(view);
    }

    private void onButtonClick(Style1Info info, Style1Message message, View v) {
        // Type 1 opens the URL as a link and type 2 sends it as a request with a loading
        // indicator, each logged with the message; any other type only tracks the click.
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
