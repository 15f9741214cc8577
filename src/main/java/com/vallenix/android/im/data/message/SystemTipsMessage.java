/*
 * Parses a system tip from the message's first element once, at construction. It keeps the plain
 * joined text in inform for the summary and the styled elements in informElems for display.
 * getMessageRichText colors each element with its own color string, and getLabelRichText builds a
 * fixed label chip meant to be shown beside that text.
 */
package com.vallenix.android.im.data.message;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.vallenix.android.im.R;
import com.vallenix.android.im.data.custom.CustomData;
import com.vallenix.android.im.timchat.model.SimpleRichTextElem;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import java.lang.reflect.Type;

import unnamed.UiHelper;
import unnamed.RoundBackgroundSpan;
import unnamed.GsonProvider;
import unnamed.ArrayUtils2;
import unnamed.StringUtils2;

public class SystemTipsMessage extends Message {
    private String inform;
    private SimpleRichTextElem[] informElems;

    public SystemTipsMessage(TIMMessage timMessage, int chatType) {
        this.timMessage = timMessage;
        this.type = chatType;
        // Runs last, so timMessage must already be set when it reads element 0.
        parseInform();
    }

    @Override
    public CharSequence getSummary() {
        return !StringUtils2.isEmpty(inform) ? inform : "";
    }

    private void parseInform() {
        // If the first element is not a custom element, inform and informElems stay null.
        // getSummary then still returns "", and getMessageRichText returns an empty builder.
        if (timMessage.getElement(0) instanceof TIMCustomElem) {
            TIMCustomElem customElem = (TIMCustomElem) timMessage.getElement(0);
            // The bytes are decoded with the platform default charset.
            String dataJson = new String(customElem.getData());
            Type type = new TypeToken<CustomData>() {}.getType();
            CustomData customData = GsonProvider.getGsonCompact().fromJson(dataJson, type);
            // Only TYPE_SYSTEM_TIPS with broadcast data fills the text. Anything else gives an empty inform.
            if (customData != null
                    && customData.getType() == CustomData.TYPE_SYSTEM_TIPS
                    && customData.getBroadcastData() != null) {
                // informElems is kept even when empty, so display and summary both come out empty
                // in that case.
                informElems = customData.getBroadcastData().getContent();
                if (ArrayUtils2.isEmpty(informElems)) {
                    inform = "";
                    return;
                }
                StringBuilder stringBuilder = new StringBuilder();
                for (SimpleRichTextElem elem : informElems) {
                    stringBuilder.append(elem.getContent());
                }
                inform = stringBuilder.toString();
            } else {
                inform = "";
            }
        }
    }

    public CharSequence getLabelRichText(Context context) {
        SpannableStringBuilder b = new SpannableStringBuilder();
        // Blue background and white text, sized with spToPx(11).
        RoundBackgroundSpan span = new RoundBackgroundSpan(
                context.getResources().getColor(R.color.blue_default),
                context.getResources().getColor(R.color.white_default),
                UiHelper.spToPx(11));
        // The two-character label is followed by two spaces. The span covers only offsets 0..2, so
        // the spaces stay unstyled as a gap after the chip.
        String text = String.format("%s%s", "系统", "  ");
        b.append(text);
        b.setSpan(span, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return b;
    }

    public SpannableStringBuilder getMessageRichText(Context context) {
        SpannableStringBuilder messageRichText = new SpannableStringBuilder();
        int start = 0;
        for (int i = 0; informElems != null && i < informElems.length; i++) {
            SimpleRichTextElem elem = informElems[i];
            // Skipped elements add no text and do not advance start, which keeps each span aligned
            // with its own content.
            if (elem != null && elem.getContent() != null && elem.getColor() != null) {
                String content = elem.getContent();
                messageRichText.append(content);
                int color;
                // An unparsable color string falls back to text_gray instead of failing the whole
                // message.
                try {
                    color = Color.parseColor(elem.getColor());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    color = context.getResources().getColor(R.color.text_gray);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    color = context.getResources().getColor(R.color.text_gray);
                }
                messageRichText.setSpan(new ForegroundColorSpan(color), start,
                        start + content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start += content.length();
            }
        }
        return messageRichText;
    }


}
