/*
 * Renders text messages, including emoji faces and member-mention elements, as a left or right
 * bubble with clickable web links. bindContent picks the side from isSelf. bindMessageText then
 * turns the IM message's elements into a SpannableStringBuilder through buildSpannable and sets it
 * on the TextView, after which linkifyUrls covers each http or https link with a LinkClickSpan.
 * The buildSpannable overloads are public and static; the longer one also takes a group name, a
 * mention-label flag, and an emoji scale and alignment. A double tap opens the text on a long-text
 * page, and applyColoredText puts a background behind matches of the holder's extra string.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.im.R;
import com.vallenix.android.im.chat.view_holder.ChatViewHolder;
import com.vallenix.android.im.data.custom.CustomData;
import com.vallenix.android.im.data.message.Message;
import com.vallenix.android.im.data.message.TextMessage;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TextMessageViewHolder extends ChatViewHolder<TextMessage> {

    public TextMessageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindContent(ViewGroup container, TextMessage message) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.im_message_item_content_text, container, false);
        ViewGroup leftTextContainer = view.findViewById(R.id.left_text_container);
        TextView leftText = view.findViewById(R.id.left_text);
        ViewGroup rightTextContainer = view.findViewById(R.id.right_text_container);
        TextView rightText = view.findViewById(R.id.right_text);

        // Only one of the two containers is shown. The chosen side's TextView gets the text, the
        // context menu (on its container), the double-tap listener and the highlight; the
        // highlight uses a lighter background for the user's own messages.
        if (message.isSelf()) {
            leftTextContainer.setVisibility(View.GONE);
            rightTextContainer.setVisibility(View.VISIBLE);
            bindMessageText(rightText, message);
            MessageContextMenu.attachContextMenu(rightTextContainer, message, callback);
            setDoubleClickOpenListener(rightText);
            applyColoredText(true, rightText, extra);
        } else {
            leftTextContainer.setVisibility(View.VISIBLE);
            rightTextContainer.setVisibility(View.GONE);
            bindMessageText(leftText, message);
            MessageContextMenu.attachContextMenu(leftTextContainer, message, callback);
            setDoubleClickOpenListener(leftText);
            applyColoredText(false, leftText, extra);
        }

        // Send status and read status are bound after either branch. The send status always uses
        // the right-side progress bar and error views.
        SendStatusBinder.bindSendStatus(message, view.findViewById(R.id.right_progress_bar),
                view.findViewById(R.id.right_error_icon), view.findViewById(R.id.right_error_msg),
                callback);
        TextView readStatus = view.findViewById(R.id.read_status);
        ReadStatusBinder.bindReadStatus(message, readStatus, showReadStatus);
        container.addView(view);
    }

    private View bindMessageText(TextView textView, Message message) {
        TIMMessage timMessage = message.getTimMessage();
        Context context = itemView.getContext();
        List<TIMElem> elemList = new ArrayList<>();
        boolean hasText = false;
        // Every element is copied into elemList, and hasText becomes true as soon as any element
        // is Text, Custom or Face.
        for (int i = 0; i < timMessage.getElementCount(); ++i) {
            elemList.add(timMessage.getElement(i));
            if (timMessage.getElement(i).getType() == TIMElemType.Text ||
                    timMessage.getElement(i).getType() == TIMElemType.Custom ||
                    timMessage.getElement(i).getType() == TIMElemType.Face) {
                hasText = true;
            }
        }

        // A message without a conversation is treated as C2C. needMapping, which turns on the
        // yellow mention color, is true only for messages from others.
        SpannableStringBuilder spannableString = buildSpannable(elemList, context,
                timMessage.getConversation() != null ? timMessage.getConversation().getType()
                        : TIMConversationType.C2C, !message.isSelf());
        // When there is no text-like element the result is empty, so a single space is inserted
        // and the TextView gets one character instead of an empty string.
        if (!hasText) {
            spannableString.insert(0, " ");
        }
        textView.setText(spannableString);
        textView.setAutoLinkMask(Linkify.WEB_URLS);
        // The link color is R.color.link_color_me for the user's own messages and
        // R.color.text_blue otherwise.
        textView.setLinkTextColor(
                (message.isSelf() ? context.getResources().getColor(R.color.link_color_me) :
                        context.getResources().getColor(R.color.text_blue)));
        linkifyUrls(textView);

        return textView;
    }

    /**
     * Shorthand overload with no group name, no mention label, emoji at scale 1 and alignment 0.
     * Alignment 0 is ImageSpan's ALIGN_BOTTOM.
     */
    public static SpannableStringBuilder buildSpannable(List<TIMElem> elems, Context context,
            TIMConversationType timConversationType, boolean needMapping) {
        return buildSpannable(elems, context, timConversationType, null, needMapping, false, 1,
                0);
    }

    /**
     * Appends the elements in list order; element types other than Text, Face and Custom add
     * nothing. After the loop, a group-name prefix is inserted at 0 for Group conversations, and
     * then the mention label is also inserted at 0. The final order is therefore label, group
     * name, message text.
     */
    public static SpannableStringBuilder buildSpannable(List<TIMElem> elems, Context context,
            TIMConversationType timConversationType, String groupName, boolean needMapping,
            boolean needLabel, float imageScale, int imageAlign) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        boolean calledMe = false;
        for (int j = 0; j < elems.size(); ++j) {
            switch (elems.get(j).getType()) {
                case Text: {
                    // Carriage returns become newlines, so "a\r\nb" turns into "a\n\nb".
                    spannableString.append(
                            ((TIMTextElem) (elems.get(j))).getText().replaceAll("\r", "\n"));
                    break;
                }
                case Face: {
                    TIMFaceElem timFaceElem = (TIMFaceElem) elems.get(j);
                    // A face index outside EmojiTable.emojiNames is skipped and adds nothing to
                    // the text.
                    if (timFaceElem.getIndex() < 0
                            || timFaceElem.getIndex() >= EmojiTable.emojiNames.length) {
                        break;
                    }
                    int start = spannableString.length();
                    // If the asset cannot be opened, the IOException is caught below and this face
                    // adds nothing.
                    try {
                        // The bitmap comes from the asset at emoticon/<index>.png; for example,
                        // index 5 reads emoticon/5.png.
                        InputStream input = context.getAssets()
                                .open(String.format("emoticon/%d.png", timFaceElem.getIndex()));
                        if (input == null) break;
                        final Bitmap bitmap = BitmapFactory.decodeStream(input);
                        Matrix mat = new Matrix();
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        mat.postScale(imageScale, imageScale); //长和宽放大缩小的比例
                        // createBitmap applies the scale matrix with filtering. With imageScale 1
                        // the copy keeps the asset's size, and with 0.5 a 64x64 image becomes
                        // 32x32.
                        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, mat, true);
                        ImageSpan span = new ImageSpan(context, resizeBmp, imageAlign);
                        // The emoji's name is appended as the underlying text, and the ImageSpan
                        // covers exactly those characters. The view draws the image while the text
                        // itself still holds the name.
                        spannableString.append(EmojiTable.emojiNames[timFaceElem.getIndex()]);
                        spannableString.setSpan(span, start, start + EmojiTable.emojiNames[timFaceElem.getIndex()].length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        input.close();
                    } catch (IOException e) {
                    }
                    break;
                }
                case Custom:
                    TIMCustomElem timCustomElem = (TIMCustomElem) elems.get(j);
                    CustomData customData = null;
                    try {
                        // The custom payload bytes are read as a JSON string into CustomData. A
                        // parse exception is printed and leaves customData null, which skips the
                        // element.
                        customData = (CustomData) JsonUtils3.fromJson(new String(timCustomElem.getData()),
                                new TypeToken<CustomData>() {
                                }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (customData == null) break;

                    // Only a TYPE_CALL_GROUP_MEMBER payload with a called member adds text, which
                    // is the member's name. When that member's ID equals the current chat ID or
                    // "call.all.member.id", calledMe is set if either flag is on, and the name is
                    // colored yellow only if needMapping is on.
                    if (customData.getType() == CustomData.TYPE_CALL_GROUP_MEMBER &&
                            customData.getCalledMember() != null) {
                        int start = spannableString.length();
                        String calledMemberName = customData.getCalledMember().getName();
                        spannableString.append(calledMemberName);
                        if ((needMapping || needLabel) &&
                                (customData.getCalledMember().getId()
                                        .equals(
                                                ChatTargetInfo.getInstance().getChatId()) ||
                                        customData.getCalledMember().getId()
                                                .equals("call.all.member.id"))) {
                            if (needMapping) {
                                spannableString.setSpan(new ForegroundColorSpan(
                                                context.getResources().getColor(
                                                        R.color.yellow_default)), start,
                                        start + calledMemberName.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            calledMe = true;
                        }
                    }
                    break;
            }
        }

        // The name and a full-width colon are prefixed only for Group conversations with a
        // non-empty group name; for example, "Team" gives "Team：" before the text.
        if (timConversationType == TIMConversationType.Group &&
                !StringUtils.isEmpty(groupName)) {
            spannableString.insert(0, groupName + "：");
        }

        // The label is 8 characters including its two trailing spaces, so the span from 0 to 8
        // colors exactly the inserted label. It is added only when a mention matched and needLabel
        // is set.
        if (calledMe && needLabel) {
            spannableString.insert(0, "[有人@我]  ");
            spannableString.setSpan(new ForegroundColorSpan(
                            context.getResources().getColor(R.color.yellow_default)), 0, 8,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    private void linkifyUrls(TextView view) {
        view.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = view.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) view.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            if (urls.length == 0) return;

            // The builder copies the text together with its existing spans, so each URLSpan stays
            // in place under the new span.
            SpannableStringBuilder style = new SpannableStringBuilder(text);

            // httpUrls gathers every http or https URL in span order and is handed to each
            // LinkClickSpan.
            LinkedList<String> httpUrls = new LinkedList<>();
            for (URLSpan urlSpan : urls) {
                String url = urlSpan.getURL();
                if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0) {
                    httpUrls.add(url);
                }
            }

            // Iterate over it and create your own clickable span
            for (URLSpan urlSpan : urls) {
                String url = urlSpan.getURL();
                if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0) {
                    LinkClickSpan linkClickSpan = new LinkClickSpan(url, httpUrls);
                    style.setSpan(linkClickSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            view.setText(style);
        }
    }

    /**
     * Opens its URL through ChatRouter.openUrl2 using the activity held by ImLoginManager rather
     * than the tapped view's context, then records the analytics click.
     */
    class LinkClickSpan extends ClickableSpan {
        private String url;
        private LinkedList<String> urls;

        LinkClickSpan(String url, LinkedList<String> urls) {
            this.url = url;
            this.urls = urls;
        }

        @Override
        public void onClick(View view) {
            ChatRouter.openUrl2(ImLoginManager.getInstance().getActivity(), url);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * lastClickTime lives inside this listener, so each TextView tracks its own taps. Because it
     * starts at 0, the first tap is compared against the epoch and never opens the page.
     */
    private static void setDoubleClickOpenListener(TextView textView) {
        textView.setOnClickListener(new View.OnClickListener() {
            private long lastClickTime;

            @Override
            public void onClick(View v) {
                // Two taps less than 300 ms apart open /im/viewLongText with the TextView's
                // current text as "content". Taps at 0 and 250 ms open it; taps at 0 and 400 ms do
                // not. The time is updated on every tap, whether or not the page opened.
                if (System.currentTimeMillis() - lastClickTime < 300) {
                    final RouteRequest routeRequest = new RouteRequest.Builder().setUrl("/im/viewLongText")
                            .putParam("content", ((TextView) v).getText().toString()).build();
                    Router.getInstance().open(v.getContext(), routeRequest);
                }

                lastClickTime = System.currentTimeMillis();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * A blank rule does nothing. Otherwise matches of the rule get 0x80FFFFFF (white at alpha 128)
     * in the user's own bubble and 0x333C7CFC (alpha 0x33, that is 51 of 255) in others' bubbles.
     */
    private void applyColoredText(boolean me, TextView textView, String rule) {
        if (StringUtils2.isBlank(rule)) {
            return;
        }
        TextHighlighter.highlightMatches(textView, rule,
                new SpanUtils().append(rule).setBackgroundColor(me ? 0x80FFFFFF : 0x333C7CFC).create());
    }
}
