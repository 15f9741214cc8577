/*
 * Renders a text chat message into a content container. It inflates the text layout once, colors
 * the text by side, turns the message body into a spannable with emoji spans and makes its
 * http/https links clickable through LinkSpan. It also shows a transfer-to-staff button when the
 * message carries transfer info, and it registers a copy/delete context menu on the container.
 * Order matters: the auto-link mask is set before setText, so the TextView adds URLSpans that
 * linkifyUrls then reads back from the displayed text.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.kefu.R;
import com.vallenix.android.kefu.chat.ChatPresenter;
import com.vallenix.android.kefu.chat.viewholder.BaseMsgViewHolder;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.model.MessageHelper;
import com.hyphenate.helpdesk.model.ToCustomServiceInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.LinkedList;

public class ChatTextViewHolder extends BaseMsgViewHolder {
    ChatPresenter presenter;

    public ChatTextViewHolder(ViewGroup parent, ChatPresenter presenter) {
        super(parent);
        this.presenter = presenter;
    }

    @Override
    public void renderContent(ViewGroup contentParent, Message content, boolean rtl) {
        // The layout is inflated only into an empty container, so a reused holder keeps its views
        // from an earlier bind.
        if (contentParent.getChildCount() == 0) {
            ViewUtils.inflateView(contentParent, R.layout.kefu_chat_item_content_text_view);
        }
        TextView textView = contentParent.findViewById(R.id.msg_content_text);
        // rtl true picks the right-side text color and false the left-side one.
        int color = contentParent.getResources().getColor(
            rtl ? R.color.kefu_chat_item_right_text
                : R.color.kefu_chat_item_left_text);
        textView.setTextColor(color);

        SpannableStringBuilder spannable = buildText(content);
        applyFormatting(textView.getContext(), spannable);
        // The mask must be set before setText, because the TextView applies web-URL linking while
        // it sets the text; setupLinks sets the mask again later.
        textView.setAutoLinkMask(Linkify.WEB_URLS);
        textView.setText(spannable);
        setupLinks(textView);

        View toStaff = contentParent.findViewById(R.id.msg_content_to_staff);
        // Visibility is set on both branches because the container is reused, so a button shown
        // for one message must be hidden for the next one that has no transfer info.
        ToCustomServiceInfo info = MessageHelper.getToCustomServiceInfo(content);
        if (info != null) {
            toStaff.setVisibility(View.VISIBLE);
            toStaff.setOnClickListener(view -> onStaffClick(info, view));
        } else {
            toStaff.setVisibility(View.GONE);
        }
        // The context menu lists copy first, then delete, in the order of this array.
        int[] items = {ContextMenuHelper.COPY_ITEM, ContextMenuHelper.DELETE_ITEM};
        ContextMenuHelper.register(contentParent, content, items, actionCallback);
    }

    private void onStaffClick(ToCustomServiceInfo info, View view) {
        presenter.sendTransferToKefu(info);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    protected SpannableStringBuilder buildText(Message content) {
        // The cast assumes a text body; a message with any other body type throws
        // ClassCastException here.
        EMTextMessageBody body = (EMTextMessageBody) content.body();
        return new SpannableStringBuilder(body.getMessage());
    }

    private void applyFormatting(Context context, SpannableStringBuilder message) {
        EmojiSpanHelper.addEmojiSpans(context, message);
    }

    private void setupLinks(TextView textView) {
        textView.setAutoLinkMask(Linkify.WEB_URLS);
        int blue = textView.getResources().getColor(R.color.fb_blue);
        textView.setLinkTextColor(blue);
        linkifyUrls(textView);
    }

    private void linkifyUrls(TextView textView) {
        // Returns early when the displayed text is not Spannable or has no URLSpan. Otherwise it
        // copies the text, collects every http/https URL in span order into one list shared by all
        // LinkSpans, and overlays a LinkSpan on each matching URLSpan's range.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = textView.getText();
        if (!(text instanceof Spannable)) {
            return;
        }
        int end = text.length();
        Spannable sp = (Spannable) textView.getText();
        URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
        if (urlSpans.length == 0) {
            return;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        LinkedList<String> urls = new LinkedList<>();
        for (URLSpan urlSpan : urlSpans) {
            String url = urlSpan.getURL();
            // indexOf(...) == 0 is a prefix test, so spans with other schemes get no LinkSpan and
            // are left out of urls.
            if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0) {
                urls.add(url);
            }
        }

        for (URLSpan urlSpan : urlSpans) {
            String url = urlSpan.getURL();
            if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0) {
                LinkSpan span = new LinkSpan(url, urls);
                int start = sp.getSpanStart(urlSpan);
                end = sp.getSpanEnd(urlSpan);
                // The copy keeps the original URLSpans, and each LinkSpan is laid over the same
                // range.
                builder.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(builder);
    }

    /**
     * Holds its own URL plus the shared list of all http/https URLs in the message; onClick uses
     * only url.
     */
    class LinkSpan extends ClickableSpan {
        private String url;
        private LinkedList<String> urls;

        LinkSpan(String u, LinkedList<String> urls) {
            url = u;
            this.urls = urls;
        }

        @Override
        public void onClick(View view) {
            Activity activity = ContextUtils2.getActivity(view);
            // When the router does not recognize the URL, the fallback opens the "/browser" route
            // with the URL as its "url" parameter.
            if (!Router.getInstance().open(ContextUtils2.getActivity(view), url)) {
                // 不识别的链接，默认使用H5打开
                Router.getInstance().open(
                    activity,
                    new RouteRequest.Builder()
                        .setUrl("/browser")
                        .putParam("url", url)
                        .build()
                );
            }
            // The click is reported after routing, whichever branch ran.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }
}
