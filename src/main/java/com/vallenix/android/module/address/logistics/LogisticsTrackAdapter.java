/*
 * Shows the tracking steps of one shipment, one row per entry, each with its time and step text.
 * Rows are LogisticsItemView instances built in code; each view inflates its own layout in init
 * and binds its two text fields. When a row is bound, the step text is scanned for 11-digit
 * numbers starting with 1. Each match is colored and made tappable, and a tap copies the number to
 * the clipboard.
 */
package com.vallenix.android.module.address.logistics;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.address.R;
import com.vallenix.android.module.address.logistics.data.LogisticsDetailKuaidi100;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.blankj.utilcode.util.ClipboardUtils;

public class LogisticsTrackAdapter extends RecyclerView.Adapter {

    private List<LogisticsDetailKuaidi100.DataEntity> entities;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((LogisticsTrackViewHolder)holder, position);
    }

    public LogisticsTrackViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new LogisticsTrackViewHolder(parent);
    }

    public void bindItem(LogisticsTrackViewHolder holder, int position) {
        // getItemCount returns 0 for a null list, so this is only reached while entities is
        // non-null.
        holder.bind(entities.get(position));
    }

    @Override
    public int getItemCount() {
        return entities == null ? 0 : entities.size();
    }

    /**
     * Replaces the list and redraws its rows. ProductExpressViewHolder calls this as part of its
     * own bind.
     */
    public void setEntities(List<LogisticsDetailKuaidi100.DataEntity> entities) {
        this.entities = entities;
        notifyDataSetChanged();
    }

    static class LogisticsTrackViewHolder extends RecyclerView.ViewHolder {
        LogisticsItemView logisticsItemView;

        public LogisticsTrackViewHolder(ViewGroup parent) {
            // The item view is created here directly, so itemView is always a LogisticsItemView
            // and the cast below holds.
            super(new LogisticsItemView(parent.getContext()));
            logisticsItemView = (LogisticsItemView)itemView;
        }

        public void bind(LogisticsDetailKuaidi100.DataEntity item) {
            logisticsItemView.bind(item, getLayoutPosition());
        }
    }

    public static class LogisticsItemView extends FbLinearLayout {
        @BindView(R.id.logistics_time)
        TextView timeView;
        @BindView(R.id.logistics_step_info)
        TextView stepInfoView;
        /**
         * Matches a 1 followed by ten digits anywhere in the text, with no anchors. In "call
         * 12345678901 now" it matches indices 5 to 16, and a longer digit run starting with 1
         * yields its first eleven digits.
         */
        private Pattern phonePattern = Pattern.compile("(1\\d{10})");

        public LogisticsItemView(Context context) {
            super(context);
        }

        @Override
        public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
            super.init(context, inflater, attrs);
            // Attaches the layout to this view itself. ButterKnife.bind(this) then fills timeView
            // and stepInfoView from it, and bind depends on both being set.
            inflater.inflate(R.layout.adapter_logistics_detail, this, true);
            ButterKnife.bind(this);
        }

        public void bind(LogisticsDetailKuaidi100.DataEntity entity, int layoutPosition) {
            // Plain text is set first. When there is step text, highlightPhoneNumbers replaces it
            // with a spannable copy.
            timeView.setText(entity.getTime());
            stepInfoView.setText(entity.getContext());
            // The row at layout position 0 gets its own text color, and all later rows share a
            // second one.
            if (layoutPosition == 0) {
                timeView.setTextColor(0xFF8A9095);
                stepInfoView.setTextColor(0xFF8A9095);
            }
            else {
                timeView.setTextColor(0xB38A9095);
                stepInfoView.setTextColor(0xB38A9095);
            }
            if (entity.getContext() != null) {
                highlightPhoneNumbers(entity.getContext());
            }
        }

        void highlightPhoneNumbers(String content) {
            Matcher matcher = phonePattern.matcher(content);
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            // Each match gets two spans over the same range: a ClickableSpan for the tap and a
            // ForegroundColorSpan for the color.
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The span's range is read back from the view's current text, so the copy
                        // is exactly the matched digits. When the text is not spanned, the tap is
                        // only tracked.
                        if (!(((TextView)widget).getText() instanceof Spanned)) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                            return;
                        }
                        Spanned text = (Spanned)(((TextView)widget).getText());
                        CharSequence phoneNumberText = text.subSequence(text.getSpanStart(this), text.getSpanEnd(this));
                        ClipboardUtils.copyText(phoneNumberText.toString());
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Draws the tappable range in the paint's link color without an underline.
                        ds.setColor(ds.linkColor);
                        ds.setUnderlineText(false);
                    }
                };
                builder.setSpan(span,
                        start,
                        end,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFF8300);
                builder.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            stepInfoView.setText(builder);
            // LinkMovementMethod is what delivers taps to the ClickableSpans. It is set even when
            // nothing matched.
            stepInfoView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
