/*
 * Represents a text message as a sequence of IM elements. The Editable constructor splits composed
 * input at emoji image spans and mention spans, emitting text, face and custom elements in
 * on-screen order; the String constructor wraps one text element. getSummary reverses this for
 * display by concatenating text, emoji names stored in face data and mentioned names, unless a
 * revoke summary takes precedence.
 */
package com.vallenix.android.im.data.message;

import android.text.Editable;
import android.text.style.CharacterStyle;
import android.text.style.ImageSpan;

import com.vallenix.android.im.data.custom.CustomData;
import com.vallenix.android.im.timchat.model.CalledMember;
import com.vallenix.android.im.timchat.ui.span.CalledMemberSpan;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.EmojiTable;
import unnamed.GsonProvider;
import unnamed.JsonUtils3;
import unnamed.StringUtils2;

public class TextMessage extends Message {

    public TextMessage(TIMMessage timMessage, int chatType) {
        this.timMessage = timMessage;
        this.type = chatType;
    }

    public TextMessage(Editable editable, int chatType) {
        timMessage = new TIMMessage();
        // start marks the end of the last consumed span; the text between spans becomes its own
        // text element.
        int start = 0;
        // Spans must come in ascending start order for the gap slicing below to cut the right
        // ranges.
        List<CharacterStyle> characterStyleList = mergeAndSortSpans(editable,
                editable.getSpans(0, editable.length(), ImageSpan.class),
                editable.getSpans(0, editable.length(), CalledMemberSpan.class));
        for (CharacterStyle characterStyle : characterStyleList) {
            int spanStart = editable.getSpanStart(characterStyle);
            int spanEnd = editable.getSpanEnd(characterStyle);
            // A gap is emitted only when non-empty, so adjacent spans produce no empty text
            // elements.
            if (start < spanStart) {
                TIMTextElem textElem = new TIMTextElem();
                textElem.setText(editable.subSequence(start, spanStart).toString());
                timMessage.addElement(textElem);
            }
            if (characterStyle instanceof ImageSpan) { // 表情
                TIMFaceElem faceElem = new TIMFaceElem();
                // The text under an emoji span must be its decimal index, otherwise parseInt
                // throws NumberFormatException. A span over "12" gives index 12.
                int index = Integer.parseInt(editable
                        .subSequence(spanStart, spanEnd).toString());
                faceElem.setIndex(index);
                // An index past the table still sends a face element, but without data, so
                // getSummary shows nothing for it.
                if (index < EmojiTable.emojiNames.length) {
                    faceElem.setData(EmojiTable.emojiNames[index].getBytes(Charset.forName("UTF-8")));
                }
                timMessage.addElement(faceElem);
            } else { // 提人
                TIMCustomElem customElem = new TIMCustomElem();
                CalledMemberSpan calledMemberSpan = (CalledMemberSpan) characterStyle;
                CalledMember member = new CalledMember(calledMemberSpan.getName(), calledMemberSpan.getId());
                // Built with type 0. getSummary prints the name only when the type equals
                // TYPE_CALL_GROUP_MEMBER.
                CustomData customData = new CustomData(0, member);
                // The JSON is encoded with the platform default charset.
                customElem.setData(GsonProvider.getGson().toJson(customData).toString().getBytes());
                timMessage.addElement(customElem);
            }
            start = spanEnd;
        }
        // Trailing text after the last span. Example: "hi @Ann ok" with a mention over 3..7 yields
        // text "hi ", a custom element, then text " ok".
        if (start < editable.length()) { // 文字
            TIMTextElem textElem = new TIMTextElem();
            textElem.setText(editable.subSequence(start, editable.length()).toString());
            timMessage.addElement(textElem);
        }
        this.type = chatType;

    }

    public TextMessage(String text, int chatType) {
        timMessage = new TIMMessage();
        TIMTextElem textElem = new TIMTextElem();
        textElem.setText(text);
        timMessage.addElement(textElem);
        this.type = chatType;
    }

    private List<CharacterStyle> mergeAndSortSpans(final Editable editable, ImageSpan[] imageSpans, CalledMemberSpan[] calledMemberSpans) {
        List<CharacterStyle> characterStyleList = new ArrayList<>();
        for (ImageSpan span : imageSpans) {
            characterStyleList.add(span);
        }
        for (CalledMemberSpan span : calledMemberSpans) {
            characterStyleList.add(span);
        }
        // Orders spans by start offset using subtraction; offsets are non-negative, so the
        // difference cannot overflow.
        Collections.sort(characterStyleList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareSpanStarts((CharacterStyle) o1, (CharacterStyle) o2);
            }
            public int compareSpanStarts(CharacterStyle a, CharacterStyle b) {
                return editable.getSpanStart(a) - editable.getSpanStart(b);
            }
        });
        return characterStyleList;
    }

    @Override
    public CharSequence getSummary() {
        if (timMessage == null) {
            return "";
        }
        String revokeSummary = getRevokeSummary();
        if (!StringUtils2.isEmpty(revokeSummary)) {
            return revokeSummary;
        }

        StringBuilder sb = new StringBuilder();

        // Element types other than Text, Face and Custom add nothing to the summary.
        for (int i = 0; i < timMessage.getElementCount(); i++) {
            switch (timMessage.getElement(i).getType()) {
                case Text:
                    sb.append(((TIMTextElem) timMessage.getElement(i)).getText());
                    break;
                case Face:
                    byte[] data = ((TIMFaceElem) timMessage.getElement(i)).getData();
                    if (data != null) {
                        sb.append(new String(data, Charset.forName("UTF-8")));
                    }
                    break;
                case Custom:
                    TIMCustomElem customElem = (TIMCustomElem) timMessage.getElement(i);
                    CustomData customData = null;
                    // Malformed custom JSON is caught, and that element then contributes nothing.
                    try {
                        customData = JsonUtils3
                                .fromJson(new String(customElem.getData()), new TypeToken<CustomData>() {}.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (customData != null && customData.getCalledMember() != null) {
                        if (customData.getType() == CustomData.TYPE_CALL_GROUP_MEMBER) {
                            sb.append(customData.getCalledMember().getName());
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        // The builder itself is returned as the CharSequence.
        return sb;
    }

    @Override
    public boolean isSupportForward() {
        return true;
    }


}
