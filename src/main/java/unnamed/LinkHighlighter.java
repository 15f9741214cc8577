/*
 * Rewrites a TextView's text so that each ###target#label### marker becomes just its label,
 * coloured and clickable, and clicks open the target through ChatRouter. Text without any marker
 * is left exactly as it was. Otherwise the text is rebuilt from its plain string and replaced.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.im.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 将富文本中的 ###链接目标#链接文字### 格式的“伪超链接”处理为一个真正的超链接
 */
public class LinkHighlighter {

    /**
     * 高亮 TextView 中的超链接
     *
     * @param textView
     */
    public static void highlightLinks(TextView textView) {
        highlightLinks(textView, true);
    }

    /**
     * 高亮 TextView 中的超链接
     *
     * @param textView           TextView
     * @param linkHighlightColor 默认是true，如果为false，则不设置 LinkMovementMethod，超链接不可点击
     */
    public static void highlightLinks(TextView textView, boolean linkHighlightColor) {

        String message = textView.getText().toString();
        boolean linkFound = false;
        //正则表达式，全局搜索 ###链接目标#链接文字### 格式的字符串
        String INTERNAL_LINK_REGEX = "###([^#]+)#([^#]+)###";
        //编译正则表达式生成一个Pattern（模式）对象
        Pattern p = Pattern.compile(INTERNAL_LINK_REGEX);
        // Neither part may contain #, so ###abc#See more### becomes See more linked to abc, while
        // a target containing # is not matched and stays as plain text.
        Matcher m = p.matcher(message);//使用 Pattern 对象创建一个Matcher对象
        int curPos = 0;
        // Group 0 is the whole marker, so start and end include the ### delimiters, and those are
        // dropped from the output.
        int index = 0;
        SpannableStringBuilder buffer = new SpannableStringBuilder();

        while (m.find()) {
            // Append unmatched text to text
            //向缓冲区对象添加源字符串中未匹配的部分
            buffer.append(message.substring(curPos, m.start(index)));
            appendLinkSpan(m, buffer);
            curPos = m.end(index);
            linkFound = true;
        }

        // Returning early keeps the original text and any spans it already had.
        if (!linkFound) {
            // no links found, leave text alone
            return;
        } else if (curPos < message.length()) {
            // append remaining text, if any
            buffer.append(message.substring(curPos, message.length()));
        }

        if (linkHighlightColor) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // The buffer was built from the plain string, so spans that the original text carried
            // are not kept.
            textView.setText(buffer, TextView.BufferType.SPANNABLE);
        } else {
            textView.setText(buffer);
        }
    }

    private static void appendLinkSpan(Matcher m, SpannableStringBuilder buffer) {
        String linkTarget = m.group(1);
        String linkText = m.group(2);
        //设置超链接
        int spanStart = buffer.length();
        // Span bounds come from the buffer length before and after the label is appended; a buffer
        // of length 5 and the label See more (8 chars) give a span from 5 to 13.
        ClickableLinkSpan clickableLinkSpan = new ClickableLinkSpan(linkTarget);
        buffer.append(linkText);
        int spanEnd = linkText.length() + spanStart;
        buffer.setSpan(clickableLinkSpan, spanStart, spanEnd, 0);
        // The label gets two spans: the clickable one, whose updateDrawState paints 0xff0099ff
        // with an underline, and a colour span from text_blue in ImLoginManager's activity.
        buffer.setSpan(new ForegroundColorSpan(ImLoginManager.getInstance().getActivity().getResources().getColor(R.color.text_blue)), spanStart, spanEnd, 0);
    }

    static class ClickableLinkSpan extends ClickableSpan {
        private String linkText;

        private ClickableLinkSpan(String linkText) {
            this.linkText = linkText;
        }

        @Override
        public void onClick(View widget) {
            // Opens the link target, not the label, and then records the click for analytics.
            ChatRouter.openUrl2(widget.getContext(), linkText);
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(0xff0099ff);
            ds.setUnderlineText(true);
        }
    }
}
