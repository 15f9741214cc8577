/*
 * Wraps an IM message with a Style5Info whose content is a list of rich-text elements. getSummary
 * joins the raw element text into plain text. getRichSummary builds a styled version for display:
 * type-2 elements become tappable links opened through UrlRouter, and every other element gets
 * either a foreground color or a rounded background chip. Both methods return empty output when
 * the info or its element list is missing.
 */
package com.vallenix.android.im.data.message;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.vallenix.android.im.R;
import com.vallenix.android.im.data.custom.Style5Info;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.TIMMessage;

import java.util.List;

import unnamed.ImLogger;
import unnamed.UrlRouter;
import unnamed.RoundedBackgroundSpan;
import unnamed.DimenUtils;
import unnamed.CollectionUtils;
import unnamed.CollectionUtils2;
import unnamed.StringUtils2;

public class Style5Message extends Message {

    private final Style5Info style5Info;


    public Style5Message(TIMMessage timMessage, Style5Info style5Info, int chatType) {
        this.timMessage = timMessage;
        this.style5Info = style5Info;
        this.type = chatType;
    }

    @Override
    public CharSequence getSummary() {
        if (style5Info == null || CollectionUtils.isEmpty(style5Info.getContentExt())) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        // Unlike getRichSummary, no element is skipped here, so elements with no color still add
        // their text to the plain summary.
        for (Style5Info.RichTextElem contentElem : style5Info.getContentExt()) {
            stringBuilder.append(contentElem.getContent());
        }
        return stringBuilder.toString();
    }

    public SpannableStringBuilder getRichSummary(final Context context) {
        if (style5Info == null || CollectionUtils.isEmpty(style5Info.getContentExt())) {
            return new SpannableStringBuilder();
        }
        List<Style5Info.RichTextElem> contentExt = style5Info.getContentExt();
        SpannableStringBuilder messageRichText = new SpannableStringBuilder();
        // start is the offset in messageRichText where the current element's text begins. It has
        // to match the builder's length before each append, including the extra space added after
        // background chips, or spans land on the wrong characters.
        int start = 0;
        for (int i = 0; i < contentExt.size(); i++) {
            final Style5Info.RichTextElem elem = contentExt.get(i);
            // An element without content or color is dropped entirely, adding neither text nor
            // offset.
            if (elem == null || StringUtils2.isEmpty(elem.getContent())
                    || StringUtils2.isEmpty(elem.getColor())) {
                continue;
            }
            String content = elem.getContent();
            messageRichText.append(content);
            if (elem.getType() == 2) {
                messageRichText.setSpan(
                        new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                // The link color is resolved each time the span is drawn; an
                                // unparsable color string falls back to text_gray, and the
                                // underline is turned off so the link reads as plain colored text.
                                int linkColor;
                                try {
                                    linkColor = Color.parseColor(elem.getColor());
                                } catch (IllegalArgumentException e) {
                                    linkColor = context.getResources().getColor(R.color.text_gray);
                                }
                                ds.setColor(linkColor);
                                ds.setUnderlineText(false);
                            }

                            @Override
                            public void onClick(View widget) {
                                // A tap opens the element's URL, logs the click against this
                                // message, and reports the view click to the analytics helper.
                                UrlRouter.openLink(context, elem.getUrl());
                                ImLogger.logOpenClicked(Style5Message.this, elem.getUrl());
                                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                            }
                        }, start, start + content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            } else {
                // backgroundColor stays -1 unless a background string is present and parses. If
                // the background parse throws, the catch also replaces an already-parsed text
                // color with text_gray.
                int color, backgroundColor = -1;
                try {
                    color = Color.parseColor(elem.getColor());
                    if (!CollectionUtils2.isEmpty(elem.getBackgroundColor())) {
                        backgroundColor = Color.parseColor(elem.getBackgroundColor());
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    color = context.getResources().getColor(R.color.text_gray);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    color = context.getResources().getColor(R.color.text_gray);
                }

                // The branch is chosen on the raw background string, not on whether it parsed, so
                // a failed parse still takes the chip path with backgroundColor -1.
                if (CollectionUtils2.isEmpty(elem.getBackgroundColor())) {
                    messageRichText.setSpan(
                            new ForegroundColorSpan(color),
                            start,
                            start + content.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                } else {
                    messageRichText.setSpan(
                            new RoundedBackgroundSpan(backgroundColor, color, DimenUtils.toPx(4)),
                            start,
                            start + content.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                    // A space follows each chip to separate it from the next element, and start++
                    // accounts for it. Example: chip "VIP" at start 0 covers 0..3, the builder
                    // becomes "VIP " of length 4, and start goes 0 → 1 → 4.
                    messageRichText.append(" ");
                    start++;
                }
            }
            start += content.length();
        }
        return messageRichText;
    }

    public Style5Info getStyle5Info() {
        return style5Info;
    }
}
