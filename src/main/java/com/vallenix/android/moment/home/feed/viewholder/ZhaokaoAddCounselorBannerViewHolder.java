/*
 * Shows a counselor banner whose text has one emphasized segment, and opens the banner's jump link
 * when the whole item is tapped. bind takes the first highlight list, setHighlightedContent cuts
 * the text into before, highlighted and after parts, and appendSpan styles each part as it is
 * appended. openUrl sends web addresses through the in-app browser route and treats any other
 * string as a router path.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.zhaokao.data.ZhaokaoAddCounselorBanner;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.TextStyleSpan;
import unnamed.RouteRequest;
import unnamed.Router;

public class ZhaokaoAddCounselorBannerViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.content)
    TextView content;

    public ZhaokaoAddCounselorBannerViewHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_zhaokao_add_counselor_banner, parent, false));
    }

    public ZhaokaoAddCounselorBannerViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(ZhaokaoAddCounselorBanner item) {
        // Only the first highlight list is used; an empty or missing collection yields null, which
        // shows the text unstyled.
        List<Integer> highlights = CollectionUtils2.isNotEmpty(item.getContentHighlights()) ? item.getContentHighlights().get(0) : null;
        setHighlightedContent(item.getContent(), highlights);
        itemView.setOnClickListener(v -> openBannerJump(item, v));
    }


    private static void openBannerJump(ZhaokaoAddCounselorBanner item, View v) {
        openUrl(v.getContext(), item.getJumpUrl());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void setHighlightedContent(String cnt, List<Integer> highlights) {
        // Empty content clears the previous text of a recycled view.
        if (CollectionUtils2.isEmpty(cnt)) {
            content.setText("");
            return;
        }
        SpannableStringBuilder ss = new SpannableStringBuilder();
        if (CollectionUtils2.isEmpty(highlights)) {
            content.setText(cnt);
            return;
        }
        // The list gives a start index and, as its last element, a length; text of 8 chars with
        // [2, 3] gives start 2 and end 5, so "ab", "cde", "fgh". Start is clamped to 0..length-1
        // and end to length.
        int contentStartIdx = highlights.get(0);
        if (contentStartIdx >= cnt.length()) {
            contentStartIdx = cnt.length() - 1;
        }
        if (contentStartIdx < 0) {
            contentStartIdx = 0;
        }
        int contentEndIdx = highlights.get(highlights.size() - 1) + contentStartIdx;
        if (contentEndIdx > cnt.length()) {
            contentEndIdx = cnt.length();
        }
        String left = cnt.substring(0, contentStartIdx);
        // The outer parts get a foreground colour span, while the middle part gets TextStyleSpan
        // at 14dp converted to pixels.
        appendSpan(ss, left, new ForegroundColorSpan(0xFFFFF1A8));
        String mid = cnt.substring(contentStartIdx, contentEndIdx);
        mid = "" + mid + "";
        appendSpan(ss, mid, new TextStyleSpan(DensityUtils2.toPx(14.0F), 0xFFFFFFFF, true));
        String right = cnt.substring(contentEndIdx);
        appendSpan(ss, right, new ForegroundColorSpan(0xFFFFF1A8));
        content.setText(ss);
    }


    /**
     * Null text becomes a single space so the span range is never empty. Each span covers exactly
     * the appended range, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at its edges outside
     * the span.
     */
    public static void appendSpan(SpannableStringBuilder builder, String text, Object... spans) {
        if (text == null) {
            text = " ";
        }
        int start = builder.length();
        int end = start + text.length();
        builder.append(text);
        if (spans != null) {
            for (int i = 0; i < spans.length; ++i) {
                builder.setSpan(spans[i], start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Returns false for empty input without navigating. Any url starting with "http", which
     * includes https, opens the /browser route with the url as a parameter. The result is the
     * router's return value.
     */
    public static boolean openUrl(Context context, String url) {
        if (CollectionUtils2.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("http")) {
            return Router.getInstance().open(context, new RouteRequest.RouteRequestBuilder().setUrl("/browser").putParam("url", url).build());
        } else {
            return Router.getInstance().open(context, url);
        }
    }

}
